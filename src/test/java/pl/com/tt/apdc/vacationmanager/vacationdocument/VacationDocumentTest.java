/*
 * Tests vacation documents on a fresh StandinJira logged in as admin: the DAO's lookups, refusals,
 * updates and deletes, reading fields from a vacation issue, the approved-document and time
 * services, and the integrity check. Each test starts with one one-time instance of employee1 from
 * 2024-01-01 and two approved documents on it. One is a three-day document from Monday 3 June to
 * Wednesday 5 June 2024, and the other a 90-minute document on 20 June from 09:00. Expectations
 * compare lists of document ids in the order the DAO returns them, which here is the order of
 * creation.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument;

import static org.junit.jupiter.api.Assertions.*;
import static pl.com.tt.apdc.vacationmanager.uservacation.UserVacations.MONDAY;

import com.atlassian.jira.issue.*;

import java.math.BigDecimal;
import java.time.*;
import java.util.*;
import java.util.stream.Collectors;

import org.junit.jupiter.api.*;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import pl.com.tt.apdc.vacationmanager.uservacation.UserVacations;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserVacationInstanceResponseBean;
import pl.com.tt.apdc.vacationmanager.uservacation.model.*;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.db.dao.*;
import pl.com.tt.apdc.vacationmanager.vacationdocument.db.entity.VacationDocumentEntity;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.*;
import pl.com.tt.apdc.vacationmanager.vacationdocument.integrity.VacationDocumentIntegrityCheckTask;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod.*;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.*;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.*;
import pl.com.tt.apdc.vacationmanager.workflow.service.WorkflowService;
import standin.StandinJira;

class VacationDocumentTest {

    private StandinJira jira;
    private VacationDocumentDAO dao;
    private UserVacationInstanceModel instance;
    private VacationDocumentEntity daily;
    private VacationDocumentEntity hourly;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
        jira.loginAs("admin");
        dao = jira.getComponent(VacationDocumentDAO.class);
        instance = UserVacations.give(jira, UserVacations.type(jira, null), LocalDate.of(2024, 1, 1));
        // Three days, Monday to Wednesday, 3 to 5 June.
        daily = UserVacations.approve(jira, instance, new SelectedPeriodModel(MONDAY, MONDAY.plusDays(2)), 3);
        // MONDAY + 17 is Thursday 20 June; 90 minutes from 09:00 end at 10:30, and no days are
        // charged.
        hourly = UserVacations.approve(jira, instance, new SelectedPeriodHourlyModel(MONDAY.plusDays(17).atTime(9, 0), 90), 0);
    }

    @AfterEach
    void stop() {
        jira.close();
    }

    /**
     * Returns the ids in argument order, for comparing with what the DAO returns.
     */
    private static List<Integer> ids(VacationDocumentEntity... entities) {
        return Arrays.stream(entities).map(VacationDocumentEntity::getID).collect(Collectors.toList());
    }

    /**
     * Does the same for a list, through the array form.
     */
    private static List<Integer> ids(List<VacationDocumentEntity> entities) {
        return ids(entities.toArray(new VacationDocumentEntity[0]));
    }

    /**
     * Returns a Date at the given hour on that day of June 2024.
     */
    private static Date june(int day, int hour) {
        return DateConverter.toDate(LocalDateTime.of(2024, 6, day, hour, 0));
    }

    @Test
    void daoFindsAndSearchesTheDocuments() {
        assertEquals(3.0, dao.get(daily.getID()).getCalculatedDays());
        assertEquals(ids(daily, hourly), ids(dao.getByInstanceId(instance.getId())));
        assertEquals(hourly.getID(), dao.getByIssueId(hourly.getIssueId()).getID());
        // A window from 17:00 on 5 June to midnight on 10 June catches the daily document, which
        // ends on the 5th, but not the one on the 20th.
        assertEquals(ids(daily), ids(dao.getBetween(june(5, 17), june(10, 0))));
        // The daily document still counts from 17:00 on its last day.
        assertEquals(ids(daily, hourly), ids(dao.getWithEndDateEqualsOrGreaterThan(june(5, 17))));
        // The hourly document is expected even though its 10:30 end is before the 18:00 start of
        // the range.
        assertEquals(ids(hourly), ids(dao.getByReporterAndDate(jira.user("employee1").getId(), june(20, 18), june(30, 0))));
        // Documents of employee1 from 10 June onward include only the hourly one.
        assertEquals(ids(hourly), ids(dao.search(VacationDocumentEntitySearchParams.builder()
                .reporterId(jira.user("employee1").getId()).startDate(june(10, 0)).build())));
        // Filtering on the DAILY period type within the instance leaves out the hourly document.
        assertEquals(ids(daily), ids(dao.search(VacationDocumentEntitySearchParams.builder()
                .periodType(PeriodType.DAILY).userVacationInstanceId(instance.getId()).build())));
    }

    @Test
    void daoRefusesAMissingInstanceUpdatesAndDeletes() {
        VacationDocumentDraftModel draft = VacationDocumentDraftModel.builder()
                .issue(jira.getComponent(IssueManager.class).getIssueObject(daily.getIssueId())).build();
        // A null instance and an id that matches no instance, 999 here, are both refused.
        assertThrows(IllegalArgumentException.class, () -> dao.create(null, draft));
        assertThrows(IllegalArgumentException.class, () -> dao.create(instance.toBuilder().id(999).build(), draft));

        // The update rewrites the reporter, supervisor and period of the stored row, found by id.
        dao.update(VacationDocumentApprovedModel.builder().id(daily.getID()).reporter(jira.user("employee2"))
                .supervisor(jira.user("hr")).selectedPeriod(new SelectedPeriodModel(MONDAY, MONDAY)).build());
        assertEquals(jira.user("employee2").getId(), dao.get(daily.getID()).getReporterId());
        // The first delete removes the row and returns true; a second on the same id finds nothing
        // and returns false.
        assertTrue(dao.delete(daily.getID()));
        assertFalse(dao.delete(daily.getID()));
        dao.deleteAll();
        assertEquals(0, dao.getAll().length);
    }

    @Test
    void issueServiceReadsTheFieldsAndSetsTheTeams() {
        VacationDocumentIssueService service = jira.getComponent(VacationDocumentIssueService.class);
        // An hourly issue starting 3 June at 09:00, with a 90-minute end offset and 90 used
        // minutes, both given as doubles.
        Issue issue = UserVacations.issue(jira, instance.getUserVacationDefinitionModel().getVacationTypeModel(), Map.of(
                VmField.PERIOD_TYPE, "HOURLY", VmField.START_DATE_TIME, june(3, 9), VmField.END_TIME_MINUTES, 90.0,
                VmField.SUPERVISOR, jira.user("supervisor"), VmField.USED_VACATION_MINUTES, 90.0));

        // The end time is the start plus END_TIME_MINUTES: 09:00 + 90 min = 10:30.
        assertEquals(LocalDateTime.of(2024, 6, 3, 10, 30), service.getSelectedPeriod(issue).getEndDateTime());
        assertEquals(Optional.of(jira.user("supervisor")), service.getSupervisor(issue));
        // The double 90.0 from the field comes back as the integer 90.
        assertEquals(Optional.of(90), service.getUsedMinutes(issue));
        // Writes the team names into the issue's Teams field.
        service.setTeams(issue, List.of(jira.getComponent(TeamManagerService.class).create(new TeamBean(null, "Dev", null))));
        assertEquals(List.of("Dev"), issue.getCustomFieldValue(UserVacations.configuration(jira).getField(VmField.TEAMS)));
    }

    @Test
    void documentServiceGivesTheApprovedDocumentsOfAnInstance() {
        // A third document, a PM half day on MONDAY, so the instance has three.
        UserVacations.approve(jira, instance, new SelectedPeriodHalfDailyModel(MONDAY, HalfDayType.PM), 0.5);
        VacationDocumentService service = jira.getComponent(VacationDocumentService.class);

        // Index 2 is the half-day document.
        VacationDocumentApprovedModel halfDay = service.getByVacationInstance(instance).get(2);
        assertEquals(HalfDayType.PM, ((SelectedPeriodHalfDailyModel) halfDay.getSelectedPeriod()).getHalfDayType());
        assertEquals(jira.user("supervisor"), halfDay.getSupervisor());
        // Document index 1 in the response bean is the hourly one, and its end is 10:30 on 20 June
        // in ISO text.
        assertEquals("2024-06-20T10:30", new UserVacationInstanceResponseBean(instance, service).getVacationDocuments().get(1)
                .getEndDate());
        VacationDocumentTimeService time = jira.getComponent(VacationDocumentTimeService.class);
        // The half day lies in 2024, before today, so it is not under way, while a period covering
        // today is.
        assertFalse(time.isVacationUndergoing(halfDay));
        assertTrue(time.isVacationUndergoing(VacationDocumentDraftModel.builder()
                .selectedPeriod(new SelectedPeriodModel(LocalDate.now(), LocalDate.now())).build()));
    }

    @Test
    void integrityCheckRemovesDocumentsWithoutIssueAndGivesTheDaysBackWhereThereIsAnInstance() {
        UserVacationInstanceService instances = jira.getComponent(UserVacationInstanceService.class);
        // After 2 carry-over days are added, 3 days are used, 2 of them from carry-over, so the
        // instance holds a charge that can be given back.
        UserVacationInstanceModel carried = instances.updateCarryOverDaysAndMinutes(instance, BigDecimal.valueOf(2), 0);
        instances.useVacation(carried, VacationDuration.builder().days(BigDecimal.valueOf(3)).carryOverDays(BigDecimal.valueOf(2)).build());
        // The hourly document loses its instance, so the check has nowhere to return its time.
        hourly.setUserVacationInstance(null);
        hourly.save();
        for (VacationDocumentEntity document : List.of(daily, hourly)) {
            // Deleting the issues leaves both documents without an issue.
            jira.getComponent(WorkflowService.class).deleteIssue(jira.getComponent(IssueManager.class).getIssueObject(document.getIssueId()));
        }

        // The check removes every document whose issue is gone.
        jira.getComponent(VacationDocumentIntegrityCheckTask.class).checkAndFixIntegrityIssues();

        assertEquals(List.of(), ids(dao.getAll()));
        UserVacationInstanceModel restored = instances.getById(instance.getId());
        // the carry-over takes back only the 2 days it lost
        assertEquals(List.of(2, 22, 0), List.of(restored.getCarryOverDays().intValue(), restored.getAvailableDays().intValue(),
                restored.getUsedDays().intValue()));
    }
}
