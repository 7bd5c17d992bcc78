// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.worklog;

import com.atlassian.jira.issue.Issue;
import java.util.Date;

public class WorklogImpl implements Worklog {
    private final Issue issue;
    private final Date startDate;
    private final Long timeSpent;

    /**
     * Keeps only issue, start date and time spent; Jira's class keeps every other argument as
     * well.
     */
    public WorklogImpl(WorklogManager worklogManager, Issue issue, Long id, String authorKey, String comment, Date startDate,
            String groupLevel, Long roleLevelId, Long timeSpent) {
        this.issue = issue;
        this.startDate = startDate;
        this.timeSpent = timeSpent;
    }

    @Override
    public Issue getIssue() {
        return issue;
    }

    @Override
    public Date getStartDate() {
        return startDate;
    }

    @Override
    public Long getTimeSpent() {
        return timeSpent;
    }
}
