/*
 * Tests the statistics page actions and the team statistics screen against shared data. start,
 * logged in as admin, creates an Annual type given to employee1, puts employee1 into Team A as
 * user and supervisor and into Team B as supervisor, leaves Team C empty, and adds a yearly
 * Christmas holiday to the default scheme. Page actions are checked through the view name that
 * execute returns and through their getters. The team screen is checked by parsing its JSON
 * getters back into beans with Gson.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.action;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.google.gson.Gson;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.meta.VacationTypes;
import pl.com.tt.apdc.vacationmanager.meta.bean.VacationTypeBean;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import pl.com.tt.apdc.vacationmanager.usermanagement.action.StatisticsPersonal;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserBean;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean.HolidaySchemeBean;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidayDataService;
import standin.StandinApplicationProperties;
import standin.StandinJira;

/** The statistics screens: the HR one, the personal one built on it, and the team one. */
class StatisticsTest {

    /**
     * Used only to read the screen's JSON strings back into beans.
     */
    private final Gson gson = new Gson();
    private StandinJira jira;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
        jira.loginAs("admin");
        VacationTypes.giveTo(jira, "employee1", VacationTypes.create(jira, "Annual"));
        TeamManagerService teams = jira.getComponent(TeamManagerService.class);
        TeamModel teamA = teams.create(new TeamBean(null, "Team A", null));
        teams.addUserToTeam(teamA, TeamRole.USER, jira.user("employee1"));
        teams.addUserToTeam(teamA, TeamRole.SUPERVISOR, jira.user("employee1"));
        teams.addUserToTeam(teams.create(new TeamBean(null, "Team B", null)), TeamRole.SUPERVISOR, jira.user("employee1"));
        teams.create(new TeamBean(null, "Team C", null));
        // A YEARLY holiday on 2024-12-25 in the default scheme, which the team screen test reads
        // back as the first holiday of the first scheme.
        jira.getComponent(HolidayDataService.class).create(jira.getComponent(ConfigurationService.class).getConfiguration().getDefaultHolidayScheme(),
                LocalDate.of(2024, 12, 25), HolidayDataService.HolidayType.YEARLY, "Christmas");
    }

    @AfterEach
    void stop() {
        jira.close();
    }

    @Test
    void personalPageShowsTheLoggedInUsersTypesInstancesAndTeams() throws Exception {
        ((StandinApplicationProperties) jira.getComponent(ApplicationProperties.class))
                .setOption("jira.date.time.picker.use.iso8061", true);
        jira.loginAs("employee1");
        Statistics page = jira.create(StatisticsPersonal.class);

        // No licence is installed, so execute returns invalid-license, yet the type, instance and
        // team getters still hold employee1's data.
        assertEquals("invalid-license", page.execute());
        assertEquals("Annual", page.getVacationTypes().get(0).getName());
        // Instances are keyed by user id, and the one entry comes from the definition made by
        // giveTo in start.
        assertEquals(1, page.getInstances().get(0).getUserInstances().get(jira.user("employee1").getId()).getInstances().size());
        // Only teams in which employee1 has a role are listed, so the empty Team C is absent.
        assertEquals(List.of("Team A", "Team B"), page.getTeams().stream().map(TeamModel::getName).sorted().collect(Collectors.toList()));
        assertTrue(page.isMondayFirstDay());
    }

    @Test
    void personalPageIsForTeamUsersAndHrPageForHr() throws Exception {
        // employee2 holds no team role and is refused both pages. admin, who holds no team role
        // either, is refused the personal page but passes the permission check of the HR page and
        // stops at the licence.
        jira.loginAs("employee2");
        assertEquals("invalid-permissions", jira.create(StatisticsPersonal.class).execute());
        assertEquals("invalid-permissions", jira.create(Statistics.class).execute());

        jira.loginAs("admin");
        assertEquals("invalid-permissions", jira.create(StatisticsPersonal.class).execute());
        assertEquals("invalid-license", jira.create(Statistics.class).execute());
    }

    @Test
    void teamScreenGivesItsDataAsJson() {
        jira.loginAs("employee1");
        StatisticsTeam screen = jira.create(StatisticsTeam.class);

        // Team names are sorted by teamNames, so the order of the JSON array does not matter.
        assertEquals(List.of("Team A", "Team B"), teamNames(screen));
        assertEquals("Annual", gson.fromJson(screen.getVacationTypesJsonHTML(), VacationTypeBean[].class)[0].getName());
        HolidaySchemeBean scheme = gson.fromJson(screen.getHolidaySchemesJsonHTML(), HolidaySchemeBean[].class)[0];
        // Holiday dates arrive as yyyy-MM-dd strings, not as date objects.
        assertEquals("2024-12-25", scheme.getHolidays().get(0).getDate());
        assertEquals("employee1", gson.fromJson(screen.getLoggedInUserJsonHTML(), UserBean.class).getName());
        assertFalse(screen.isMondayFirstDay());
    }

    @Test
    void teamScreenShowsHrEveryTeamAndOthersTheirOwn() {
        // Still logged in as admin from start, the screen lists all three teams, including Team C
        // with no members. employee2, with no role, gets an empty list.
        assertEquals(List.of("Team A", "Team B", "Team C"), teamNames(jira.create(StatisticsTeam.class)));

        jira.loginAs("employee2");
        assertEquals(List.of(), teamNames(jira.create(StatisticsTeam.class)));
    }

    /**
     * Parses the teams JSON into TeamBean objects and returns their names sorted.
     */
    private List<String> teamNames(StatisticsTeam screen) {
        return Arrays.stream(gson.fromJson(screen.getTeamsJsonHTML(), TeamBean[].class))
                .map(TeamBean::getName).sorted().collect(Collectors.toList());
    }
}
