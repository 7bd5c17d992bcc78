/*
 * Checks the Jersey resource filters that guard REST resources. Each filter is built by
 * StandinJira, a user is logged in, and the request filter is invoked with a null request: passing
 * means no exception, and refusing means an UnauthorizedRestException whose first error code is
 * checked. start maps the HR group to hr-team in the saved configuration, so the hr user counts as
 * HR.
 */
package pl.com.tt.apdc.vacationmanager.core.rest.validator.annotation;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.jersey.spi.container.ResourceFilter;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.rest.exception.UnauthorizedRestException;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import standin.StandinJira;

class RestResourceFiltersTest {

    private StandinJira jira;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
        // The configuration is copied into a bean, changed and saved back with put, because the HR
        // mapping is read from the stored configuration.
        ConfigurationBean configuration = new ConfigurationBean(jira.getComponent(ConfigurationService.class).getConfiguration());
        configuration.getGroups().put(VmGroup.HR, "hr-team");
        jira.getComponent(ConfigurationManagerService.class).put(configuration);
    }

    @AfterEach
    void stop() {
        jira.close();
    }

    @Test
    void licenceFilterRefusesEveryCallerWhileThereIsNoLicence() {
        // With no licence installed, every user is refused with 401 and INVALID_LICENSE, including
        // admin and hr, who pass the permission-only filter.
        for (String user : List.of("admin", "hr", "employee1")) {
            jira.loginAs(user);
            UnauthorizedRestException refusal = assertThrows(UnauthorizedRestException.class,
                    () -> jira.create(LicenseRestValidation.class).getRequestFilter().filter(null));
            assertEquals(401, refusal.getResponse().getStatus());
            assertEquals("INVALID_LICENSE", refusal.getErrors().getErrors().get(0).getCode());
        }
    }

    @Test
    void adminOrHrFilterRefusesEveryoneElse() {
        // No team exists in this test, so only admin and hr pass, and employee1 and supervisor are
        // refused.
        assertFilter(jira.create(PermissionRestValidationAdminOrHr.class),
                List.of("admin", "hr"), List.of("employee1", "supervisor"));
    }

    @Test
    void teamRoleFilterAlsoLetsTeamUsersAndSupervisorsThrough() {
        TeamManagerService teams = jira.getComponent(TeamManagerService.class);
        // The team roles added here are what let employee1 and supervisor through; employee2, in
        // no team, is still refused.
        TeamModel team = teams.create(new TeamBean(null, "Developers", ""));
        teams.addUserToTeam(team, TeamRole.USER, jira.user("employee1"));
        teams.addUserToTeam(team, TeamRole.SUPERVISOR, jira.user("supervisor"));

        assertFilter(jira.create(PermissionRestValidationAdminOrHrOrUserOrSupervisor.class),
                List.of("admin", "hr", "employee1", "supervisor"), List.of("employee2"));
    }

    /**
     * One filter instance is reused across several logins, so each call's result depends on who is
     * logged in at that moment. The user name is passed as the assertion message, so a failure
     * names the user. Every refused user must get NO_PERMISSIONS as the first error code.
     */
    private void assertFilter(ResourceFilter filter, List<String> allowed, List<String> refused) {
        for (String user : allowed) {
            jira.loginAs(user);
            assertDoesNotThrow(() -> filter.getRequestFilter().filter(null), user);
        }
        for (String user : refused) {
            jira.loginAs(user);
            UnauthorizedRestException refusal = assertThrows(UnauthorizedRestException.class,
                    () -> filter.getRequestFilter().filter(null), user);
            assertEquals("NO_PERMISSIONS", refusal.getErrors().getErrors().get(0).getCode());
        }
    }
}
