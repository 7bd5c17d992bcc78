// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.security;

import com.atlassian.jira.scheme.SchemeManager;

public interface IssueSecuritySchemeManager extends SchemeManager {
    void setDefaultSecurityLevel(Long schemeId, Long securityLevelId);
}
