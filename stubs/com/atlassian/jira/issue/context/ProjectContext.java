// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.context;

public class ProjectContext implements JiraContextNode {
    private final Long projectId;

    public ProjectContext(Long projectId) {
        this.projectId = projectId;
    }

    @Override
    public Long getProjectId() {
        return projectId;
    }
}
