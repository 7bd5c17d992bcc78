/*
 * Immutable team membership of a Jira user: its row id, team, user and role.
 */
package pl.com.tt.apdc.vacationmanager.team.model;

import com.atlassian.jira.user.ApplicationUser;

import lombok.Value;

import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;

@Value
public class TeamMemberUserModel {

    Integer id;
    TeamModel team;
    ApplicationUser user;
    TeamRole role;
}
