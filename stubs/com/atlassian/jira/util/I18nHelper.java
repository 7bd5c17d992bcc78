// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.util;

public interface I18nHelper {
    String getText(String key);

    String getText(String key, Object... parameters);
}
