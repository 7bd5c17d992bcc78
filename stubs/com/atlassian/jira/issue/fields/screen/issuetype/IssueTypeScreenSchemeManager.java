// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.fields.screen.issuetype;

public interface IssueTypeScreenSchemeManager {
    void createIssueTypeScreenScheme(IssueTypeScreenScheme issueTypeScreenScheme);

    IssueTypeScreenScheme getIssueTypeScreenScheme(Long id);
}
