/*
 * Stores the links between a team, a role and a Jira user id, and queries them by team and role,
 * by user, or by all three. The queries are built through the private find helper with bound
 * parameters, and the results are fixed-size lists backed by the arrays Active Objects returns.
 * Roles are stored and matched by their constant name.
 */
package pl.com.tt.apdc.vacationmanager.team.db.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.DBParam;
import net.java.ao.Query;

import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamMemberUserEntity;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;

@Named
public class TeamMemberUserDAO {

  private static final String WHERE_TEAM = TeamMemberUserEntity.TEAM_ID_COLUMN + " = ?";
  private static final String WHERE_TEAM_ROLE = WHERE_TEAM + " AND " + TeamMemberUserEntity.ROLE_COLUMN + " = ?";

  private final ActiveObjects activeObjects;

  @Inject
  public TeamMemberUserDAO(@ComponentImport ActiveObjects activeObjects) {
    this.activeObjects = activeObjects;
  }

  /**
   * The role goes in as role.name(), which the lookups below compare against.
   */
  public TeamMemberUserEntity create(Integer teamId, TeamRole role, Long userId) {
    return activeObjects.create(TeamMemberUserEntity.class,
        new DBParam(TeamMemberUserEntity.TEAM_ID_COLUMN, teamId),
        new DBParam(TeamMemberUserEntity.ROLE_COLUMN, role.name()),
        new DBParam(TeamMemberUserEntity.USER_ID_COLUMN, userId));
  }

  public List<TeamMemberUserEntity> getAll() {
    return Arrays.asList(activeObjects.find(TeamMemberUserEntity.class));
  }

  public List<TeamMemberUserEntity> getByTeam(Integer teamId, TeamRole role) {
    return Arrays.asList(find(WHERE_TEAM_ROLE, teamId, role.name()));
  }

  /**
   * Covers every team and role the user id is linked to.
   */
  public List<TeamMemberUserEntity> getByUserId(Long userId) {
    return Arrays.asList(find(TeamMemberUserEntity.USER_ID_COLUMN + " = ?", userId));
  }

  /**
   * Nothing here prevents duplicates, so more than one row can match; removal deletes each one.
   */
  public List<TeamMemberUserEntity> get(Integer teamId, TeamRole role, Long userId) {
    return Arrays.asList(find(WHERE_TEAM_ROLE + " AND " + TeamMemberUserEntity.USER_ID_COLUMN + " = ?",
        teamId, role.name(), userId));
  }

  public void delete(Integer id) {
    activeObjects.delete(activeObjects.get(TeamMemberUserEntity.class, id));
  }

  /**
   * Removes all rows of the team, whatever their role.
   */
  public void deleteByTeam(Integer teamId) {
    activeObjects.delete(find(WHERE_TEAM, teamId));
  }

  private TeamMemberUserEntity[] find(String where, Object... params) {
    return activeObjects.find(TeamMemberUserEntity.class, Query.select().where(where, params));
  }

}
