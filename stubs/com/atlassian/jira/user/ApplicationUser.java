// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.user;

public interface ApplicationUser {
    Long getId();

    String getKey();

    String getName();

    String getDisplayName();
}
