// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.fields.screen.issuetype;

public interface IssueTypeScreenScheme {
    Long getId();

    void addEntity(IssueTypeScreenSchemeEntity entity);

    IssueTypeScreenSchemeEntity getEntity(String issueTypeId);
}
