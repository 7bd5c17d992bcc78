/*
 * Turns a CustomFieldDefinition into a Jira custom field. The type and searcher are resolved from
 * their keys, the field is scoped to a single project, and the created field is wrapped in a
 * CustomFieldResult.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.facade;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.context.JiraContextNode;
import com.atlassian.jira.issue.context.ProjectContext;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.ofbiz.core.entity.GenericEntityException;

import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.CustomFieldsDefinition.CustomFieldDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.CustomFieldsDefinition.CustomFieldDefinition.CustomFieldResult;

/**
 * Creates Jira custom fields from the plugin's definitions.
 */
@Named
public class CustomFieldFacade {

    private final CustomFieldManager customFieldManager;

    @Inject
    public CustomFieldFacade(@ComponentImport CustomFieldManager customFieldManager) {
        this.customFieldManager = customFieldManager;
    }

    // In the project's context, for all its issue types (the null issue type).
    public CustomFieldResult prepareCustomField(Project project, CustomFieldDefinition definition) {
        // A single project context limits the field to that one project.
        List<JiraContextNode> contexts = Collections.singletonList(new ProjectContext(project.getId()));
        // Collections.singletonList accepts a null element, so this builds a one-element list
        // holding null rather than an empty list.
        List<IssueType> allIssueTypes = Collections.singletonList(null);
        try {
            // Each call creates a new field, so calling twice with one definition gives two fields
            // of the same name.
            CustomField customField = customFieldManager.createCustomField(definition.getName(), definition.getDescription(),
                    customFieldManager.getCustomFieldType(definition.getTypeKey()),
                    customFieldManager.getCustomFieldSearcher(definition.getSearcherKey()),
                    contexts, allIssueTypes);
            return new CustomFieldResult(customField);
        } catch (GenericEntityException e) {
            // The checked database exception becomes an unchecked IllegalStateException naming the
            // field, so the set-up stops here and its callers need not declare the exception.
            throw new IllegalStateException("Cannot create custom field " + definition.getName(), e);
        }
    }
}
