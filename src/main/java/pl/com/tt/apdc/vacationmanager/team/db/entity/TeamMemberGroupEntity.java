package pl.com.tt.apdc.vacationmanager.team.db.entity;

import net.java.ao.Entity;

import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;

/**
 * A Jira group (by group name) holding a role in a team; its users belong to the team in that role.
 */
public interface TeamMemberGroupEntity extends Entity {

    String TEAM_ID_COLUMN = "TEAM_ID";
    String ROLE_COLUMN = "ROLE";
    String GROUP_NAME_COLUMN = "GROUP_NAME";

    TeamEntity getTeam();

    TeamRole getRole();

    String getGroupName();
}
