/*
 * User-related REST error code, sent as the constant's name().
 */
package pl.com.tt.apdc.vacationmanager.core.rest.enums;

public enum UserRestError
{
    USER_NOT_EXISTS
}
