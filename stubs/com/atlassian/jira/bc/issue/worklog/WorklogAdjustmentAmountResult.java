// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.bc.issue.worklog;

import com.atlassian.jira.issue.worklog.Worklog;

public interface WorklogAdjustmentAmountResult {
    Worklog getWorklog();

    Long getAdjustmentAmount();
}
