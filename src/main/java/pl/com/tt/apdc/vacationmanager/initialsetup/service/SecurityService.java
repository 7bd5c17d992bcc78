/*
 * Replaces the project's issue security scheme with a newly built one. createSecurityConfiguration
 * first deletes any scheme with the fixed name, then builds a new scheme with one level, makes
 * that level the default and grants it to the reporter, to the HR group and, when configured, to
 * the supervisor user field. Last, it detaches the project's schemes and attaches the new one. The
 * supervisor field is read from ConfigurationService at call time, so if the fields are set up
 * after this runs, the supervisor grant is missing until the next call.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.security.IssueSecurityLevel;
import com.atlassian.jira.issue.security.IssueSecurityLevelManager;
import com.atlassian.jira.issue.security.IssueSecuritySchemeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.scheme.SchemeEntity;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;

/**
 * Rebuilds the vacation project's issue security scheme: one default level that lets the
 * reporter, the supervisor chosen on the issue and the HR group see a vacation document.
 */
@Named
public class SecurityService {

    /**
     * The name is also the lookup key for an earlier scheme; changing it would leave the old
     * scheme in place beside the new one.
     */
    private static final String SCHEME_NAME = "Vacation issue security scheme";
    /**
     * Used as the description of both the scheme and its single level.
     */
    private static final String SCHEME_DESCRIPTION = "Vacation documents are seen by their reporter, supervisor and HR.";
    private static final String LEVEL_NAME = "Vacation document";

    private final IssueSecuritySchemeManager issueSecuritySchemeManager;
    private final IssueSecurityLevelManager issueSecurityLevelManager;
    private final ConfigurationService configurationService;

    @Inject
    public SecurityService(@ComponentImport IssueSecuritySchemeManager issueSecuritySchemeManager,
                           @ComponentImport IssueSecurityLevelManager issueSecurityLevelManager,
                           ConfigurationService configurationService) {
        this.issueSecuritySchemeManager = issueSecuritySchemeManager;
        this.issueSecurityLevelManager = issueSecurityLevelManager;
        this.configurationService = configurationService;
    }

    // The scheme of an earlier call is dropped with its levels, so only the given HR group keeps access.
    public void createSecurityConfiguration(Project project, Group hrGroup) {
        Scheme oldScheme = issueSecuritySchemeManager.getSchemeObject(SCHEME_NAME);
        if (oldScheme != null) {
            // Levels are deleted first, while the scheme id that identifies them still exists.
            issueSecurityLevelManager.deleteSecurityLevelsForScheme(oldScheme.getId());
            issueSecuritySchemeManager.deleteScheme(oldScheme.getId());
        }
        Scheme scheme = issueSecuritySchemeManager.createSchemeObject(SCHEME_NAME, SCHEME_DESCRIPTION);
        IssueSecurityLevel level = issueSecurityLevelManager.createIssueSecurityLevel(scheme.getId(), LEVEL_NAME, SCHEME_DESCRIPTION);
        // With this as the default, issues created without an explicit level get the level that
        // carries the grants below.
        issueSecuritySchemeManager.setDefaultSecurityLevel(scheme.getId(), level.getId());

        // The reporter grant needs no parameter, hence the null.
        issueSecuritySchemeManager.createSchemeEntity(scheme, new SchemeEntity("reporter", null, level.getId()));
        // A group grant is keyed by the group name, so a later rename of the group breaks the
        // match.
        issueSecuritySchemeManager.createSchemeEntity(scheme, new SchemeEntity("group", hrGroup.getName(), level.getId()));
        CustomField supervisorField = configurationService.getConfiguration().getField(VmField.SUPERVISOR);
        // Without a configured supervisor field, only the reporter and HR can see the documents.
        if (supervisorField != null) {
            issueSecuritySchemeManager.createSchemeEntity(scheme, new SchemeEntity("userCF", supervisorField.getId(), level.getId()));
        }

        // Clearing first leaves the project with exactly this one security scheme.
        issueSecuritySchemeManager.removeSchemesFromProject(project);
        issueSecuritySchemeManager.addSchemeToProject(project, scheme);
    }
}
