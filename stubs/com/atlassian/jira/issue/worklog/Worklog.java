// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.worklog;

import com.atlassian.jira.issue.Issue;
import java.util.Date;

public interface Worklog {
    Issue getIssue();

    Date getStartDate();

    Long getTimeSpent();
}
