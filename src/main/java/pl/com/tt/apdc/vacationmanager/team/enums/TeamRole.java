package pl.com.tt.apdc.vacationmanager.team.enums;

/**
 * The role a user or group member holds in a team. Stored by name.
 */
public enum TeamRole {
    USER,
    SUPERVISOR
}
