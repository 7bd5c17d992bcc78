/*
 * Checks the team integrity task, which drops team memberships whose user or group no longer
 * exists in the directory. The test builds one team with members of both kinds and both roles. It
 * deletes one user and one group after adding them, runs the task once, and compares what remains
 * in the membership tables.
 */
package pl.com.tt.apdc.vacationmanager.team.integrity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.atlassian.jira.security.groups.GroupManager;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamMemberGroupDAO;
import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamMemberUserDAO;
import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamMemberGroupEntity;
import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamMemberUserEntity;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import standin.StandinJira;
import standin.StandinUsers;

class TeamIntegrityCheckTaskTest {

    private StandinJira jira;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
    }

    @AfterEach
    void stop() {
        jira.close();
    }

    @Test
    void removesMembershipsOfDeletedUsersAndGroupsOnly() {
        // The environment's GroupManager is also its user directory, so it is cast in order to
        // create and delete users and groups.
        StandinUsers directory = (StandinUsers) jira.getComponent(GroupManager.class);
        TeamManagerService teams = jira.getComponent(TeamManagerService.class);
        TeamModel team = teams.create(new TeamBean(null, "Dev", ""));
        teams.addUserToTeam(team, TeamRole.USER, jira.user("employee1"));
        teams.addUserToTeam(team, TeamRole.SUPERVISOR, jira.user("supervisor"));
        teams.addUserToTeam(team, TeamRole.USER, directory.createUser("leaver", "Leaver", "leaver"));
        teams.addGroupToTeam(team, TeamRole.USER, directory.getGroup("jira-users"));
        teams.addGroupToTeam(team, TeamRole.SUPERVISOR, directory.createGroup("old-group"));
        // Deleting after the memberships are written leaves rows pointing at missing entities,
        // which the task has to find.
        directory.deleteUser("leaver");
        directory.deleteGroup("old-group");

        jira.getComponent(TeamIntegrityCheckTask.class).checkAndFixIntegrityIssues();

        // User memberships are compared as a set of user ids, ignoring order; existing users in
        // both roles survive.
        assertEquals(Set.of(jira.user("employee1").getId(), jira.user("supervisor").getId()),
                jira.getComponent(TeamMemberUserDAO.class).getAll().stream()
                        .map(TeamMemberUserEntity::getUserId).collect(Collectors.toSet()));
        // Only jira-users remains, and the supervisor row for old-group is gone.
        assertEquals(List.of("jira-users"), jira.getComponent(TeamMemberGroupDAO.class).getAll().stream()
                .map(TeamMemberGroupEntity::getGroupName).collect(Collectors.toList()));
    }
}
