/*
 * Error codes for team REST validation; each constant's name() is the code string placed in the
 * validator's REST exceptions.
 */
package pl.com.tt.apdc.vacationmanager.team.rest.enums;

public enum TeamRestError {

    TEAM_ID_NOT_EXIST,
    TEAM_NAME_ALREADY_EXIST,
    USER_NOT_IN_TEAM,
    TEAM_NAME_EMPTY,
    TEAM_GROUP_NOT_EXIST,
    TEAM_MEMBER_NAME_EMPTY,
    TEAM_MEMBER_TYPE_EMPTY,
    TEAM_MEMBER_ROLE_EMPTY,
    TEAM_USER_ALREADY_EXIST_IN_TEAM,
    TEAM_NAME_TOO_MANY_CHARACTERS,
    TEAM_DESCRIPTION_TOO_MANY_CHARACTERS
}
