/*
 * Carries out workflow-side operations on vacation document issues: writing the computed used days
 * and minutes into two hidden custom fields, deleting an issue, filling the teams field from the
 * reporter's teams, and blanking date fields that don't belong to the chosen period type. Custom
 * fields are resolved through the plugin configuration, either by configured id via the custom
 * field manager or directly from the configuration model. Each field write goes through
 * CustomField.updateValue, using the issue's field layout item and a fresh change holder. The
 * period type decides both which fields must be configured before calculating and which fields are
 * cleared, and the two sets match. Daily uses start and end date, half-daily uses start date and
 * half day, and hourly uses start date-time and end time minutes.
 */
package pl.com.tt.apdc.vacationmanager.workflow.service.impl;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.ModifiedValue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.util.DefaultIssueChangeHolder;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.workflow.WorkflowException;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationTypeFinder;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;
import pl.com.tt.apdc.vacationmanager.uservacation.model.VacationUsedTime;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationTimeService;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.PeriodType;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.VacationDocumentModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentIssueService;
import pl.com.tt.apdc.vacationmanager.workflow.service.WorkflowService;

@Named
public class WorkflowServiceImpl implements WorkflowService {

    private static final Logger log = LoggerFactory.getLogger(WorkflowServiceImpl.class);

    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final CustomFieldManager customFieldManager;
    private final ConfigurationService configurationService;
    private final VacationTypeFinder vacationKindFinder;
    private final UserVacationTimeService userVacationTimeService;
    private final IssueService issueService;
    private final FieldLayoutManager fieldLayoutManager;
    private final TeamService teamService;
    private final VacationDocumentIssueService vacationDocumentIssueService;

    @Inject
    public WorkflowServiceImpl(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                               @ComponentImport CustomFieldManager customFieldManager,
                               @ComponentImport IssueService issueService,
                               @ComponentImport FieldLayoutManager fieldLayoutManager,
                               ConfigurationService configurationService,
                               VacationTypeFinder vacationKindFinder,
                               UserVacationTimeService userVacationTimeService,
                               TeamService teamService,
                               VacationDocumentIssueService vacationDocumentIssueService) {
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.customFieldManager = customFieldManager;
        this.configurationService = configurationService;
        this.vacationKindFinder = vacationKindFinder;
        this.userVacationTimeService = userVacationTimeService;
        this.issueService = issueService;
        this.fieldLayoutManager = fieldLayoutManager;
        this.teamService = teamService;
        this.vacationDocumentIssueService = vacationDocumentIssueService;
    }

    @Override
    public void updateCalculatedVacationDaysAndMinutes(VacationDocumentModel vacationDocument) {
        ConfigurationModel config = configurationService.getConfiguration();
        Issue issue = vacationDocument.getIssue();
        CustomField startDateCf = customFieldManager.getCustomFieldObject(config.getFieldId(VmField.START_DATE));
        CustomField startDateTimeCf = customFieldManager.getCustomFieldObject(config.getFieldId(VmField.START_DATE_TIME));
        CustomField endDateCf = customFieldManager.getCustomFieldObject(config.getFieldId(VmField.END_DATE));
        CustomField endTimeMinutesCf = customFieldManager.getCustomFieldObject(config.getFieldId(VmField.END_TIME_MINUTES));
        CustomField halfDayCf = customFieldManager.getCustomFieldObject(config.getFieldId(VmField.HALF_DAY));
        CustomField hiddenUsedVacationDaysCf = customFieldManager.getCustomFieldObject(config.getFieldId(VmField.USED_VACATION_DAYS));
        CustomField hiddenUsedVacationMinutesCf = customFieldManager.getCustomFieldObject(config.getFieldId(VmField.USED_VACATION_MINUTES));
        ApplicationUser user = vacationDocument.getReporter();
        // The vacation type is found from the issue type, so an issue type not mapped to a
        // vacation type stops the transition with WorkflowException.
        VacationTypeModel vacationKind = vacationKindFinder.getByIssueTypeId(issue.getIssueTypeId());

        if (vacationKind == null) {
            throw new WorkflowException("Cannot find Vacation Kind for selected document.");
        }
        // Any period type other than DAILY or HALF_DAILY, hourly included, falls to the else
        // branch and needs the start date-time and end time minutes fields.
        if (isPeriodDaily(vacationDocument)) {
            if (startDateCf == null) {
                log.error("Start Date custom field is not configured.");
                return;
            }
            if (endDateCf == null) {
                log.error("End Date custom field is not configured.");
                return;
            }
        } else if (isPeriodHalfDaily(vacationDocument)) {
            if (startDateCf == null) {
                log.error("Start Date custom field is not configured.");
                return;
            }
            if (halfDayCf == null) {
                log.error("Half Day custom field is not configured.");
                return;
            }
        } else {
            if (startDateTimeCf == null) {
                log.error("Start Date Time custom field is not configured.");
                return;
            }
            if (endTimeMinutesCf == null) {
                log.error("End Time Minutes custom field is not configured.");
                return;
            }
        }
        // Both hidden target fields are required for every period type. They are checked before
        // anything is written, so if one is missing, neither field gets updated.
        if (hiddenUsedVacationDaysCf == null) {
            log.error("Hidden custom field for calculated vacation days is not configured.");
            return;
        }
        if (hiddenUsedVacationMinutesCf == null) {
            log.error("Hidden custom field for calculated vacation minutes is not configured.");
            return;
        }
        // Days and minutes come from a single calculation for the reporter, vacation type and
        // selected period, so the two hidden fields describe the same result.
        VacationUsedTime usedTime = userVacationTimeService.calculateVacationUsedTime(user, vacationKind, vacationDocument.getSelectedPeriod());
        BigDecimal days = usedTime.getDays();
        long minutes = usedTime.getMinutes();
        // The stored value is cast to Double, so the hidden days field must hold a Double or null.
        // The BigDecimal days are narrowed to double; for example, 1.5 days is stored as 1.5.
        ModifiedValue modifiedDaysValue = new ModifiedValue(
                (Double) issue.getCustomFieldValue(hiddenUsedVacationDaysCf),
                days.doubleValue()
        );

        FieldLayoutItem fieldLayoutDaysItem = fieldLayoutManager.getFieldLayout(issue).getFieldLayoutItem(hiddenUsedVacationDaysCf);
        // A new DefaultIssueChangeHolder is created for each write and not kept, so the changes it
        // records are not passed on anywhere.
        hiddenUsedVacationDaysCf.updateValue(fieldLayoutDaysItem,
                issue,
                modifiedDaysValue,
                new DefaultIssueChangeHolder());
        // Minutes are widened to double to match the field's Double value, so 90 minutes is stored
        // as 90.0; the old value must likewise be a Double or null.
        ModifiedValue<Double> modifiedMinutesValue = new ModifiedValue(
                (Double) issue.getCustomFieldValue(hiddenUsedVacationMinutesCf),
                (double) minutes
        );

        FieldLayoutItem fieldLayoutMinutesItem = fieldLayoutManager.getFieldLayout(issue).getFieldLayoutItem(hiddenUsedVacationMinutesCf);
        hiddenUsedVacationMinutesCf.updateValue(fieldLayoutMinutesItem,
                issue,
                modifiedMinutesValue,
                new DefaultIssueChangeHolder());
    }

    private boolean isPeriodDaily(VacationDocumentModel vacationDocument) {
        return vacationDocument.getSelectedPeriod().getType() == PeriodType.DAILY;
    }

    private boolean isPeriodHalfDaily(VacationDocumentModel vacationDocument) {
        return vacationDocument.getSelectedPeriod().getType() == PeriodType.HALF_DAILY;
    }

    @Override
    public void deleteIssue(Issue issue) {
        ApplicationUser user = jiraAuthenticationContext.getLoggedInUser();
        IssueService.DeleteValidationResult deleteValidationResult = issueService.validateDelete(user, issue.getId());

        if (deleteValidationResult.isValid()) {
            ErrorCollection deleteErrors = issueService.delete(user, deleteValidationResult);
            if (deleteErrors.hasAnyErrors()) {
                log.error("Delete issue error: ");
                for (String error : deleteErrors.getErrorMessages()) {
                    log.error(error);
                }
            }
        }
    }

    @Override
    public void setTeamsCustomField(Issue issue) {
        // When the issue has no reporter, the teams field is left untouched; otherwise it is set
        // to every team the service returns for that reporter.
        vacationDocumentIssueService.getReporter(issue).ifPresent(reporter -> {
            List<TeamModel> teams = teamService.getAllTeamsForUser(reporter);
            vacationDocumentIssueService.setTeams(issue, teams);
        });
    }

    @Override
    public void clearUnnecessaryPeriodDatesFields(Issue issue) {
        // Switching on a null period type throws NullPointerException. A type not listed below
        // only logs a warning and clears nothing.
        PeriodType periodType = vacationDocumentIssueService.getPeriodType(issue);

        switch (periodType) {
            // Each case clears the fields belonging to the other two period types and keeps its
            // own, so the fields that updateCalculatedVacationDaysAndMinutes checks for that type
            // keep their values.
            case DAILY:
                clearCustomFieldValue(issue, VmField.START_DATE_TIME);
                clearCustomFieldValue(issue, VmField.END_TIME_MINUTES);
                clearCustomFieldValue(issue, VmField.HALF_DAY);
                break;
            case HALF_DAILY:
                clearCustomFieldValue(issue, VmField.END_DATE);
                clearCustomFieldValue(issue, VmField.START_DATE_TIME);
                clearCustomFieldValue(issue, VmField.END_TIME_MINUTES);
                break;
            case HOURLY:
                clearCustomFieldValue(issue, VmField.START_DATE);
                clearCustomFieldValue(issue, VmField.END_DATE);
                clearCustomFieldValue(issue, VmField.HALF_DAY);
                break;
            default:
                log.warn("unsupported vacation document period type {" + periodType + "} while clearing unnecessary period date fields");
        }
    }

    private void clearCustomFieldValue(Issue issue, VmField fieldName) {
        // Unlike the calculation method, this gets the field from the configuration model's
        // getField rather than by id through the custom field manager. It then writes a change
        // from the current value to null through the field's layout item.
        CustomField field = configurationService.getConfiguration().getField(fieldName);
        ModifiedValue nullValue = new ModifiedValue(issue.getCustomFieldValue(field), null);
        FieldLayoutItem fieldLayoutItem = fieldLayoutManager.getFieldLayout(issue).getFieldLayoutItem(field);
        field.updateValue(fieldLayoutItem, issue, nullValue, new DefaultIssueChangeHolder());
    }
}
