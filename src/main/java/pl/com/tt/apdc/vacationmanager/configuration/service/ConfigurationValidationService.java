/*
 * Checks that each vacation type can still be filed under the configured schemes. It reads the
 * configuration and loads the field config scheme and the issue type screen scheme by their stored
 * ids. It then asks IssueTypeFacade for the issue type ids in the field config scheme. For every
 * vacation type from VacationTypeFinder, it adds one translated message, naming the type, for each
 * failed check. Nothing is stored, and each call reads everything afresh.
 */
package pl.com.tt.apdc.vacationmanager.configuration.service;

import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenScheme;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeManager;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.IssueTypeFacade;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationTypeFinder;

/**
 * Finds vacation types whose Jira issue type is gone or is missing from the configured issue type
 * scheme or issue type screen scheme, so that documents of that type could not be filed.
 */
@Named
public class ConfigurationValidationService {

    private final ConfigurationService configurationService;
    private final VacationTypeFinder vacationTypeFinder;
    private final IssueTypeFacade issueTypeFacade;
    private final FieldConfigSchemeManager fieldConfigSchemeManager;
    private final IssueTypeScreenSchemeManager issueTypeScreenSchemeManager;
    private final I18nHelper i18nHelper;

    @Inject
    public ConfigurationValidationService(ConfigurationService configurationService,
                                          VacationTypeFinder vacationTypeFinder,
                                          IssueTypeFacade issueTypeFacade,
                                          @ComponentImport FieldConfigSchemeManager fieldConfigSchemeManager,
                                          @ComponentImport IssueTypeScreenSchemeManager issueTypeScreenSchemeManager,
                                          @ComponentImport I18nHelper i18nHelper) {
        this.configurationService = configurationService;
        this.vacationTypeFinder = vacationTypeFinder;
        this.issueTypeFacade = issueTypeFacade;
        this.fieldConfigSchemeManager = fieldConfigSchemeManager;
        this.issueTypeScreenSchemeManager = issueTypeScreenSchemeManager;
        this.i18nHelper = i18nHelper;
    }

    /**
     * One message per problem, in the order of the vacation types; empty when all is well.
     */
    public Collection<String> getIssueTypesConfigurationErrors() {
        // An unset scheme id arrives here as null and is passed on to the managers unchanged.
        ConfigurationModel configuration = configurationService.getConfiguration();
        FieldConfigScheme issueTypeScheme = fieldConfigSchemeManager.getFieldConfigScheme(
                configuration.getSchemeId(VmScheme.FIELD_CONFIG_SCHEME));
        IssueTypeScreenScheme issueTypeScreenScheme = issueTypeScreenSchemeManager.getIssueTypeScreenScheme(
                configuration.getSchemeId(VmScheme.ISSUE_TYPE_SCREEN_SCHEME));
        // Computed once before the loop and reused for every vacation type.
        List<String> schemeIssueTypeIds = issueTypeFacade.getIssueTypeIds(issueTypeScheme);

        List<String> errors = new ArrayList<>();
        for (VacationTypeModel vacationType : vacationTypeFinder.getAll()) {
            // A type whose issue type is not resolved gets only this message, because continue
            // skips the two scheme checks for it.
            if (vacationType.getIssueType() == null) {
                errors.add(i18nHelper.getText("vacationmanager.configuration.error.issue.type.missing",
                        vacationType.getName()));
                continue;
            }
            // The two remaining checks are independent, so one type can add two messages when its
            // issue type is in neither scheme.
            if (!schemeIssueTypeIds.contains(vacationType.getIssueTypeId())) {
                errors.add(i18nHelper.getText("vacationmanager.configuration.error.issue.type.not.in.issue.type.scheme",
                        vacationType.getName()));
            }
            // getEntity returns null when the screen scheme has no entry for that issue type id.
            if (issueTypeScreenScheme.getEntity(vacationType.getIssueTypeId()) == null) {
                errors.add(i18nHelper.getText("vacationmanager.configuration.error.issue.type.not.in.screen.scheme",
                        vacationType.getName()));
            }
        }
        // A new list is built on each call, in the order of getAll.
        return errors;
    }
}
