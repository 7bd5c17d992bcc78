/*
 * Changes teams and their memberships. It creates and updates team rows through TeamDAO, adds or
 * removes user and group members through their DAOs, and returns models built from what was
 * written. Deleting a team first clears both kinds of member rows, then removes the team. Adding a
 * member does not check for an existing one; TeamMemberUserService and TeamMemberGroupService
 * offer isMemberAlreadyExists for callers that need it.
 */
package pl.com.tt.apdc.vacationmanager.team.service;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.user.ApplicationUser;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamDAO;
import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamMemberGroupDAO;
import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamMemberUserDAO;
import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamMemberGroupEntity;
import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamMemberUserEntity;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberGroupModel;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberUserModel;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;

@Named
public class TeamManagerService {

    private final TeamDAO teamDAO;
    private final TeamMemberUserDAO teamMemberUserDAO;
    private final TeamMemberGroupDAO teamMemberGroupDAO;

    @Inject
    public TeamManagerService(TeamDAO teamDAO, TeamMemberUserDAO teamMemberUserDAO,
            TeamMemberGroupDAO teamMemberGroupDAO) {
        this.teamDAO = teamDAO;
        this.teamMemberUserDAO = teamMemberUserDAO;
        this.teamMemberGroupDAO = teamMemberGroupDAO;
    }

    public TeamModel create(TeamBean teamBean) {
        return new TeamModel(teamDAO.create(teamBean));
    }

    public TeamModel update(TeamBean teamBean) {
        return new TeamModel(teamDAO.update(teamBean));
    }

    /**
     * Member rows point at the team row through TEAM_ID, so they are removed before the team
     * itself.
     */
    public void delete(TeamModel team) {
        teamMemberUserDAO.deleteByTeam(team.getId());
        teamMemberGroupDAO.deleteByTeam(team.getId());
        teamDAO.delete(team.getId());
    }

    public TeamMemberUserModel addUserToTeam(TeamModel team, TeamRole role, ApplicationUser user) {
        // Stores the user by id and returns a model built from the arguments plus the new row id,
        // without reading the row back.
        TeamMemberUserEntity entity = teamMemberUserDAO.create(team.getId(), role, user.getId());
        return new TeamMemberUserModel(entity.getID(), team, user, role);
    }

    public TeamMemberGroupModel addGroupToTeam(TeamModel team, TeamRole role, Group group) {
        // Stores the group by name, so a group renamed later no longer matches this row.
        TeamMemberGroupEntity entity = teamMemberGroupDAO.create(team.getId(), role, group.getName());
        return new TeamMemberGroupModel(entity.getID(), team, group, role);
    }

    public void removeUserFromTeam(TeamModel team, TeamRole role, ApplicationUser user) {
        // Deletes every matching row, which also clears duplicates; with no match, nothing
        // happens.
        teamMemberUserDAO.get(team.getId(), role, user.getId()).forEach(member -> teamMemberUserDAO.delete(member.getID()));
    }

    public void removeGroupFromTeam(TeamModel team, TeamRole role, Group group) {
        // Matches by team, role and group name, and deletes each matching row by id.
        teamMemberGroupDAO.get(team.getId(), role, group.getName()).forEach(member -> teamMemberGroupDAO.delete(member.getID()));
    }
}
