/*
 * Keeps a vacation issue's Jira time tracking in step with its vacation document. The estimate is
 * rewritten to the period's length in seconds on every call, and once the document is approved a
 * worklog of that same length is created against the issue. The length comes from one of two
 * sources, chosen by the plugin configuration. One is Jira's global hours-per-day setting
 * multiplied by the document's calculated days, plus its calculated minutes. The other is the
 * minutes the user vacation time service computes from the reporter's workweek. updateWorklog is
 * the single entry point and always runs the estimate update before logging time.
 */
package pl.com.tt.apdc.vacationmanager.workflow.service;

import com.atlassian.jira.bc.issue.worklog.WorklogAdjustmentAmountResult;
import com.atlassian.jira.bc.issue.worklog.WorklogResultFactory;
import com.atlassian.jira.config.properties.APKeys;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.event.type.EventDispatchOption;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.worklog.Worklog;
import com.atlassian.jira.issue.worklog.WorklogImpl;
import com.atlassian.jira.issue.worklog.WorklogManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationTimeService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.VacationDocumentStatus;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.VacationDocumentModel;

@Named
public class WorklogTimeService {

    private static final Logger log = LoggerFactory.getLogger(WorklogTimeService.class);
    /**
     * These named constants stand for the null and false arguments passed to Jira's issue and
     * worklog APIs, so each call shows which optional value it leaves out.
     */
    private static final boolean DO_NOT_DISPATCH_EVENT = false;
    private static final boolean DO_NOT_SEND_MAIL = false;
    private static final String NO_COMMENT = null;
    private static final String NO_GROUP_LEVEL = null;
    private static final Long NO_ROLE_LEVEL_ID = null;
    private static final Long NO_ENTITY_ID = null;

    private final WorklogManager worklogManager;
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final IssueManager issueManager;
    private final ApplicationProperties applicationProperties;
    private final UserVacationTimeService userVacationTimeService;
    private final ConfigurationService configurationService;

    @Inject
    public WorklogTimeService(@ComponentImport WorklogManager worklogManager,
                              @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                              @ComponentImport IssueManager issueManager,
                              @ComponentImport ApplicationProperties applicationProperties,
                              UserVacationTimeService userVacationTimeService,
                              ConfigurationService configurationService) {
        this.worklogManager = worklogManager;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.issueManager = issueManager;
        this.applicationProperties = applicationProperties;
        this.userVacationTimeService = userVacationTimeService;
        this.configurationService = configurationService;
    }

    /**
     * Each step computes the period length on its own, so for an approved document the
     * configuration lookup and time calculation run twice. The estimate is rewritten for every
     * status, but time is logged only for APPROVED.
     */
    public void updateWorklog(VacationDocumentModel vacationDocument) {
        updateEstimateTime(vacationDocument);
        if (vacationDocument.getStatus() == VacationDocumentStatus.APPROVED) {
            updateLoggedTime(vacationDocument);
        }
    }

    private void updateEstimateTime(VacationDocumentModel vacationDocument) {
        // The cast requires the document's issue to be mutable; any other Issue implementation
        // fails here with ClassCastException.
        MutableIssue mutableIssue = (MutableIssue) vacationDocument.getIssue();
        long calculatedEstimateTimeInSeconds = calculateSecondsInSelectedPeriod(vacationDocument);
        // Original and remaining estimate get the same value, so the remaining estimate is reset
        // to the full period on every call.
        mutableIssue.setOriginalEstimate(calculatedEstimateTimeInSeconds);
        mutableIssue.setEstimate(calculatedEstimateTimeInSeconds);
        // The issue is saved as the reporter with EventDispatchOption.DO_NOT_DISPATCH, so this
        // update raises no issue event.
        issueManager.updateIssue(vacationDocument.getReporter(), mutableIssue, EventDispatchOption.DO_NOT_DISPATCH, DO_NOT_SEND_MAIL);
    }

    private long calculateSecondsInSelectedPeriod(VacationDocumentModel vacationDocumentModel) {
        // The configured option picks the calculation. An option not handled by this switch throws
        // IllegalArgumentException, which aborts the whole worklog update before anything is
        // saved.
        switch (configurationService.getConfiguration().getWorklogHoursPerDayType()) {
            case JIRA_TIMETRACKING:
                return calculateSecondsInSelectedPeriodUsingJiraTimetracking(vacationDocumentModel);
            case VACMAN_WORKWEEK_SCHEME:
                return calculateSecondsInSelectedPeriodUsingWorkweekScheme(vacationDocumentModel);
            default:
                throw new IllegalArgumentException("Invalid worklog hours calculate option: " +
                        configurationService.getConfiguration().getWorklogHoursPerDayType());
        }
    }

    private long calculateSecondsInSelectedPeriodUsingJiraTimetracking(VacationDocumentModel vacationDocument) {
        String timetrackingHoursPerDayString = applicationProperties.getDefaultBackedString(APKeys.JIRA_TIMETRACKING_HOURS_PER_DAY);
        // A blank or unparsable hours-per-day setting yields 0 seconds rather than an error, so
        // the estimate and any worklog get zero length.
        if (StringUtils.isBlank(timetrackingHoursPerDayString)) {
            return 0L;
        }
        double timetrackingHoursPerDay = 0D;
        try {
            timetrackingHoursPerDay = Double.parseDouble(timetrackingHoursPerDayString);
        } catch (NumberFormatException e) {
            log.error("Cannot get timetracking hours per day from value: {}", timetrackingHoursPerDayString, e);
            return 0L;
        }
        // Example: 2.5 calculated days at 8 hours per day give 20 hours, which is 72000 seconds;
        // 30 calculated minutes add 1800, for 73800 seconds in total.
        return (hoursToSeconds(vacationDocument.getCalculatedDays().doubleValue() * timetrackingHoursPerDay) +
                minutesToSeconds(vacationDocument.getCalculatedMinutes()));
    }

    private long calculateSecondsInSelectedPeriodUsingWorkweekScheme(VacationDocumentModel vacationDocumentModel) {
        // Here the minutes come wholly from the reporter's workweek for the vacation type and
        // selected period; the document's calculated days and minutes are not used.
        return minutesToSeconds(
                userVacationTimeService.calculateVacationUsedMinutes(vacationDocumentModel.getReporter(),
                        vacationDocumentModel.getVacationType(),
                        vacationDocumentModel.getSelectedPeriod())
        );
    }

    private long hoursToSeconds(double hours) {
        // The cast truncates toward zero, so 7.5 hours gives 27000 seconds and 0.0001 hours gives
        // 0.
        return (long) (hours * 60 * 60);
    }

    private long minutesToSeconds(double minutes) {
        return (long) (minutes * 60);
    }


    /**
     * The worklog is dated at the period start and authored under the reporter's key, but it is
     * created as the logged-in user.
     */
    private void updateLoggedTime(VacationDocumentModel vacationDocument) {
        Issue issue = vacationDocument.getIssue();
        long calculatedLogTimeInSeconds = calculateSecondsInSelectedPeriod(vacationDocument);
        // Passing no entity id makes this a new worklog. Its time spent is the freshly computed
        // period length, and its start is the period's start date-time.
        Worklog worklog = new WorklogImpl(
                worklogManager,
                issue,
                NO_ENTITY_ID,
                vacationDocument.getReporter().getKey(),
                NO_COMMENT,
                DateConverter.toDate(vacationDocument.getSelectedPeriod().getStartDateTime()),
                NO_GROUP_LEVEL,
                NO_ROLE_LEVEL_ID,
                calculatedLogTimeInSeconds);

        // The adjustment amount is the time just logged, and the issue's remaining estimate is
        // reduced by it before the worklog is created.
        final WorklogAdjustmentAmountResult adjustmentAmount = WorklogResultFactory.createAdjustmentAmount(worklog, calculatedLogTimeInSeconds);
        long newEstimate = reduceEstimate(issue, adjustmentAmount.getAdjustmentAmount());

        // The reduced estimate is handed to the worklog manager together with the worklog.
        worklogManager.create(jiraAuthenticationContext.getLoggedInUser(), adjustmentAmount.getWorklog(), newEstimate, DO_NOT_SEND_MAIL);
    }

    private Long reduceEstimate(Issue issue, Long amount) {
        // A missing estimate counts as 0, and the result is floored at 0. For example, an estimate
        // of 3600 reduced by 5400 gives -1800, which is returned as 0.
        Long timeEstimate = issue.getEstimate();
        long oldTimeEstimate = timeEstimate == null ? 0 : timeEstimate.longValue();
        long newTimeEstimate = oldTimeEstimate - amount;

        return newTimeEstimate < 0 ? 0 : newTimeEstimate;
    }
}
