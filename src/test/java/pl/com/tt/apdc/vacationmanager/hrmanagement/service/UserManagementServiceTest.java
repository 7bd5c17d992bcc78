/*
 * Tests how UserManagementService decides group membership. start maps HR to hr-team and creates a
 * Developers team with employee1 as USER and supervisor as SUPERVISOR. As a result, HR members
 * come from the configured group, while USERS and SUPERVISORS come from team roles. The service is
 * fetched after this set-up and shared by the tests.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.jira.avatar.Avatar;
import com.atlassian.jira.user.ApplicationUser;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import standin.StandinJira;

class UserManagementServiceTest {

    private StandinJira jira;
    private UserManagementService service;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
        ConfigurationBean configuration = new ConfigurationBean(jira.getComponent(ConfigurationService.class).getConfiguration());
        // Saving a changed copy replaces the HR group mapping before any test reads it.
        configuration.getGroups().put(VmGroup.HR, "hr-team");
        jira.getComponent(ConfigurationManagerService.class).put(configuration);
        TeamManagerService teams = jira.getComponent(TeamManagerService.class);
        TeamModel team = teams.create(new TeamBean(null, "Developers", ""));
        teams.addUserToTeam(team, TeamRole.USER, jira.user("employee1"));
        teams.addUserToTeam(team, TeamRole.SUPERVISOR, jira.user("supervisor"));
        service = jira.getComponent(UserManagementService.class);
    }

    @AfterEach
    void stop() {
        jira.close();
    }

    @Test
    void usersOfAGroupComeFromTheConfiguredGroupOrTheTeamRoles() {
        // ADMIN lists nobody here, even though isUserInGroup below reports admin as in ADMIN, so
        // the two methods answer differently for that group.
        assertEquals(List.of("hr"), names(VmGroup.HR));
        assertEquals(List.of("employee1"), names(VmGroup.USERS));
        assertEquals(List.of("supervisor"), names(VmGroup.SUPERVISORS));
        assertEquals(List.of(), names(VmGroup.ADMIN));
    }

    @Test
    void membershipFollowsPermissionGroupAndTeamRole() {
        assertTrue(service.isUserInGroup(jira.user("admin"), VmGroup.ADMIN));
        // hr is not an admin, admin is not HR once HR maps to hr-team, and a USER role does not
        // make employee1 a supervisor.
        assertFalse(service.isUserInGroup(jira.user("hr"), VmGroup.ADMIN));
        assertFalse(service.isUserInGroup(jira.user("admin"), VmGroup.HR));
        assertFalse(service.isUserInGroup(jira.user("employee1"), VmGroup.SUPERVISORS));
        assertTrue(service.isUserInGroup(jira.user("supervisor"), VmGroup.SUPERVISORS));

        jira.loginAs("hr");
        assertTrue(service.isLoggedUserInGroup(VmGroup.HR));
        // The logged-in user is hr, so the name comparison ignores case.
        assertTrue(service.isLoggedUser("HR"));
        assertFalse(service.isLoggedUser("admin"));
    }

    @Test
    void avatarUrlIsTheAbsoluteUrlOfTheUsersAvatar() {
        // The second user is the one whose avatar is asked for. The test only requires an absolute
        // http URL containing that user's name.
        String url = service.getAvatarUrl(jira.user("admin"), jira.user("employee1"), Avatar.Size.SMALL);
        assertTrue(url.startsWith("http://") && url.contains("employee1"), url);
    }

    /**
     * Names are sorted so the assertions do not depend on the order the service returns users in.
     */
    private List<String> names(VmGroup group) {
        return service.getVacationUsersInGroup(group).stream().map(ApplicationUser::getName).sorted()
                .collect(Collectors.toList());
    }
}
