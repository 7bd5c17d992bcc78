package pl.com.tt.apdc.vacationmanager.team.rest.enums;

/**
 * Kind of team member named in a member request: a Jira user or a Jira group.
 */
public enum TeamRestMemberType {
    USER,
    GROUP
}
