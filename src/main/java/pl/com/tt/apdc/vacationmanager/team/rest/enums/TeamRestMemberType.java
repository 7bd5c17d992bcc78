/*
 * Whether a team member in a request is a single user or a group.
 */
package pl.com.tt.apdc.vacationmanager.team.rest.enums;

public enum TeamRestMemberType {
    USER,
    GROUP
}
