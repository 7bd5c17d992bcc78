/*
 * Tests the warning text for user pickers, built from an approved leave of employee1. Each call of
 * message first stores two templates in the configuration, one for a leave under way and one for
 * an upcoming leave, then asks the service for a message; the period given decides which template
 * is used. The tests check placeholder filling, the formatting of periods and lengths, the markup
 * of the substitute, and the cut at 255 characters.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.meta.VacationTypes;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.HalfDayType;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod.SelectedPeriodHalfDailyModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod.SelectedPeriodHourlyModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod.SelectedPeriodModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.VacationDocumentApprovedModel;
import standin.StandinJira;
import standin.StandinUsers;

class UserPickerWarningServiceTest {

    /**
     * This markup is expected in place of the substitute when none is given.
     */
    private static final String NO_SUBSTITUTE = "<span class=\"vm-user-picker-warning-substitute\">no substitute selected</span>";

    private StandinJira jira;
    private VacationTypeModel holiday;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
        // The tests run as employee2, while the leaves belong to employee1.
        jira.loginAs("employee2");
        holiday = VacationTypes.create(jira, "Holiday");
    }

    @AfterEach
    void stop() {
        jira.close();
    }

    /**
     * Writes the two templates before building the message, so each call sees its own texts.
     */
    private String message(String onLeave, String upcomingLeave, SelectedPeriodModel period, ApplicationUser substitute) {
        ConfigurationBean bean = new ConfigurationBean(jira.getComponent(ConfigurationService.class).getConfiguration());
        bean.setUserPickerTextOnLeave(onLeave);
        bean.setUserPickerTextUpLeave(upcomingLeave);
        jira.getComponent(ConfigurationManagerService.class).put(bean);
        return jira.getComponent(UserPickerWarningService.class).createMessage(VacationDocumentApprovedModel.builder()
                .reporter(jira.user("employee1")).substitute(substitute).vacationType(holiday)
                .selectedPeriod(period).build());
    }

    @Test
    void createMessageFillsTheUpcomingLeaveText() {
        // The display name holds an ampersand so the test can check that it is escaped in the
        // markup.
        ApplicationUser substitute = ((StandinUsers) jira.getComponent(UserManager.class)).createUser("sub", "Ann & Bob", "sub");
        LocalDate start = LocalDate.now().plusDays(10);
        // Dates are written as day, short month and two-digit year in English, for example
        // 3/Jun/24.
        String from = DateTimeFormatter.ofPattern("d/MMM/yy", Locale.ENGLISH).format(start);
        String to = DateTimeFormatter.ofPattern("d/MMM/yy", Locale.ENGLISH).format(start.plusDays(1));

        // A two-day leave starting in 10 days uses the upcoming template; ${unknown} has no value
        // and is left as written.
        String message = message("on leave", "${vacationType}|${periodTime}|${lengthOfLeave}|${timeToStartOfLeave}|"
                + "${timeToStartOfLeaveLabel}|${substitute}|${unknown}", new SelectedPeriodModel(start, start.plusDays(1)), substitute);

        // The substitute becomes a user-hover span keyed by user name, with & escaped as &amp;.
        assertEquals("Holiday|" + from + " - " + to + "|2 days|10 days|in 10 days|"
                + "<span class=\"user-hover vm-user-picker-warning-substitute\" rel=\"sub\">Ann &amp; Bob</span>|${unknown}", message);
        // A PM half day is shown as its date plus "afternoon"; the on-leave text is empty here.
        assertEquals(from + " afternoon|10 days", message("", "${periodTime}|${timeToStartOfLeave}",
                new SelectedPeriodHalfDailyModel(start, HalfDayType.PM), null));
    }

    @Test
    void createMessageFillsTheOnLeaveTextAndCutsItAt255Characters() {
        // The leave started 30 minutes ago and lasts 120 minutes, so it is under way and the
        // on-leave template applies.
        SelectedPeriodHourlyModel hourly = new SelectedPeriodHourlyModel(LocalDateTime.now().minusMinutes(30), 120);

        // 120 minutes are shown as 2 h 0 min.
        assertEquals("2 h 0 min|" + NO_SUBSTITUTE, message("${lengthOfLeave}|${substitute}", "upcoming", hourly, null));
        // 200 characters plus the substitute markup exceed 255, so the message is cut at 255.
        assertEquals(("x".repeat(200) + NO_SUBSTITUTE).substring(0, 255), message("x".repeat(200) + "${substitute}", "", hourly, null));
    }
}
