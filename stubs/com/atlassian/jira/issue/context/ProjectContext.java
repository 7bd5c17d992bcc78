// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.context;

public class ProjectContext implements JiraContextNode {
    public ProjectContext(Long projectId) {
    }
}
