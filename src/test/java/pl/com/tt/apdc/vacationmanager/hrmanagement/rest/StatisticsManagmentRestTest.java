/*
 * Tests the statistics REST resource by calling its methods directly and casting each Response
 * entity to its bean. start, logged in as admin, gives the Annual type to employee1 and builds
 * Team A (employee1 as user, supervisor as supervisor) and Team B (employee2 as user). One
 * resource instance per test serves every login change, and refusals are checked as
 * WebApplicationException through assertRefused.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.rest;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import javax.ws.rs.WebApplicationException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;
import pl.com.tt.apdc.vacationmanager.hrmanagement.rest.bean.UserInstancesBean;
import pl.com.tt.apdc.vacationmanager.hrmanagement.rest.bean.UserStatisticsBean;
import pl.com.tt.apdc.vacationmanager.hrmanagement.rest.bean.VacationTypeStatisticsBean;
import pl.com.tt.apdc.vacationmanager.meta.VacationTypes;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import standin.StandinJira;

class StatisticsManagmentRestTest {

    private StandinJira jira;
    /**
     * Created after the data in start and reused, so each call answers for whoever is logged in
     * when it runs.
     */
    private StatisticsManagmentRest rest;
    /**
     * The id of the Annual type created in start, passed as the type id to the by-type call.
     */
    private Integer annualId;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
        jira.loginAs("admin");
        VacationTypeModel annual = VacationTypes.create(jira, "Annual");
        VacationTypes.giveTo(jira, "employee1", annual);
        annualId = annual.getId();
        TeamManagerService teams = jira.getComponent(TeamManagerService.class);
        TeamModel teamA = teams.create(new TeamBean(null, "Team A", null));
        teams.addUserToTeam(teamA, TeamRole.USER, jira.user("employee1"));
        teams.addUserToTeam(teamA, TeamRole.SUPERVISOR, jira.user("supervisor"));
        teams.addUserToTeam(teams.create(new TeamBean(null, "Team B", null)), TeamRole.USER, jira.user("employee2"));
        rest = jira.create(StatisticsManagmentRest.class);
    }

    @AfterEach
    void stop() {
        jira.close();
    }

    @Test
    void byVacationTypeGivesHrEveryTeamUserWithInstancesAndTeams() {
        // Keys are user ids of team members with the USER role. supervisor, who is only a
        // supervisor, is not among them.
        VacationTypeStatisticsBean statistics = byType(annualId, "2024-01-01", "2024-12-31");

        assertEquals("Annual", statistics.getVacationType().getName());
        assertEquals(Set.of(id("employee1"), id("employee2")), statistics.getUserInstances().keySet());
        UserInstancesBean employee1 = statistics.getUserInstances().get(id("employee1"));
        // employee1 has one instance from the giveTo definition and lists Team A. employee2 has an
        // entry with zero instances because the type was never given to them.
        assertEquals(1, employee1.getInstances().size());
        assertEquals("Team A", employee1.getTeams().get(0).getName());
        assertEquals(0, statistics.getUserInstances().get(id("employee2")).getInstances().size());
    }

    @Test
    void byVacationTypeGivesOthersTheUsersTheySuperviseAndRefusesBadInput() {
        // supervisor sees only the user in the team they supervise. employee2, who supervises
        // nobody, gets an empty map rather than a refusal.
        jira.loginAs("supervisor");
        assertEquals(Set.of(id("employee1")), byType(annualId, "2024-01-01", "2024-12-31").getUserInstances().keySet());
        jira.loginAs("employee2");
        assertEquals(Set.of(), byType(annualId, "2024-01-01", "2024-12-31").getUserInstances().keySet());

        // Month 13 fails parsing, a start after the end fails ordering, and an unknown type id
        // 9999 gives 404.
        assertRefused(400, "STRING_DATE_TO_LOCAL_DATE_FAIL", () -> byType(annualId, "2024-13-01", "2024-12-31"));
        assertRefused(400, "START_DATE_IS_NOT_BEFORE_END_DATE", () -> byType(annualId, "2024-02-01", "2024-01-01"));
        assertRefused(404, "ID_NOT_EXIST", () -> byType(9999, "2024-01-01", "2024-12-31"));
    }

    @Test
    void byUserGivesUserFreeDaysAndInstancesPerType() {
        jira.loginAs("employee1");

        // The name is passed as Employee1, while the result names employee1, so the user lookup
        // ignores case.
        UserStatisticsBean statistics = (UserStatisticsBean) rest
                .getInstancesStatisticsByUser("Employee1", "2024-01-01", "2024-01-07").getEntity();

        assertEquals("employee1", statistics.getUser().getName());
        // 2024-01-01 to 2024-01-07 runs Monday through Sunday, so the free days are the weekend
        // dates, returned as strings.
        assertEquals(List.of("2024-01-06", "2024-01-07"), statistics.getFreeDays());
        assertEquals(1, statistics.getVacationKindInstances().get(0).getUserInstances().get(id("employee1")).getInstances().size());
        // The logged-user variant must give an entity equal to the by-name result for the same
        // user and range.
        assertEquals(statistics, rest.getInstancesStatisticsByLoggedUser("2024-01-01", "2024-01-07").getEntity());
    }

    @Test
    void byUserIsOpenToTheUserHrAdminAndTheirSupervisorOnly() {
        // admin and supervisor both get 200 for employee1. employee2, from another team, gets 401,
        // whose code is not checked, and an unknown user gives 404.
        for (String reader : List.of("admin", "supervisor")) {
            jira.loginAs(reader);
            assertEquals(200, rest.getInstancesStatisticsByUser("employee1", "2024-01-01", "2024-01-07").getStatus(), reader);
        }
        jira.loginAs("employee2");
        assertRefused(401, null, () -> rest.getInstancesStatisticsByUser("employee1", "2024-01-01", "2024-01-07"));
        assertRefused(404, "USER_NOT_EXISTS", () -> rest.getInstancesStatisticsByUser("nobody", "2024-01-01", "2024-01-07"));
    }

    private VacationTypeStatisticsBean byType(Integer typeId, String start, String end) {
        return (VacationTypeStatisticsBean) rest.getInstancesStatisticsByVacationType(typeId, start, end).getEntity();
    }

    /**
     * User ids are the keys of the getUserInstances maps.
     */
    private Long id(String userName) {
        return jira.user(userName).getId();
    }

    /**
     * A null code skips the code check. Otherwise only the first error is compared, and the number
     * of errors is not checked.
     */
    private static void assertRefused(int status, String code, Executable call) {
        WebApplicationException refusal = assertThrows(WebApplicationException.class, call);
        assertEquals(status, refusal.getResponse().getStatus());
        if (code != null) {
            assertEquals(code, ((ErrorContainerBean) refusal.getResponse().getEntity()).getErrors().get(0).getCode());
        }
    }
}
