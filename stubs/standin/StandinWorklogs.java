// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.worklog.Worklog;
import com.atlassian.jira.issue.worklog.WorklogManager;
import com.atlassian.jira.user.ApplicationUser;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Keeps created worklogs; a new estimate given with a worklog becomes the issue's remaining estimate. */
public class StandinWorklogs implements WorklogManager {
    private final List<Worklog> worklogs = new ArrayList<>();

    @Override
    public synchronized Worklog create(ApplicationUser user, Worklog worklog, Long newEstimate, boolean dispatchEvent) {
        worklogs.add(worklog);
        if (newEstimate != null) {
            ((MutableIssue) worklog.getIssue()).setEstimate(newEstimate);
        }
        return worklog;
    }

    public synchronized List<Worklog> getByIssue(Issue issue) {
        return worklogs.stream().filter(worklog -> worklog.getIssue().getId().equals(issue.getId())).collect(Collectors.toList());
    }
}
