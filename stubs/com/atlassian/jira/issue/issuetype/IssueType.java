// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.issuetype;

public interface IssueType {
    String getId();

    String getName();
}
