// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.fields.screen;

import com.atlassian.jira.issue.operation.IssueOperation;

public interface FieldScreenScheme {
    Long getId();

    FieldScreen getFieldScreen(IssueOperation issueOperation);
}
