// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.operation;

public final class IssueOperations {
    public static final IssueOperation VIEW_ISSUE_OPERATION = new IssueOperation() {
    };

    private IssueOperations() {
    }
}
