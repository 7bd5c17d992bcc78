// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.event.type.EventDispatchOption;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Issues by id: created by tests (with custom field values), read, updated and deleted by the plugin. */
public class StandinIssues implements IssueManager, IssueService {
    private final Map<Long, StandinIssue> issues = new LinkedHashMap<>();
    private final PermissionManager permissionManager;
    private long nextId = 10000;

    public StandinIssues(PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

    public synchronized MutableIssue createIssue(Project project, IssueType issueType, ApplicationUser reporter, String summary,
            Map<CustomField, Object> customFieldValues) {
        StandinIssue issue = new StandinIssue(nextId++);
        issue.setKey((project == null ? "ISSUE" : project.getKey()) + "-" + issue.getId());
        issue.setSummary(summary);
        issue.setProjectObject(project);
        issue.setIssueTypeId(issueType == null ? null : issueType.getId());
        issue.setReporter(reporter);
        customFieldValues.forEach((field, value) -> ((StandinCustomField) field).setValue(issue, value));
        issues.put(issue.getId(), issue);
        return issue;
    }

    @Override
    public synchronized Collection<Long> getIssueIdsForProject(Long id) {
        return issues.values().stream()
                .filter(issue -> issue.getProjectObject() != null && id.equals(issue.getProjectObject().getId()))
                .map(Issue::getId)
                .collect(Collectors.toList());
    }

    @Override
    public synchronized MutableIssue getIssueObject(Long id) {
        return issues.get(id);
    }

    @Override
    public synchronized Issue updateIssue(ApplicationUser user, MutableIssue issue, EventDispatchOption eventDispatchOption, boolean sendMail) {
        // The event option and the sendMail flag are ignored here; Jira's updateIssue dispatches
        // the issue-updated event and can send notification mail.
        issues.put(issue.getId(), (StandinIssue) issue);
        return issue;
    }

    @Override
    public synchronized DeleteValidationResult validateDelete(ApplicationUser user, Long issueId) {
        List<String> errors = new ArrayList<>();
        if (!issues.containsKey(issueId)) {
            errors.add("The issue no longer exists.");
        } else if (!permissionManager.hasPermission(ProjectPermissions.DELETE_ISSUES, issues.get(issueId).getProjectObject(), user)) {
            errors.add("You may not delete this issue.");
        }
        return new DeleteValidationResult(issues.get(issueId), errors);
    }

    @Override
    public synchronized ErrorCollection delete(ApplicationUser user, DeleteValidationResult deleteValidationResult) {
        List<String> errors = new ArrayList<>(deleteValidationResult.getErrorMessages());
        if (errors.isEmpty() && issues.remove(deleteValidationResult.getIssue().getId()) == null) {
            errors.add("The issue no longer exists.");
        }
        return new ErrorCollection() {
            @Override
            public boolean hasAnyErrors() {
                return !errors.isEmpty();
            }

            @Override
            public Collection<String> getErrorMessages() {
                return errors;
            }
        };
    }
}
