// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.config.properties;

public interface ApplicationProperties {
    boolean getOption(String key);

    String getDefaultBackedString(String key);
}
