/*
 * Wraps Jira's issue type managers. It creates issue types, and it edits a scheme's issue type
 * list by reading the option ids of the scheme's single config, changing a copy and writing the
 * whole list back with update.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.facade;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.issue.fields.config.manager.IssueTypeSchemeManager;
import com.atlassian.jira.issue.fields.option.OptionSetManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Creates Jira issue types and keeps the issue types of an issue type scheme (a field config
 * scheme of the issue type field).
 */
@Named
public class IssueTypeFacade {

    private final IssueTypeManager issueTypeManager;
    private final IssueTypeSchemeManager issueTypeSchemeManager;
    private final OptionSetManager optionSetManager;

    @Inject
    public IssueTypeFacade(@ComponentImport IssueTypeManager issueTypeManager,
                           @ComponentImport IssueTypeSchemeManager issueTypeSchemeManager,
                           @ComponentImport OptionSetManager optionSetManager) {
        this.issueTypeManager = issueTypeManager;
        this.issueTypeSchemeManager = issueTypeSchemeManager;
        this.optionSetManager = optionSetManager;
    }

    /**
     * Hands the arguments straight to the manager; no check for an existing type of the same name
     * is made here.
     */
    public IssueType createNewIssueType(String name, String description, Long avatarId) {
        return issueTypeManager.createIssueType(name, description, avatarId);
    }

    /**
     * The ids of the scheme's issue types, in the scheme's order.
     */
    public List<String> getIssueTypeIds(FieldConfigScheme scheme) {
        // The ids are copied into a new ArrayList so that the add and remove methods below can
        // change the list without touching what the option set returned.
        return new ArrayList<>(optionSetManager.getOptionsForConfig(scheme.getOneAndOnlyConfig()).getOptionIds());
    }

    public void addIssueTypeToScheme(FieldConfigScheme scheme, IssueType issueType) {
        List<String> issueTypeIds = getIssueTypeIds(scheme);
        // The new id is appended at the end, so the type takes the last position in the scheme's
        // order. An id already present is not checked for and is added to the list a second time.
        issueTypeIds.add(issueType.getId());
        issueTypeSchemeManager.update(scheme, issueTypeIds);
    }

    public void removeIssueTypeFromScheme(FieldConfigScheme scheme, IssueType issueType) {
        List<String> issueTypeIds = getIssueTypeIds(scheme);
        // List.remove(Object) drops only the first matching id. If the type is not in the scheme,
        // the list stays unchanged and update still writes it back.
        issueTypeIds.remove(issueType.getId());
        issueTypeSchemeManager.update(scheme, issueTypeIds);
    }
}
