/*
 * Tests how user vacation instances are created, recomputed, scheduled and charged, each test on a
 * fresh StandinJira with employee1 as the holder. Most tests build a type and give it to employee1
 * through UserVacations, then read the instances back by definition in period order and compare
 * four balances through days. Recurring types start at THIS_MONTH, so period indices are fixed
 * relative to today: a definition given two years back has indices 0, 1, 2 and 3, starting two
 * years ago, one year ago, this month and next year. The job tests store an hour and a last fire
 * time in the configuration before running or scheduling the job.
 */
package pl.com.tt.apdc.vacationmanager.uservacation;

import static java.math.BigDecimal.ZERO;
import static java.math.BigDecimal.valueOf;
import static org.junit.jupiter.api.Assertions.*;
import static pl.com.tt.apdc.vacationmanager.uservacation.UserVacations.MONDAY;

import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.config.*;

import java.math.BigDecimal;
import java.time.*;
import java.util.List;
import java.util.stream.*;

import org.junit.jupiter.api.*;

import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.uservacation.job.UserVacationJob;
import pl.com.tt.apdc.vacationmanager.uservacation.model.*;
import pl.com.tt.apdc.vacationmanager.uservacation.service.*;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.HalfDayType;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod.*;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidayDataService;
import pl.com.tt.apdc.vacationmanager.workdays.service.WorkdaysService;
import standin.StandinJira;
import standin.StandinScheduler;

class UserVacationTest {

    /**
     * This is the first day of the current month, fixed once per class load; using day 1 keeps
     * plusYears and minusYears free of month-end rounding.
     */
    private static final LocalDate THIS_MONTH = LocalDate.now().withDayOfMonth(1);

    private StandinJira jira;
    private UserVacationInstanceService instances;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
        instances = jira.getComponent(UserVacationInstanceService.class);
    }

    @AfterEach
    void stop() {
        jira.close();
    }

    /** Entitled, carried-over, available and used days. */
    private static List<Double> days(UserVacationInstanceModel i) {
        // Converting to double lets expectations be written as List.of(20.0, ...) without
        // BigDecimal scale affecting equals.
        return Stream.of(i.getEntitledDays(), i.getCarryOverDays(), i.getAvailableDays(), i.getUsedDays())
                .map(BigDecimal::doubleValue).collect(Collectors.toList());
    }

    private List<UserVacationInstanceModel> all(UserVacationInstanceModel instance) {
        // Returns every instance of the definition, earliest period first, so indices in the tests
        // count from the oldest period.
        return instances.getByDefinitionOrderedByPeriodStartDate(instance.getUserVacationDefinitionModel());
    }

    /**
     * Copies the stored configuration, sets the job hour and last fire time, and stores it again
     * for the job tests to read back.
     */
    private void configure(Integer jobTime, LocalDate lastFireTime) {
        ConfigurationBean bean = new ConfigurationBean(UserVacations.configuration(jira));
        bean.setJobTime(jobTime);
        bean.setJobLastFireTime(DateConverter.toDate(lastFireTime));
        jira.getComponent(ConfigurationManagerService.class).put(bean);
    }

    @Test
    void addVacationDefinitionToUserStoresTheFirstInstanceAndTheBegunPeriods() {
        // A one-time type gets a single instance that ends on 3000-01-01 and holds the full 20
        // days.
        UserVacationInstanceModel oneTime = UserVacations.give(jira, UserVacations.type(jira, null), MONDAY);
        assertEquals(LocalDate.of(3000, 1, 1), oneTime.getPeriodEndDate());
        assertEquals(List.of(20.0, 0.0, 20.0, 0.0), days(oneTime));

        // Given two years back, index 0 ends the day before last year's period starts. The unused
        // 20 days carry over twice, 20 into index 1 and 40 into index 2, so index 2 has 20 + 40 =
        // 60 available, while index 3, next year's period, starts with no carry-over.
        List<UserVacationInstanceModel> recurring = all(UserVacations.give(jira, UserVacations.type(jira, THIS_MONTH),
                THIS_MONTH.minusYears(2)));
        assertEquals(THIS_MONTH.minusYears(1).minusDays(1), recurring.get(0).getPeriodEndDate());
        assertEquals(List.of(20.0, 40.0, 60.0, 0.0), days(recurring.get(2)));
        assertEquals(List.of(20.0, 0.0, 20.0, 0.0), days(recurring.get(3)));

        // With carry-over off, the current period keeps only its own 20 days.
        List<UserVacationInstanceModel> noCarryOver = all(UserVacations.give(jira, UserVacations.type(jira, THIS_MONTH, false),
                THIS_MONTH.minusYears(2)));
        assertEquals(List.of(20.0, 0.0, 20.0, 0.0), days(noCarryOver.get(2)));
    }

    @Test
    void jobCreatesNewPeriodsAndReplaysTheDocumentsOfTheCurrentOne() {
        // Given a year back, index 0 is last year's period, index 1 this month's and index 2 next
        // year's.
        UserVacationInstanceModel previous = UserVacations.give(jira, UserVacations.type(jira, THIS_MONTH), THIS_MONTH.minusYears(1));
        // Deleting next year's period leaves the job to create it again.
        instances.delete(all(previous).get(2));
        // Last year's period is left with 3.5 available days, the amount that gets carried over.
        instances.update(previous.toBuilder().availableDays(new BigDecimal("3.5")).build());
        // This is the Monday of the week holding the 8th, which falls between the 2nd and the 8th
        // of this month, inside the current period.
        LocalDate monday = THIS_MONTH.plusDays(7).with(DayOfWeek.MONDAY);
        // A two-day approved document in the current period, which the job replays.
        UserVacations.approve(jira, all(previous).get(1), new SelectedPeriodModel(monday, monday.plusDays(1)), 2);
        // The job runs at hour 3 and last fired the day before this month's period began.
        configure(3, THIS_MONTH.minusDays(1));

        assertTrue(jira.getComponent(UserVacationJob.class).runJob(null).isSuccessful());

        // The 3.5 days carried in, less the 2 replayed days, leave 1.5 carry-over, so 20 + 1.5 =
        // 21.5 are available and 2 used: the replayed days are taken from the carry-over first.
        assertEquals(List.of(20.0, 1.5, 21.5, 2.0), days(all(previous).get(1)));
        // Next year's period is created again.
        assertEquals(THIS_MONTH.plusYears(1), all(previous).get(2).getPeriodStartDate());
        // The run records today as the last fire time.
        assertEquals(LocalDate.now(), UserVacations.configuration(jira).getJobLastFireTime());
    }

    @Test
    void recomputingPassesEachRebuiltBalanceOnToTheNextPeriod() {
        // Given two years back, index 1 is last year's period and index 2 the current one.
        UserVacationInstanceModel first = UserVacations.give(jira, UserVacations.type(jira, THIS_MONTH), THIS_MONTH.minusYears(2));
        LocalDate monday = THIS_MONTH.minusYears(1).plusDays(7).with(DayOfWeek.MONDAY);
        RecurringCarryOverVacationTypeService carryOver = jira.getComponent(RecurringCarryOverVacationTypeService.class);
        // Two days used in last year's period give 20 own + 20 carried - 2 = 38 carried into the
        // current one.
        UserVacations.approve(jira, all(first).get(1), new SelectedPeriodModel(monday, monday.plusDays(1)), 2);
        carryOver.updateCarryOverTimeFromGivenInstanceToCurrentInstance(first);
        assertEquals(List.of(20.0, 38.0, 58.0, 0.0), days(all(first).get(2)));

        // A third day in the same period; recomputing every instance brings the carry-over down to
        // 37.
        UserVacations.approve(jira, all(first).get(1), new SelectedPeriodModel(monday.plusDays(7), monday.plusDays(7)), 1);
        carryOver.updateRecurringVacationsWithCarryOverForAllInstances();
        assertEquals(List.of(20.0, 37.0, 57.0, 0.0), days(all(first).get(2)));
    }

    @Test
    void jobIsScheduledAtTheConfiguredHourAndRemoved() {
        UserVacationJob job = jira.getComponent(UserVacationJob.class);
        StandinScheduler scheduler = (StandinScheduler) jira.getComponent(SchedulerService.class);
        JobRunnerKey key = JobRunnerKey.of("pl.com.tt.apdc.vacationmanager");
        configure(5, null);
        // Reloading reads hour 5 from the configuration and schedules a daily cron at second 0,
        // minute 0, hour 5.
        job.reloadJobRunner();

        assertEquals("0 0 5 * * ?", scheduler.getJobsByJobRunnerKey(key).get(0).getSchedule().getCronExpression());
        // The job runs under its fixed id.
        assertTrue(scheduler.runJob(JobId.of("RecalculateRecurringCarryOverTimeJob")).isSuccessful());
        job.unscheduleAllJobs();
        // With no hour configured, registering the runner leaves no job scheduled.
        configure(null, null);
        job.registerJobRunner();
        assertTrue(scheduler.getJobsByJobRunnerKey(key).isEmpty());
    }

    @Test
    void workdaysLeaveOutWeekendsAndHolidays() {
        WorkdaysService workdays = jira.getComponent(WorkdaysService.class);
        // A yearly holiday on 4 June 2020 repeats on Tuesday 2024-06-04, the day after MONDAY.
        jira.getComponent(HolidayDataService.class).create(UserVacations.configuration(jira).getDefaultHolidayScheme(),
                LocalDate.of(2020, 6, 4), HolidayDataService.HolidayType.YEARLY, "Yearly");

        // From Monday to Sunday inclusive, the free days are the holiday Tuesday and the weekend,
        // so 7 - 3 = 4 workdays at 480 minutes each.
        assertEquals(List.of(MONDAY.plusDays(1), MONDAY.plusDays(5), MONDAY.plusDays(6)),
                workdays.getFreeDaysBetween(jira.user("employee1"), MONDAY, MONDAY.plusDays(6)));
        assertEquals(4, workdays.getWorkdaysCount(jira.user("employee1"), MONDAY, MONDAY.plusDays(6)));
        assertEquals(4 * 480, workdays.getWorkMinutesCount(jira.user("employee1"), MONDAY, MONDAY.plusDays(6)));
        // An end date before the start date is refused.
        assertThrows(IllegalArgumentException.class, () -> workdays.getWorkMinutesCount(jira.user("employee1"), MONDAY, MONDAY.minusDays(1)));
    }

    @Test
    void timeOfAPeriodIsTakenFromTheBalance() {
        VacationTypeModel type = UserVacations.type(jira, null);
        UserVacationInstanceModel instance = UserVacations.give(jira, type, LocalDate.of(2024, 1, 1));
        UserVacationTimeService time = jira.getComponent(UserVacationTimeService.class);
        UserVacationDurationCalculatorService calculator = jira.getComponent(UserVacationDurationCalculatorService.class);
        SelectedPeriodModel week = new SelectedPeriodModel(MONDAY, MONDAY.plusDays(6));
        SelectedPeriodModel halfDay = new SelectedPeriodHalfDailyModel(MONDAY, HalfDayType.PM);
        // The week has five workdays and no holiday, giving 5 days and no minutes; a PM half day
        // is 240 minutes, half of 480.
        assertEquals(new VacationUsedTime(valueOf(5), 0), time.calculateVacationUsedTime(jira.user("employee1"), type, week));
        assertEquals(240, time.calculateVacationUsedMinutes(jira.user("employee1"), type, halfDay));

        // These thresholds turn minutes into days: a 420-minute hourly period is at least 360
        // minutes and is charged as 1 day.
        type.setMinutesCountToChangeToFullDays(360);
        type.setMinutesCountToGetFromHalfDays(240);
        UserVacationRequest.UserVacationRequestBuilder request = UserVacationRequest.builder().user(jira.user("employee1")).vacationType(type);
        SelectedPeriodModel sevenHours = new SelectedPeriodHourlyModel(MONDAY.atTime(8, 0), 420);
        assertEquals(1, calculator.calculateForInstance(request.selectedPeriod(sevenHours).build(), instance).getDays().intValue());
        // With only 30 minutes left, 90 minutes cannot come from minutes. The result of 0.5 days
        // and -150 minutes fits half a day of 240 minutes being charged, with 240 - 90 = 150
        // minutes over.
        VacationDuration broken = calculator.calculateForInstance(request.selectedPeriod(new SelectedPeriodHourlyModel(
                MONDAY.atTime(8, 0), 90)).build(), instance.toBuilder().availableMinutes(30).build());
        assertEquals(List.of(0.5, -150.0), List.of(broken.getDays().doubleValue(), (double) broken.getMinutes()));

        // Charging the half day moves 0.5 from available to used.
        instances.useVacation(instance, calculator.calculateForInstance(request.selectedPeriod(halfDay).build(), instance));
        assertEquals(List.of(20.0, 0.0, 19.5, 0.5), days(instances.getById(instance.getId())));
        // Restoring 0.5 days returns true and brings the balance back; adding 2 carry-over days
        // then gives 20 + 2 = 22 available and nothing used.
        assertTrue(instances.restoreDaysAndMinutes(instances.getById(instance.getId()), ZERO, new BigDecimal("0.5"), 0, 0));
        assertEquals(List.of(20.0, 2.0, 22.0, 0.0), days(instances.updateCarryOverDaysAndMinutes(instances.getById(instance.getId()),
                valueOf(2), 0)));
    }

    @Test
    void instancesAreFoundByUserTypeDatesAndBalance() {
        VacationTypeModel type = UserVacations.type(jira, null);
        UserVacationInstanceModel instance = UserVacations.give(jira, type, LocalDate.of(2024, 1, 1));
        UserVacationRequest.UserVacationRequestBuilder request = UserVacationRequest.builder().user(jira.user("employee1")).vacationType(type);

        // Monday to Friday is 5 workdays, within the 20 days.
        assertTrue(instances.getInstanceWithSufficientAvailableTime(request.selectedPeriod(
                new SelectedPeriodModel(MONDAY, MONDAY.plusDays(4))).build()).isPresent());
        // MONDAY plus six weeks spans 43 days, or 31 workdays, which is more than 20, so no
        // instance fits.
        assertFalse(instances.getInstanceWithSufficientAvailableTime(request.selectedPeriod(
                new SelectedPeriodModel(MONDAY, MONDAY.plusWeeks(6))).build()).isPresent());
        assertEquals(instance.getId(), instances.getInstanceBetweenDates(jira.user("employee1"), type, MONDAY, MONDAY).getId());
        // Once a document on MONDAY exists, new dates from July to December that no longer cover
        // it are not valid.
        UserVacations.approve(jira, instance, new SelectedPeriodModel(MONDAY, MONDAY), 1);
        assertFalse(instances.isNewDatesValid(instance, LocalDate.of(2024, 7, 1), LocalDate.of(2024, 12, 31)));
        // The two checks below take only the type, so they act for the logged-in user, and
        // employee1 logs in first.
        jira.loginAs("employee1");
        // The instance has whole days left, so a half day is available, but it holds no minutes.
        assertTrue(instances.hasAnyInstanceAvailableHalfDay(type));
        assertFalse(instances.hasAnyInstanceNonZeroAvailableMinutes(type));
    }
}
