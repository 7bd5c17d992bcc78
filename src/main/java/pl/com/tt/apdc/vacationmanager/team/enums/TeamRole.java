/*
 * Role of a team member, stored in member rows by constant name.
 */
package pl.com.tt.apdc.vacationmanager.team.enums;

public enum TeamRole {
    USER,
    SUPERVISOR
}
