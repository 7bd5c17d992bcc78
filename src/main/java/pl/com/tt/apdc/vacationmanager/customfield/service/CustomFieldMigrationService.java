/*
 * Walks the issues the issue searcher returns and writes the source field's value into the
 * destination field on each one, going through the destination field's layout item and its own
 * updateValue. The source field is only read and never changed.
 */
package pl.com.tt.apdc.vacationmanager.customfield.service;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.ModifiedValue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.util.DefaultIssueChangeHolder;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.vacationdocument.service.IssueSearcher;

/**
 * Copies the values of one custom field into another on every vacation issue, used when an admin
 * maps a plugin field to a different custom field.
 */
@Named
public class CustomFieldMigrationService {

    private static final Logger log = LoggerFactory.getLogger(CustomFieldMigrationService.class);

    private final FieldLayoutManager fieldLayoutManager;
    private final IssueSearcher issueSearcher;

    @Inject
    public CustomFieldMigrationService(@ComponentImport FieldLayoutManager fieldLayoutManager,
                                       IssueSearcher issueSearcher) {
        this.fieldLayoutManager = fieldLayoutManager;
        this.issueSearcher = issueSearcher;
    }

    /**
     * The ModifiedValue pairs the destination's current value as the old value with the source's
     * value as the new one, so an issue with an empty source gets null as the new value. Each
     * issue gets its own change holder. A SearchException is logged with both field ids and not
     * rethrown, so the caller cannot tell a failed search from a migration of zero issues.
     */
    public void migrateCustomField(CustomField sourceField, CustomField destField) {
        try {
            for (Issue issue : issueSearcher.getAll()) {
                ModifiedValue modifiedValue = new ModifiedValue(issue.getCustomFieldValue(destField),
                        issue.getCustomFieldValue(sourceField));
                // The layout is resolved from each issue in turn, because the layout item depends
                // on the issue being updated.
                FieldLayoutItem fieldLayoutItem = fieldLayoutManager.getFieldLayout(issue).getFieldLayoutItem(destField);
                destField.updateValue(fieldLayoutItem, issue, modifiedValue, new DefaultIssueChangeHolder());
            }
        } catch (SearchException e) {
            log.error("Cannot find vacation issues to migrate field {} to {}", sourceField.getId(), destField.getId(), e);
        }
    }
}
