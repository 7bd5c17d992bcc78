/*
 * Creates, updates and deletes vacation types while keeping the Jira configuration and the audit
 * log in step. createAndAddToScreen first creates a Jira issue type and attaches it to the
 * plugin's screen and field configuration schemes, whose ids come from ConfigurationService. It
 * then stores the vacation type linked to that issue type id through create. Changes to stored
 * types go through VacationTypeDAO, and create, delete and both update methods each write an audit
 * entry. deleteAll writes none. Deletion can first remove the user vacation definitions of a type,
 * and one update form also recomputes users' available time.
 */
package pl.com.tt.apdc.vacationmanager.meta.service;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeManager;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.IssueTypeFacade;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.ScreenFacade;
import pl.com.tt.apdc.vacationmanager.meta.audit.VacationTypeAuditLog;
import pl.com.tt.apdc.vacationmanager.meta.bean.VacationTypeCreateBean;
import pl.com.tt.apdc.vacationmanager.meta.enums.PeriodDefinitionValueType;
import pl.com.tt.apdc.vacationmanager.meta.enums.VacationKindType;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindEntity;
import pl.com.tt.apdc.vacationmanager.meta.model.dao.VacationTypeDAO;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.dao.UserVacationInstanceDAO;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDefinitionService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.uservacationinstance.AvailableTimeUpdateStrategy;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

@ExportAsService
@Component
public class VacationTypeManager {

    private final VacationTypeDAO vacationKindDAO;
    private final IssueTypeFacade issueTypesService;
    private final ScreenFacade screenService;
    private final ConfigurationService configurationService;
    private final UserVacationDefinitionService userVacationDefinitionService;
    private final FieldScreenSchemeManager fieldScreenSchemeManager;
    private final IssueTypeScreenSchemeManager issueTypeScreenSchemeManager;
    private final FieldConfigSchemeManager fieldConfigSchemeManager;
    private final UserVacationInstanceDAO userVacationInstanceDAO;
    private final IssueTypeManager issueTypeManager;
    private final VacationTypeAuditLog vacationTypeAuditLog;
    private final VacationTypeFinder vacationTypeFinder;

    @Autowired
    public VacationTypeManager(VacationTypeDAO vacationKindDAO, IssueTypeFacade issueTypesService,
                               ScreenFacade screenService, ConfigurationService configurationService,
                               UserVacationDefinitionService userVacationDefinitionService,
                               @ComponentImport FieldScreenSchemeManager fieldScreenSchemeManager,
                               @ComponentImport IssueTypeScreenSchemeManager issueTypeScreenSchemeManager,
                               @ComponentImport FieldConfigSchemeManager fieldConfigSchemeManager,
                               UserVacationInstanceDAO userVacationInstanceDAO,
                               @ComponentImport IssueTypeManager issueTypeManager,
                               VacationTypeAuditLog vacationTypeAuditLog,
                               VacationTypeFinder vacationTypeFinder) {
        this.vacationKindDAO = vacationKindDAO;
        this.issueTypesService = issueTypesService;
        this.screenService = screenService;
        this.configurationService = configurationService;
        this.userVacationDefinitionService = userVacationDefinitionService;
        this.fieldScreenSchemeManager = fieldScreenSchemeManager;
        this.issueTypeScreenSchemeManager = issueTypeScreenSchemeManager;
        this.fieldConfigSchemeManager = fieldConfigSchemeManager;
        this.userVacationInstanceDAO = userVacationInstanceDAO;
        this.issueTypeManager = issueTypeManager;
        this.vacationTypeAuditLog = vacationTypeAuditLog;
        this.vacationTypeFinder = vacationTypeFinder;
    }

    /**
     * The returned model wraps the entity the DAO produced, not the builder's model, so it holds
     * what was stored. The audit entry is written only after the DAO create returns.
     */
    public VacationTypeModel create(VacationTypeCreateBean vacationTypeBean, String issueTypeId) {
        VacationKindEntity entity = vacationKindDAO.create(createVacationKindModel(vacationTypeBean, issueTypeId));
        VacationTypeModel vacationTypeModel = new VacationTypeModel(entity, issueTypeManager);

        vacationTypeAuditLog.logVacationTypeCreated(vacationTypeModel);

        return vacationTypeModel;
    }

    public VacationTypeModel createAndAddToScreen(VacationTypeCreateBean vacationTypeBean) {
        // The issue type is created first because its id is the link that the final create call
        // stores with the vacation type.
        IssueType issueType = issueTypesService.createNewIssueType(vacationTypeBean.getName(), vacationTypeBean.getDescription(), null);

        // Adds the new issue type to the configured issue type screen scheme and pairs it with the
        // configured field screen scheme; both ids are read from the plugin configuration.
        screenService.addSchemeAndIssueTypeToIssueTypeScreenScheme(
                fieldScreenSchemeManager.getFieldScreenScheme(
                        configurationService.getConfiguration().getSchemeId(VmScheme.FIELD_SCREEN_SCHEME)
                ),
                issueTypeScreenSchemeManager.getIssueTypeScreenScheme(
                        configurationService.getConfiguration().getSchemeId(VmScheme.ISSUE_TYPE_SCREEN_SCHEME)
                ),
                issueType
        );

        // Registers the issue type in the configured field configuration scheme as well.
        issueTypesService.addIssueTypeToScheme(
                fieldConfigSchemeManager.getFieldConfigScheme(
                        configurationService.getConfiguration().getSchemeId(VmScheme.FIELD_CONFIG_SCHEME)
                ),
                issueType
        );

        return create(vacationTypeBean, issueType.getId());
    }

    /**
     * Converts the bean into the model the DAO create takes. A RECURRING bean with period value 12
     * gives a period of 12 MONTHS from its start date, a day limit and no end date, and keeps
     * carry-over as sent. A non-recurring bean with day-limit flag null and default limit 20 gives
     * carry-over false and default limit null.
     */
    private VacationTypeModel createVacationKindModel(VacationTypeCreateBean vacationTypeBean, String issueTypeId) {
        VacationTypeModel.VacationTypeModelBuilder builder = new VacationTypeModel.VacationTypeModelBuilder()
                .setIssueTypeId(issueTypeId)
                .setHasCarryOver(vacationTypeBean.getHasCarryOver())
                .setDefaultDayLimit(vacationTypeBean.getDefaultDayLimit())
                .setHasDayLimit(vacationTypeBean.getHasDayLimit())
                .setName(vacationTypeBean.getName())
                .setKindType(vacationTypeBean.getKindType())
                .setHasEndDate(vacationTypeBean.getHasEndDate())
                .setUseWorklog(vacationTypeBean.getUseWorklog())
                .setVacationDocumentPeriodType(vacationTypeBean.getVacationDocumentPeriodType());

        // Recurring types always have a day limit and no end date; other types never carry over
        if (vacationTypeBean.getKindType() == VacationKindType.RECURRING) {
            // The unit is fixed to MONTHS, and only the count and start date come from the bean.
            // RECURRING beans therefore need a non-null period definition whose start date string
            // DateConverter can parse.
            builder.setPeriod(
                    PeriodDefinitionValueType.MONTHS,
                    vacationTypeBean.getPeriodDefinition().getValue(),
                    DateConverter.stringToLocalDate(vacationTypeBean.getPeriodDefinition().getStartDate())
            );

            builder.setHasDayLimit(true);
            builder.setHasEndDate(false);
        } else {
            builder.setHasCarryOver(false);

            // For non-recurring types an unset day-limit flag counts as no limit. Without a limit,
            // any default limit sent in the bean is dropped.
            if (!Boolean.TRUE.equals(vacationTypeBean.getHasDayLimit())) {
                builder.setDefaultDayLimit(null);
            }
        }

        return builder.build();
    }

    /**
     * True when at least one user vacation definition refers to this type.
     */
    public boolean hasDefinitions(VacationTypeModel vacationKind) {
        return userVacationDefinitionService.getAllByVacationKind(vacationKind).size() > 0;
    }

    /**
     * Reloads the entity by id instead of trusting the model. If the row is already gone, the
     * method returns false and writes no audit entry. Jira issue types and user definitions are
     * left untouched here.
     */
    public boolean delete(VacationTypeModel vacationKind) {
        VacationKindEntity entity = vacationKindDAO.getById(vacationKind.getId());
        if (entity == null) {
            return false;
        }

        vacationKindDAO.delete(entity);
        vacationTypeAuditLog.logVacationTypeDeleted(vacationKind);
        return true;
    }

    /**
     * Definitions are removed first so that none still refer to the type when it is deleted. The
     * result is delete's, so it is false if the type row was missing, even after its definitions
     * were removed.
     */
    public boolean deleteCascade(VacationTypeModel vacationKind) {
        List<UserVacationDefinitionModel> definitions = userVacationDefinitionService.getAllByVacationKind(vacationKind);
        definitions.stream()
                .forEach(userVacationDefinitionService::deleteCascade);
        return delete(vacationKind);
    }

    /**
     * Bulk removal through the DAO with no audit entries, unlike delete.
     */
    public void deleteAll() {
        vacationKindDAO.deleteAll();
    }

    /**
     * The old state must be read before the DAO update; otherwise the audit entry would compare
     * the new values with themselves. For an unknown id the old value is null and is passed to the
     * audit log as it is.
     */
    public void update(VacationTypeModel updatedVacationKind) {
        VacationTypeModel oldVacationType = vacationTypeFinder.getById(updatedVacationKind.getId());

        vacationKindDAO.update(updatedVacationKind);

        vacationTypeAuditLog.logVacationTypeUpdated(oldVacationType, updatedVacationKind);
    }

    /**
     * Works like the single-argument update, but it also recomputes the available time of user
     * vacation instances of this kind with the given strategy. It does this after the type row is
     * updated and before the audit entry is written.
     */
    public void update(VacationTypeModel updatedVacationKind, AvailableTimeUpdateStrategy updateStrategy) {
        VacationTypeModel oldVacationType = vacationTypeFinder.getById(updatedVacationKind.getId());

        vacationKindDAO.update(updatedVacationKind);
        userVacationInstanceDAO.updateAvailableTimeForVacationKind(updatedVacationKind.getId(), updateStrategy);

        vacationTypeAuditLog.logVacationTypeUpdated(oldVacationType, updatedVacationKind);
    }

}
