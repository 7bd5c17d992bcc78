/*
 * Stores the links between a team, a role and a Jira group name, and queries them by team, by
 * role, by group names or by all three. Every lookup is built by the private find helper from a
 * parameterised where clause, and results are returned as fixed-size lists backed by the arrays
 * Active Objects gives back. Roles are stored and matched by their constant name.
 */
package pl.com.tt.apdc.vacationmanager.team.db.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.DBParam;
import net.java.ao.Query;

import org.apache.commons.lang3.StringUtils;

import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamMemberGroupEntity;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;

@Named
public class TeamMemberGroupDAO {

  /**
   * Shared where clause fragments, with their values bound as parameters rather than joined into
   * the SQL.
   */
  private static final String WHERE_TEAM = TeamMemberGroupEntity.TEAM_ID_COLUMN + " = ?";
  private static final String WHERE_TEAM_ROLE = WHERE_TEAM + " AND " + TeamMemberGroupEntity.ROLE_COLUMN + " = ?";

  private final ActiveObjects activeObjects;

  @Inject
  public TeamMemberGroupDAO(@ComponentImport ActiveObjects activeObjects) {
    this.activeObjects = activeObjects;
  }

  /**
   * The role goes in as role.name(), so the lookups below must also match on the name.
   */
  public TeamMemberGroupEntity create(Integer teamId, TeamRole role, String groupName) {
    return activeObjects.create(TeamMemberGroupEntity.class,
        new DBParam(TeamMemberGroupEntity.TEAM_ID_COLUMN, teamId),
        new DBParam(TeamMemberGroupEntity.ROLE_COLUMN, role.name()),
        new DBParam(TeamMemberGroupEntity.GROUP_NAME_COLUMN, groupName));
  }

  public List<TeamMemberGroupEntity> getAll() {
    return Arrays.asList(activeObjects.find(TeamMemberGroupEntity.class));
  }

  public List<TeamMemberGroupEntity> getByTeam(Integer teamId) {
    return Arrays.asList(find(WHERE_TEAM, teamId));
  }

  public List<TeamMemberGroupEntity> getByTeam(Integer teamId, TeamRole role) {
    return Arrays.asList(find(WHERE_TEAM_ROLE, teamId, role.name()));
  }

  public List<TeamMemberGroupEntity> getByGroupNames(Collection<String> groupNames) {
    // "IN ()" is not valid SQL, so no names give no members.
    if (groupNames.isEmpty()) {
      return Collections.emptyList();
    }
    // One placeholder per name; for three names this builds GROUP_NAME IN (?,?,?).
    String where = TeamMemberGroupEntity.GROUP_NAME_COLUMN + " IN (" + StringUtils.repeat("?", ",", groupNames.size()) + ")";
    // The names bind to the placeholders in the collection's iteration order.
    return Arrays.asList(find(where, groupNames.toArray()));
  }

  /**
   * Nothing here prevents duplicate rows, so this can return more than one; callers that remove a
   * membership delete each row returned.
   */
  public List<TeamMemberGroupEntity> get(Integer teamId, TeamRole role, String groupName) {
    return Arrays.asList(find(WHERE_TEAM_ROLE + " AND " + TeamMemberGroupEntity.GROUP_NAME_COLUMN + " = ?",
        teamId, role.name(), groupName));
  }

  public void delete(Integer id) {
    activeObjects.delete(activeObjects.get(TeamMemberGroupEntity.class, id));
  }

  /**
   * Removes every row of the team, of any role; with none found, an empty array is passed to
   * delete.
   */
  public void deleteByTeam(Integer teamId) {
    activeObjects.delete(find(WHERE_TEAM, teamId));
  }

  private TeamMemberGroupEntity[] find(String where, Object... params) {
    return activeObjects.find(TeamMemberGroupEntity.class, Query.select().where(where, params));
  }

}
