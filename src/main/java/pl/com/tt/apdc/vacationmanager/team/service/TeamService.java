/*
 * Answers who belongs to which team, combining direct user members with the users of member
 * groups. Membership lookups go through TeamMemberUserService and TeamMemberGroupService. Group
 * members are expanded through GroupManager, and distinct() removes repeats, relying on the
 * equality of ApplicationUser and TeamModel. The methods that scan every team, getAllUsersWithRole
 * and getAllGroupedByUsers, run the member queries once per team and role.
 */
package pl.com.tt.apdc.vacationmanager.team.service;

import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamDAO;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberGroupModel;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberUserModel;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;

/** A user is in a team in a role as a user member or through a group member; returned lists are fresh. */
@Named
public class TeamService {

    private final TeamDAO teamDAO;
    private final TeamMemberUserService teamMemberUserService;
    private final TeamMemberGroupService teamMemberGroupService;
    private final GroupManager groupManager;

    @Inject
    public TeamService(TeamDAO teamDAO, TeamMemberUserService teamMemberUserService,
            TeamMemberGroupService teamMemberGroupService, @ComponentImport GroupManager groupManager) {
        this.teamDAO = teamDAO;
        this.teamMemberUserService = teamMemberUserService;
        this.teamMemberGroupService = teamMemberGroupService;
        this.groupManager = groupManager;
    }

    public Optional<TeamModel> getById(Integer id) {
        // A null from the DAO becomes an empty Optional.
        return Optional.ofNullable(teamDAO.getById(id)).map(TeamModel::new);
    }

    public List<TeamModel> getAll() {
        return teamDAO.getAll().stream().map(TeamModel::new).collect(Collectors.toCollection(ArrayList::new));
    }

    public boolean isAlreadyExistsWithName(String name) {
        // True if any team row has exactly this name, checked as a one-name lookup.
        return !teamDAO.getByNames(Collections.singleton(name)).isEmpty();
    }

    public List<TeamModel> getAllTeamsForUser(ApplicationUser user) {
        // A predicate that accepts every role, so a team counts if the user holds any role in it.
        return getTeamsForUser(user, role -> true);
    }

    public List<TeamModel> getAllTeamsForUser(ApplicationUser user, TeamRole teamRole) {
        return getTeamsForUser(user, role -> role == teamRole);
    }

    public boolean isUserHasTeamRole(ApplicationUser user, TeamRole teamRole) {
        return !getAllTeamsForUser(user, teamRole).isEmpty();
    }

    /**
     * Direct users and the users of each member group are joined, then distinct() lists each
     * person once; a user who is a direct member and also in a member group appears a single time.
     */
    public List<ApplicationUser> getApplicationUsersForTeam(TeamModel team, TeamRole teamRole) {
        Stream<ApplicationUser> users = teamMemberUserService.getByTeam(team, teamRole).stream()
                .map(TeamMemberUserModel::getUser);
        Stream<ApplicationUser> groupUsers = teamMemberGroupService.getByTeam(team, teamRole).stream()
                .flatMap(member -> groupManager.getUsersInGroup(member.getGroup()).stream());
        return Stream.concat(users, groupUsers).distinct().collect(Collectors.toCollection(ArrayList::new));
    }

    public List<ApplicationUser> getAllUsersWithRole(TeamRole teamRole) {
        return getAll().stream()
                .flatMap(team -> getApplicationUsersForTeam(team, teamRole).stream())
                .distinct().collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Takes the teams where the given user is a supervisor, then collects the USER-role members of
     * those teams. The supervisor shows up too when also a USER member of one of those teams.
     */
    public List<ApplicationUser> getAllUsersSupervisedBy(ApplicationUser supervisor) {
        return getAllTeamsForUser(supervisor, TeamRole.SUPERVISOR).stream()
                .flatMap(team -> getApplicationUsersForTeam(team, TeamRole.USER).stream())
                .distinct().collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Every team is visited once per role. The value is a Set, so a user holding both roles in a
     * team, for example team A as USER and as SUPERVISOR, still maps to A only once. Users of no
     * team are absent from the map.
     */
    public Map<ApplicationUser, Set<TeamModel>> getAllGroupedByUsers() {
        Map<ApplicationUser, Set<TeamModel>> teamsByUsers = new HashMap<>();
        for (TeamModel team : getAll()) {
            for (TeamRole role : TeamRole.values()) {
                for (ApplicationUser user : getApplicationUsersForTeam(team, role)) {
                    teamsByUsers.computeIfAbsent(user, key -> new HashSet<>()).add(team);
                }
            }
        }
        return teamsByUsers;
    }

    /**
     * Finds teams through two paths: the user's direct memberships, and memberships of the Jira
     * groups the user is in. Both are filtered by role, and distinct() drops a team reached both
     * ways, using TeamModel's value equality.
     */
    private List<TeamModel> getTeamsForUser(ApplicationUser user, Predicate<TeamRole> roleFilter) {
        Stream<TeamModel> asUser = teamMemberUserService.getByUser(user).stream()
                .filter(member -> roleFilter.test(member.getRole()))
                .map(TeamMemberUserModel::getTeam);
        Stream<TeamModel> asGroupUser = teamMemberGroupService.getByGroups(groupManager.getGroupsForUser(user)).stream()
                .filter(member -> roleFilter.test(member.getRole()))
                .map(TeamMemberGroupModel::getTeam);
        return Stream.concat(asUser, asGroupUser).distinct().collect(Collectors.toCollection(ArrayList::new));
    }
}
