/*
 * Tests the ViewHolidayScheme action against a StandinJira instance that is rebuilt for each test.
 * Setup runs as admin and creates a "Poland" scheme holding one one-time holiday and one yearly
 * holiday, plus a team whose supervisor is the "supervisor" user. Each test builds the action
 * through view(), calls execute, and checks the returned result string. The first test then reads
 * the scheme and the JSON getters. The second test switches the logged-in user between calls to
 * compare who may open the view.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.action;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean.HolidayDataBean;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean.HolidaySchemeBean;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidayDataService;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeService;
import standin.StandinJira;

class ViewHolidaySchemeTest {

    /**
     * Parses the JSON strings the view exposes into bean arrays, so the holiday and scheme names
     * can be compared in order.
     */
    private final Gson gson = new Gson();
    private StandinJira jira;
    private HolidaySchemeModel scheme;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
        jira.loginAs("admin");
        // The id of this scheme is what the tests pass to the view.
        scheme = jira.getComponent(HolidaySchemeService.class).create(new HolidaySchemeBean(null, "Poland", null));
        HolidayDataService holidays = jira.getComponent(HolidayDataService.class);
        holidays.create(scheme, LocalDate.of(2024, 3, 1), HolidayDataService.HolidayType.ONE_TIME, "Company day");
        holidays.create(scheme, LocalDate.of(2024, 12, 25), HolidayDataService.HolidayType.YEARLY, "Christmas");
        TeamManagerService teams = jira.getComponent(TeamManagerService.class);
        // The second test relies on this SUPERVISOR membership to get the same result as admin for
        // the "supervisor" user.
        teams.addUserToTeam(teams.create(new TeamBean(null, "Team A", null)), TeamRole.SUPERVISOR, jira.user("supervisor"));
    }

    @AfterEach
    void stop() {
        // Closing here makes each test start from a fresh StandinJira with only the setup data.
        jira.close();
    }

    @Test
    void showsTheSchemeYearlyHolidaysFirstAndAllSchemes() throws Exception {
        ViewHolidayScheme view = view(scheme.getId());

        assertEquals("invalid-license", view.execute());
        assertEquals("Poland", view.getScheme().getName());
        // Christmas is expected first even though it falls later in the year than the company day,
        // because yearly holidays come before one-time ones.
        assertEquals(List.of("Christmas", "Company day"), Arrays.stream(gson.fromJson(view.getAllHolidaysJsonHTML(), HolidayDataBean[].class))
                .map(HolidayDataBean::getName).collect(Collectors.toList()));
        // The list includes a "Default holiday scheme" that setup never creates. It is expected
        // before "Poland".
        assertEquals(List.of("Default holiday scheme", "Poland"), Arrays.stream(gson.fromJson(view.getAllHolidaySchemesJsonHTML(),
                HolidaySchemeBean[].class)).map(HolidaySchemeBean::getName).collect(Collectors.toList()));
        assertEquals("Default holiday scheme", view.getDefaultHolidayScheme().getName());
    }

    @Test
    void unknownSchemeIsAnErrorAndTheViewIsForHrAndSupervisors() throws Exception {
        // Setup never creates a scheme with id 9999, so the lookup fails and execute returns
        // "error".
        assertEquals("error", view(9999).execute());
        jira.loginAs("supervisor");
        assertEquals("invalid-license", view(scheme.getId()).execute());
        jira.loginAs("employee1");
        assertEquals("invalid-permissions", view(scheme.getId()).execute());
    }

    /**
     * Builds a new action for each call and sets only the scheme id. Running execute is left to
     * the caller.
     */
    private ViewHolidayScheme view(Integer schemeId) {
        ViewHolidayScheme view = jira.create(ViewHolidayScheme.class);
        view.setSchemeId(schemeId);
        return view;
    }
}
