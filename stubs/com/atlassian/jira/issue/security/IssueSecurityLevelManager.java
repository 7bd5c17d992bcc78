// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.security;

public interface IssueSecurityLevelManager {
    IssueSecurityLevel createIssueSecurityLevel(Long schemeId, String name, String description);

    void deleteSecurityLevelsForScheme(Long schemeId);
}
