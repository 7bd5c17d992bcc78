// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.config;

import com.atlassian.jira.issue.issuetype.IssueType;
import java.util.Collection;

public interface IssueTypeManager {
    Collection<IssueType> getIssueTypes();

    IssueType getIssueType(String id);

    IssueType createIssueType(String name, String description, Long avatarId);
}
