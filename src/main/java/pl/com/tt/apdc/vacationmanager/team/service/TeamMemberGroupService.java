/*
 * Reads group memberships from TeamMemberGroupDAO and turns them into models holding the live Jira
 * Group. Every lookup, whether by team, by team and role, or by a set of groups, ends in toModels,
 * which resolves each stored group name through GroupManager. Each row costs one group lookup, and
 * building a TeamModel also loads that row's team.
 */
package pl.com.tt.apdc.vacationmanager.team.service;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamMemberGroupDAO;
import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamMemberGroupEntity;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberGroupModel;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;

@Named
public class TeamMemberGroupService {

    private final TeamMemberGroupDAO teamMemberGroupDAO;
    private final GroupManager groupManager;

    @Inject
    public TeamMemberGroupService(TeamMemberGroupDAO teamMemberGroupDAO, @ComponentImport GroupManager groupManager) {
        this.teamMemberGroupDAO = teamMemberGroupDAO;
        this.groupManager = groupManager;
    }

    public List<TeamMemberGroupModel> getByTeam(TeamModel team) {
        return toModels(teamMemberGroupDAO.getByTeam(team.getId()));
    }

    public List<TeamMemberGroupModel> getByTeam(TeamModel team, TeamRole role) {
        return toModels(teamMemberGroupDAO.getByTeam(team.getId(), role));
    }

    public List<TeamMemberGroupModel> getByGroups(Collection<Group> groups) {
        // Groups are matched by name; an empty collection gives an empty list, because the DAO
        // returns early.
        return toModels(teamMemberGroupDAO.getByGroupNames(
                groups.stream().map(Group::getName).collect(Collectors.toList())));
    }

    public boolean isMemberAlreadyExists(TeamModel team, TeamRole role, Group group) {
        // A null group answers false without a query; otherwise the answer is true if at least one
        // row has this team, role and group name.
        return group != null && !teamMemberGroupDAO.get(team.getId(), role, group.getName()).isEmpty();
    }

    /** Leaves out members whose Jira group is gone (TeamIntegrityCheckTask deletes them). */
    private List<TeamMemberGroupModel> toModels(List<TeamMemberGroupEntity> entities) {
        List<TeamMemberGroupModel> models = new ArrayList<>();
        for (TeamMemberGroupEntity entity : entities) {
            Group group = groupManager.getGroup(entity.getGroupName());
            if (group != null) {
                // Each model gets its own TeamModel, built from the row's team.
                models.add(new TeamMemberGroupModel(entity.getID(), new TeamModel(entity.getTeam()), group, entity.getRole()));
            }
        }
        return models;
    }
}
