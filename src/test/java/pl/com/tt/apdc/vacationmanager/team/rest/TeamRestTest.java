/*
 * Exercises the team REST resource, by default as an admin: creating, listing, updating and
 * deleting teams, adding and removing user and group members, and the error responses. Failures
 * surface as a WebApplicationException whose response carries an ErrorContainerBean, which the
 * refused helpers unpack. Names sent with surrounding spaces are trimmed in the create, add,
 * remove and update calls tested here. The last test runs one validator from two threads at once.
 */
package pl.com.tt.apdc.vacationmanager.team.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorInfoBean;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamInfoBean;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamMemberGroupBean;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamMemberManagementBean;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamMemberUserBean;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamMembersInfoBean;
import pl.com.tt.apdc.vacationmanager.team.rest.enums.TeamRestMemberType;
import pl.com.tt.apdc.vacationmanager.team.rest.validator.TeamRestValidator;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserBean;
import standin.StandinJira;

class TeamRestTest {

    private static final TeamRestMemberType USER = TeamRestMemberType.USER;
    private static final TeamRestMemberType GROUP = TeamRestMemberType.GROUP;

    private StandinJira jira;
    private TeamRest rest;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
        jira.loginAs("admin");
        rest = jira.create(TeamRest.class);
    }

    @AfterEach
    void stop() {
        jira.close();
    }

    private int create(String name) {
        // Creates a team with no description and returns the id the service assigned, read from
        // the returned bean.
        return ((TeamBean) rest.createNewTeam(new TeamBean(null, name, null)).getEntity()).getId();
    }

    private Response add(int teamId, String name, TeamRestMemberType type, TeamRole role) {
        return rest.addMemberToTeam(teamId, new TeamMemberManagementBean(name, type, role));
    }

    /**
     * Asserts that the call fails with the given HTTP status and returns the whole error list, for
     * cases that expect several errors.
     */
    private static List<ErrorInfoBean> refused(int status, Executable call) {
        WebApplicationException e = assertThrows(WebApplicationException.class, call);
        assertEquals(status, e.getResponse().getStatus());
        return ((ErrorContainerBean) e.getResponse().getEntity()).getErrors();
    }

    /**
     * Checks only the first error's code and field. A null field means the error is not tied to a
     * form field.
     */
    private static void refused(int status, String code, String field, Executable call) {
        ErrorInfoBean error = refused(status, call).get(0);
        assertEquals(code, error.getCode());
        assertEquals(field, error.getField());
    }

    private static List<String> names(List<UserBean> users) {
        // Sorted so that assertions do not depend on the order in which users are returned.
        return users.stream().map(UserBean::getName).sorted().collect(Collectors.toList());
    }

    @Test
    void createsTeamTrimmedAndListsAllTeams() {
        Response response = rest.createNewTeam(new TeamBean(null, "  Dev ", " Developers "));

        // Creation answers 201 with the stored bean, with name and description trimmed.
        assertEquals(201, response.getStatus());
        TeamBean team = (TeamBean) response.getEntity();
        assertEquals("Dev", team.getName());
        assertEquals("Developers", team.getDescription());
        create("Ops");
        // With no user name and an admin caller, every team is listed.
        List<?> all = (List<?>) rest.getTeams(null).getEntity();
        assertEquals(2, all.size());
        assertTrue(all.contains(team));
    }

    @Test
    void refusesBadTeamNames() {
        create("Dev");
        refused(400, "TEAM_NAME_EMPTY", "name", () -> rest.createNewTeam(new TeamBean(null, "  ", null)));
        // 256 characters is already too long for a name, and the same length is tested for
        // descriptions.
        refused(400, "TEAM_NAME_TOO_MANY_CHARACTERS", "name",
                () -> rest.createNewTeam(new TeamBean(null, "x".repeat(256), null)));
        // The clash check trims the new name, so " Dev " matches the existing Dev.
        refused(400, "TEAM_NAME_ALREADY_EXIST", "name", () -> rest.createNewTeam(new TeamBean(null, " Dev ", null)));
        refused(400, "TEAM_DESCRIPTION_TOO_MANY_CHARACTERS", "description",
                () -> rest.createNewTeam(new TeamBean(null, "Ops", "d".repeat(256))));
    }

    @Test
    void addsMembersAndShowsThemByRole() {
        int teamId = create("Dev");

        // The member name is trimmed before the user lookup.
        TeamMemberUserBean user = (TeamMemberUserBean) add(teamId, " employee1 ", USER, TeamRole.USER).getEntity();
        assertEquals("employee1", user.getUser().getName());
        assertEquals(TeamRole.USER, user.getRole());
        TeamMemberGroupBean group = (TeamMemberGroupBean) add(teamId, "hr-team", GROUP, TeamRole.SUPERVISOR).getEntity();
        assertEquals("hr-team", group.getGroupName());
        assertEquals(teamId, group.getTeamId());

        TeamInfoBean info = (TeamInfoBean) rest.getTeamInfo(teamId).getEntity();
        assertEquals("Dev", info.getTeam().getName());
        assertEquals(List.of("employee1"), names(info.getUsers()));
        // Team info expands groups: hr is a supervisor only through the hr-team group.
        assertEquals(List.of("hr"), names(info.getSupervisors()));

        // Members info keeps direct users and groups apart, each split by role, so the group
        // appears only under groupsSupervisors.
        TeamMembersInfoBean members = (TeamMembersInfoBean) rest.getTeamMembersInfo(teamId).getEntity();
        assertEquals(List.of(user), members.getUsers());
        assertEquals(List.of(), members.getSupervisors());
        assertEquals(List.of(), members.getGroupsUsers());
        assertEquals(List.of(group), members.getGroupsSupervisors());
    }

    @Test
    void addsAndRemovesGroupsNamedWithSurroundingSpaces() {
        int teamId = create("Dev");

        Response added = add(teamId, " hr-team ", GROUP, TeamRole.USER);
        assertEquals(200, added.getStatus());
        assertEquals("hr-team", ((TeamMemberGroupBean) added.getEntity()).getGroupName());
        add(teamId, "jira-administrators", GROUP, TeamRole.SUPERVISOR);
        // Removal also trims the group name, and it answers 204 with no body.
        assertEquals(204, rest.removeMemberFromTeam(teamId,
                new TeamMemberManagementBean(" jira-administrators ", GROUP, TeamRole.SUPERVISOR)).getStatus());
        assertEquals(List.of(), ((TeamMembersInfoBean) rest.getTeamMembersInfo(teamId).getEntity()).getGroupsSupervisors());
    }

    @Test
    void refusesBadMembers() {
        int teamId = create("Dev");
        add(teamId, "employee1", USER, TeamRole.USER);
        add(teamId, "hr-team", GROUP, TeamRole.USER);

        // A missing team gives 404 with no field.
        refused(404, "TEAM_ID_NOT_EXIST", null, () -> add(teamId + 1, "employee1", USER, TeamRole.USER));
        // A blank name, a missing type and a missing role come back together, in that order, in
        // one 400 response.
        List<ErrorInfoBean> missing = refused(400, () -> add(teamId, " ", null, null));
        assertEquals(List.of("TEAM_MEMBER_NAME_EMPTY", "TEAM_MEMBER_TYPE_EMPTY", "TEAM_MEMBER_ROLE_EMPTY"),
                missing.stream().map(ErrorInfoBean::getCode).collect(Collectors.toList()));
        refused(404, "USER_NOT_EXISTS", "name", () -> add(teamId, "nobody", USER, TeamRole.USER));
        refused(404, "TEAM_GROUP_NOT_EXIST", "name", () -> add(teamId, "no-group", GROUP, TeamRole.USER));
        refused(400, "TEAM_USER_ALREADY_EXIST_IN_TEAM", "name", () -> add(teamId, "employee1", USER, TeamRole.USER));
        // The duplicate code is the same for groups as for users.
        refused(400, "TEAM_USER_ALREADY_EXIST_IN_TEAM", "name", () -> add(teamId, "hr-team", GROUP, TeamRole.USER));
        // Membership is per role: the same user may also supervise.
        assertEquals(200, add(teamId, "employee1", USER, TeamRole.SUPERVISOR).getStatus());
    }

    @Test
    void listsTeamsOfUserDirectAndThroughGroups() {
        int dev = create("Dev");
        int all = create("All");
        create("Other");
        // employee1 belongs to Dev directly and to All through jira-users, and Other stays out of
        // the result.
        add(dev, "employee1", USER, TeamRole.USER);
        add(all, "jira-users", GROUP, TeamRole.USER);

        jira.loginAs("employee1");
        // A user may list their own teams. Names are sorted because team order is not fixed.
        List<?> teams = (List<?>) rest.getTeams("employee1").getEntity();
        assertEquals(List.of("All", "Dev"), teams.stream().map(team -> ((TeamBean) team).getName()).sorted()
                .collect(Collectors.toList()));
        // Membership through a group is enough to read a team's info.
        assertEquals(200, rest.getTeamInfo(all).getStatus());

        // Only admin or HR lists every team; only the user, HR or admin lists a user's teams.
        refused(401, () -> rest.getTeams(null));
        jira.loginAs("employee2");
        refused(401, () -> rest.getTeams("employee1"));
        // employee2 is not a member of Dev, and the refusal comes as 400 rather than 401.
        refused(400, "USER_NOT_IN_TEAM", null, () -> rest.getTeamInfo(dev));
        jira.loginAs("admin");
        assertEquals(2, ((List<?>) rest.getTeams("employee1").getEntity()).size());
    }

    @Test
    void patchKeepsAbsentFields() {
        int teamId = ((TeamBean) rest.createNewTeam(new TeamBean(null, "Dev", "Developers")).getEntity()).getId();
        create("Ops");

        // A null name keeps Dev, while the description is replaced and trimmed.
        TeamBean updated = (TeamBean) rest.updateTeam(teamId, new TeamBean(null, null, " New ")).getEntity();
        assertEquals(new TeamBean(teamId, "Dev", "New"), updated);
        // The id in the body is ignored, and the path id decides which team changes.
        updated = (TeamBean) rest.updateTeam(teamId, new TeamBean(99, " Backend ", null)).getEntity();
        assertEquals(new TeamBean(teamId, "Backend", "New"), updated);
        // An empty description is not treated as absent: it clears the stored one.
        assertEquals(new TeamBean(teamId, "Backend", ""), rest.updateTeam(teamId, new TeamBean(null, "Backend", "")).getEntity());

        refused(400, "TEAM_NAME_EMPTY", "name", () -> rest.updateTeam(teamId, new TeamBean(null, " ", null)));
        // Renaming to another team's name is refused, while sending the team's own name, as above,
        // is accepted.
        refused(400, "TEAM_NAME_ALREADY_EXIST", "name", () -> rest.updateTeam(teamId, new TeamBean(null, "Ops", null)));
    }

    @Test
    void deletesTeamWithItsMembers() {
        int teamId = create("Dev");
        add(teamId, "employee1", USER, TeamRole.USER);
        add(teamId, "hr-team", GROUP, TeamRole.SUPERVISOR);

        assertEquals(204, rest.deleteTeam(teamId).getStatus());

        refused(404, "TEAM_ID_NOT_EXIST", null, () -> rest.getTeamInfo(teamId));
        // Deleting a team also removes its memberships, so employee1 has no teams left.
        assertEquals(List.of(), rest.getTeams("employee1").getEntity());
    }

    @Test
    void removesMembers() {
        int teamId = create("Dev");
        add(teamId, "employee1", USER, TeamRole.USER);
        add(teamId, "hr-team", GROUP, TeamRole.SUPERVISOR);
        TeamMemberManagementBean user = new TeamMemberManagementBean("employee1", USER, TeamRole.USER);
        TeamMemberManagementBean group = new TeamMemberManagementBean("hr-team", GROUP, TeamRole.SUPERVISOR);

        assertEquals(204, rest.removeMemberFromTeam(teamId, user).getStatus());
        assertEquals(204, rest.removeMemberFromTeam(teamId, group).getStatus());

        TeamMembersInfoBean members = (TeamMembersInfoBean) rest.getTeamMembersInfo(teamId).getEntity();
        assertEquals(List.of(), members.getUsers());
        assertEquals(List.of(), members.getGroupsSupervisors());
        // A second removal fails with the same code for a user and for a group.
        refused(404, "USER_NOT_IN_TEAM", "name", () -> rest.removeMemberFromTeam(teamId, user));
        refused(404, "USER_NOT_IN_TEAM", "name", () -> rest.removeMemberFromTeam(teamId, group));
    }

    /**
     * Validates a bean with a blank name 20000 times and counts the calls whose error list does
     * not hold exactly the one expected error.
     */
    private static long wrongErrorCounts(TeamRestValidator validator) {
        TeamMemberManagementBean blank = new TeamMemberManagementBean(" ", USER, TeamRole.USER);
        return LongStream.range(0, 20000).filter(i -> refused(400, () -> validator.validateTeamMemberBean(blank)).size() != 1).count();
    }

    @Test
    void membersValidatedAtTheSameTimeKeepTheirOwnErrors() {
        TeamRestValidator validator = jira.getComponent(TeamRestValidator.class);
        // One loop runs on the common pool while the other runs on the test thread, both through
        // the same validator. Errors kept between calls or shared across threads would make a
        // count nonzero.
        CompletableFuture<Long> other = CompletableFuture.supplyAsync(() -> wrongErrorCounts(validator));
        assertEquals(List.of(0L, 0L), List.of(wrongErrorCounts(validator), other.join()));
    }
}
