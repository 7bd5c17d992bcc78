/*
 * Removes team memberships whose user or group no longer exists in Jira.
 * checkAndFixIntegrityIssues runs the user pass and then the group pass, and each pass works the
 * same way. It loads every membership row through its DAO and keeps the rows whose stored user id
 * or group name no longer resolves through UserManager or GroupManager. Each such row is logged at
 * error level with its role and team name, then deleted by its ID.
 */
package pl.com.tt.apdc.vacationmanager.team.integrity;

import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.core.integrity.IntegrityCheckTask;
import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamMemberGroupDAO;
import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamMemberUserDAO;
import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamMemberGroupEntity;
import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamMemberUserEntity;

@Named
public class TeamIntegrityCheckTask implements IntegrityCheckTask {

  private static final Logger log = LoggerFactory.getLogger(TeamIntegrityCheckTask.class);

  private final TeamMemberUserDAO teamMemberUserDAO;
  private final TeamMemberGroupDAO teamMemberGroupDAO;
  private final UserManager userManager;
  private final GroupManager groupManager;

  @Inject
  public TeamIntegrityCheckTask(TeamMemberUserDAO teamMemberUserDAO, TeamMemberGroupDAO teamMemberGroupDAO,
      @ComponentImport UserManager userManager, @ComponentImport GroupManager groupManager) {
    this.teamMemberUserDAO = teamMemberUserDAO;
    this.teamMemberGroupDAO = teamMemberGroupDAO;
    this.userManager = userManager;
    this.groupManager = groupManager;
  }

  @Override
  public void checkAndFixIntegrityIssues() {
    removeAllNonExistingUsers();
    removeAllNonExistingGroups();
  }

  /**
   * A user membership counts as missing when getUserById returns an empty Optional. Every row
   * triggers its own lookup, so this pass costs one UserManager call per membership.
   */
  protected void removeAllNonExistingUsers() {
    teamMemberUserDAO.getAll().stream()
        .filter(member -> !userManager.getUserById(member.getUserId()).isPresent())
        .forEach(this::removeNonExistingUserMemberFromTeam);
  }

  /**
   * Groups are looked up by their stored name, and a null result from getGroup marks the row for
   * removal.
   */
  protected void removeAllNonExistingGroups() {
    teamMemberGroupDAO.getAll().stream()
        .filter(member -> groupManager.getGroup(member.getGroupName()) == null)
        .forEach(this::removeNonExistingGroupMemberFromTeam);
  }

  /**
   * The team name is read for the log before delete runs, so the message still shows which team
   * lost the member.
   */
  protected void removeNonExistingUserMemberFromTeam(TeamMemberUserEntity nonExistingMember) {
    log.error("Removing non existing team member user (userId: {}) member (role: {}) from team: {}",
        nonExistingMember.getUserId(), nonExistingMember.getRole(), nonExistingMember.getTeam().getName());
    teamMemberUserDAO.delete(nonExistingMember.getID());
  }

  protected void removeNonExistingGroupMemberFromTeam(TeamMemberGroupEntity nonExistingMember) {
    log.error("Removing non existing team member group (groupName: {}) member (role: {}) from team: {}",
        nonExistingMember.getGroupName(), nonExistingMember.getRole(), nonExistingMember.getTeam().getName());
    teamMemberGroupDAO.delete(nonExistingMember.getID());
  }

}
