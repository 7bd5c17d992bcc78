package pl.com.tt.apdc.vacationmanager.team.db.entity;

import net.java.ao.Entity;

import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;

/**
 * A Jira user (by user id) holding a role in a team.
 */
public interface TeamMemberUserEntity extends Entity {

    String TEAM_ID_COLUMN = "TEAM_ID";
    String ROLE_COLUMN = "ROLE";
    String USER_ID_COLUMN = "USER_ID";

    TeamEntity getTeam();

    TeamRole getRole();

    Long getUserId();
}
