/*
 * Immutable team membership of a Jira group: its row id, team, group and role.
 */
package pl.com.tt.apdc.vacationmanager.team.model;

import com.atlassian.crowd.embedded.api.Group;

import lombok.Value;

import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;

@Value
public class TeamMemberGroupModel {

    Integer id;
    TeamModel team;
    Group group;
    TeamRole role;
}
