// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.fields.screen.issuetype;

import com.atlassian.jira.issue.fields.screen.FieldScreenScheme;

public interface IssueTypeScreenSchemeEntity {
    String getIssueTypeId();

    void setIssueTypeId(String issueTypeId);

    void setFieldScreenScheme(FieldScreenScheme fieldScreenScheme);
}
