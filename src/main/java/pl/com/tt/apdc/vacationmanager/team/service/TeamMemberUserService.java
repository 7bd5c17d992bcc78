/*
 * Reads user memberships from TeamMemberUserDAO and turns them into models holding the live Jira
 * user. Lookups go by team and role or by user, and both end in toModels, which resolves each
 * stored user id through UserManager and builds a TeamModel from the row's team.
 */
package pl.com.tt.apdc.vacationmanager.team.service;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamMemberUserDAO;
import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamMemberUserEntity;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberUserModel;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;

@Named
public class TeamMemberUserService {

    private final TeamMemberUserDAO teamMemberUserDAO;
    private final UserManager userManager;

    @Inject
    public TeamMemberUserService(TeamMemberUserDAO teamMemberUserDAO, @ComponentImport UserManager userManager) {
        this.teamMemberUserDAO = teamMemberUserDAO;
        this.userManager = userManager;
    }

    public List<TeamMemberUserModel> getByTeam(TeamModel team, TeamRole role) {
        return toModels(teamMemberUserDAO.getByTeam(team.getId(), role));
    }

    public List<TeamMemberUserModel> getByUser(ApplicationUser user) {
        // Returns the user's direct memberships in every team and role; memberships through groups
        // are not included.
        return toModels(teamMemberUserDAO.getByUserId(user.getId()));
    }

    public boolean isMemberAlreadyExists(TeamModel team, TeamRole role, ApplicationUser user) {
        // A null user answers false without a query.
        return user != null && !teamMemberUserDAO.get(team.getId(), role, user.getId()).isEmpty();
    }

    /** Leaves out members whose Jira user is gone (TeamIntegrityCheckTask deletes them). */
    private List<TeamMemberUserModel> toModels(List<TeamMemberUserEntity> entities) {
        List<TeamMemberUserModel> models = new ArrayList<>();
        for (TeamMemberUserEntity entity : entities) {
            // getUserById returns an Optional, so a row whose user id no longer resolves adds
            // nothing.
            userManager.getUserById(entity.getUserId()).ifPresent(user -> models.add(
                    new TeamMemberUserModel(entity.getID(), new TeamModel(entity.getTeam()), user, entity.getRole())));
        }
        return models;
    }
}
