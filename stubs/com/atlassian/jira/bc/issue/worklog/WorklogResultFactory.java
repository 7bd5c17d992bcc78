// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.bc.issue.worklog;

import com.atlassian.jira.issue.worklog.Worklog;

public final class WorklogResultFactory {
    private WorklogResultFactory() {
    }

    public static WorklogAdjustmentAmountResult createAdjustmentAmount(Worklog worklog, Long adjustmentAmount) {
        return new WorklogAdjustmentAmountResult() {
            @Override
            public Worklog getWorklog() {
                return worklog;
            }

            @Override
            public Long getAdjustmentAmount() {
                return adjustmentAmount;
            }
        };
    }
}
