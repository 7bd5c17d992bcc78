// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.worklog;

import com.atlassian.jira.user.ApplicationUser;

public interface WorklogManager {
    Worklog create(ApplicationUser user, Worklog worklog, Long newEstimate, boolean dispatchEvent);
}
