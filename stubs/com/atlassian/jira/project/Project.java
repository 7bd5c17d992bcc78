// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.project;

public interface Project {
    Long getId();

    String getKey();

    String getName();
}
