/*
 * Tests WorkflowService and WorklogTimeService against a StandinJira instance rebuilt for each
 * test. Setup logs in as supervisor, creates a "Holiday" vacation type and one issue reported by
 * employee1 with that type's issue type, and sets Jira's hours per day to 6. The document() helper
 * ties that issue to a vacation document covering three days plus 30 minutes, so every service
 * call writes to the same issue. configure() rewrites the stored configuration to switch the
 * hours-per-day source or drop a field mapping before a call.
 */
package pl.com.tt.apdc.vacationmanager.workflow.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.jira.config.properties.APKeys;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.worklog.Worklog;
import com.atlassian.jira.issue.worklog.WorklogManager;
import com.atlassian.jira.workflow.WorkflowException;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.WorklogHoursPerDayType;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.meta.VacationTypes;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod.SelectedPeriodModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.VacationDocumentApprovedModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.VacationDocumentDraftModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.VacationDocumentModel;
import standin.StandinApplicationProperties;
import standin.StandinIssue;
import standin.StandinIssues;
import standin.StandinJira;
import standin.StandinWorklogs;

/** WorkflowServiceImpl and WorklogTimeService; the document runs Monday to Wednesday (3 workdays) plus 30 minutes. */
class WorkflowServicesTest {

    private static final LocalDate START = LocalDate.of(2024, 6, 3);
    /**
     * 3 days × 6 h × 3600 = 64800 seconds, plus 30 × 60 = 1800, gives 66600. The 6 must match the
     * hours-per-day value set in start().
     */
    private static final long SECONDS = 3 * 6 * 3600 + 30 * 60; // at 6 hours per day

    private StandinJira jira;
    private WorkflowService workflow;
    private VacationTypeModel holiday;
    private MutableIssue issue;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
        jira.loginAs("supervisor");
        workflow = jira.getComponent(WorkflowService.class);
        holiday = VacationTypes.create(jira, "Holiday");
        // The shared issue that document() attaches. Tests needing other field values create their
        // own through issue().
        issue = issue(Map.of());
        ((StandinApplicationProperties) jira.getComponent(ApplicationProperties.class))
                .setString(APKeys.JIRA_TIMETRACKING_HOURS_PER_DAY, "6");
    }

    @AfterEach
    void stop() {
        jira.close();
    }

    /**
     * Not cached in a field, so each helper call reads whatever configuration the service
     * currently returns, including one stored by configure().
     */
    private ConfigurationModel config() {
        return jira.getComponent(ConfigurationService.class).getConfiguration();
    }

    private CustomField field(VmField vmField) {
        return config().getField(vmField);
    }

    private MutableIssue issue(Map<CustomField, Object> values) {
        // The issue gets the Holiday type's issue type id. Replacing that id is how one test makes
        // the vacation type unresolvable.
        MutableIssue created = ((StandinIssues) jira.getComponent(IssueManager.class)).createIssue(
                config().getProject(), null, jira.user("employee1"), "Leave", values);
        ((StandinIssue) created).setIssueTypeId(holiday.getIssueTypeId());
        return created;
    }

    /**
     * Shared by the draft and approved builders: employee1, the Holiday type, the period from
     * START to START plus two days, 3 calculated days and 30 calculated minutes.
     */
    private VacationDocumentModel document(VacationDocumentModel.VacationDocumentModelBuilder<?, ?> builder) {
        return builder.issue(issue).reporter(jira.user("employee1")).vacationType(holiday)
                .selectedPeriod(new SelectedPeriodModel(START, START.plusDays(2)))
                .calculatedDays(BigDecimal.valueOf(3)).calculatedMinutes(30).build();
    }

    private VacationDocumentModel draft() {
        return document(VacationDocumentDraftModel.builder());
    }

    /**
     * Copies the current configuration into a bean, sets the hours-per-day source, removes one
     * field mapping, and stores the bean through ConfigurationManagerService.
     */
    private void configure(WorklogHoursPerDayType hoursPerDayType, VmField notConfigured) {
        ConfigurationBean bean = new ConfigurationBean(config());
        bean.setWorklogHoursPerDayType(hoursPerDayType);
        bean.getFields().remove(notConfigured);
        jira.getComponent(ConfigurationManagerService.class).put(bean);
    }

    @Test
    void updateCalculatedVacationDaysAndMinutesWritesTheUsedTime() {
        workflow.updateCalculatedVacationDaysAndMinutes(draft());

        assertEquals(3.0, issue.getCustomFieldValue(field(VmField.USED_VACATION_DAYS)));
        // The minutes field is expected to hold 0.0, even though the document carries 30
        // calculated minutes.
        assertEquals(0.0, issue.getCustomFieldValue(field(VmField.USED_VACATION_MINUTES)));
    }

    @Test
    void updateCalculatedVacationDaysAndMinutesNeedsAVacationTypeAndTheFields() {
        // Fetches the days field before configure() changes the configuration.
        CustomField daysField = field(VmField.USED_VACATION_DAYS);
        // With the minutes field removed from the configuration, the update leaves the days field
        // empty too, so both field mappings are required.
        configure(WorklogHoursPerDayType.JIRA_TIMETRACKING, VmField.USED_VACATION_MINUTES);
        workflow.updateCalculatedVacationDaysAndMinutes(draft());
        assertNull(issue.getCustomFieldValue(daysField));

        ((StandinIssue) issue).setIssueTypeId("no-vacation-type");
        assertThrows(WorkflowException.class,
                () -> workflow.updateCalculatedVacationDaysAndMinutes(draft()));
    }

    @Test
    void deleteIssueRemovesTheIssueOnlyForAUserAllowedToDelete() {
        // employee2 is tried first: the issue must still be found afterwards, and only then does
        // admin remove it.
        jira.loginAs("employee2");
        workflow.deleteIssue(issue);
        assertEquals(issue, jira.getComponent(IssueManager.class).getIssueObject(issue.getId()));

        jira.loginAs("admin");
        workflow.deleteIssue(issue);
        assertNull(jira.getComponent(IssueManager.class).getIssueObject(issue.getId()));
    }

    @Test
    void setTeamsCustomFieldPutsTheReportersTeams() {
        TeamManagerService teams = jira.getComponent(TeamManagerService.class);
        // employee1 is the issue's reporter, so adding them to "Dev" is what makes that team
        // appear in the TEAMS field.
        teams.addUserToTeam(teams.create(new TeamBean(null, "Dev", null)), TeamRole.USER, jira.user("employee1"));

        workflow.setTeamsCustomField(issue);

        assertEquals(List.of("Dev"), issue.getCustomFieldValue(field(VmField.TEAMS)));
    }

    @ParameterizedTest
    @CsvSource({"DAILY, START_DATE END_DATE", "HALF_DAILY, START_DATE HALF_DAY", "HOURLY, START_DATE_TIME END_TIME_MINUTES"})
    void clearUnnecessaryPeriodDatesFieldsKeepsOnlyTheFieldsOfThePeriodType(String periodType, String kept) {
        List<VmField> dateFields = List.of(VmField.START_DATE, VmField.END_DATE, VmField.START_DATE_TIME,
                VmField.END_TIME_MINUTES, VmField.HALF_DAY);
        // A HashMap is needed because Map.of is immutable and the loop below adds entries.
        Map<CustomField, Object> values = new HashMap<>(Map.of(field(VmField.PERIOD_TYPE), periodType));
        // Every date field starts filled, so a cleared field shows up as null.
        dateFields.forEach(vmField -> values.put(field(vmField), "set"));
        MutableIssue dated = issue(values);

        workflow.clearUnnecessaryPeriodDatesFields(dated);

        for (VmField vmField : dateFields) {
            // For example, HALF_DAILY expects START_DATE and HALF_DAY to stay "set" and END_DATE,
            // START_DATE_TIME and END_TIME_MINUTES to be null. The field name labels any failure.
            assertEquals(List.of(kept.split(" ")).contains(vmField.name()) ? "set" : null,
                    dated.getCustomFieldValue(field(vmField)), vmField.name());
        }
    }

    @Test
    void updateWorklogSetsTheEstimateFromJiraHoursPerDayOrFromTheWorkweek() {
        WorklogTimeService worklogs = jira.getComponent(WorklogTimeService.class);
        // For a draft, both estimates become 66600 seconds and no worklog is written.
        worklogs.updateWorklog(draft());
        assertEquals(SECONDS, issue.getOriginalEstimate());
        assertEquals(SECONDS, issue.getEstimate());
        assertTrue(((StandinWorklogs) jira.getComponent(WorklogManager.class)).getByIssue(issue).isEmpty());

        configure(WorklogHoursPerDayType.VACMAN_WORKWEEK_SCHEME, null);
        worklogs.updateWorklog(draft());
        // With the workweek scheme, 3 × 480 × 60 = 86400 seconds: 480 minutes for each of the
        // three days, without the extra 30 minutes.
        assertEquals(3 * 480 * 60, issue.getOriginalEstimate());
    }

    @Test
    void updateWorklogOfAnApprovedDocumentLogsThePeriodAndUsesUpTheEstimate() {
        // An approved document logs 66600 seconds starting at START and leaves no remaining
        // estimate.
        jira.getComponent(WorklogTimeService.class).updateWorklog(document(VacationDocumentApprovedModel.builder()));

        Worklog worklog = ((StandinWorklogs) jira.getComponent(WorklogManager.class)).getByIssue(issue).get(0);
        assertEquals(SECONDS, worklog.getTimeSpent());
        assertEquals(DateConverter.toDate(START), worklog.getStartDate());
        assertEquals(0, issue.getEstimate());
    }
}
