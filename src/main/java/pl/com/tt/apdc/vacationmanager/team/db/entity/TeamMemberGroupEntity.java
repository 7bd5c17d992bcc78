package pl.com.tt.apdc.vacationmanager.team.db.entity;

import net.java.ao.Entity;

import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;

/**
 * A Jira group (by group name) holding a role in a team; its users belong to the team in that role.
 */
public interface TeamMemberGroupEntity extends Entity {

    /**
     * Column names derived from the getters below, used in the DAO's query strings.
     */
    String TEAM_ID_COLUMN = "TEAM_ID";
    String ROLE_COLUMN = "ROLE";
    String GROUP_NAME_COLUMN = "GROUP_NAME";

    TeamEntity getTeam();

    void setTeam(TeamEntity team);

    TeamRole getRole();

    void setRole(TeamRole role);

    String getGroupName();

    void setGroupName(String groupName);
}
