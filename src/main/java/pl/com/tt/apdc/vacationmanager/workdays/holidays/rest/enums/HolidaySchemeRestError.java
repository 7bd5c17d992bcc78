/*
 * Error codes for holiday scheme REST calls, covering name checks, unknown ids and the default
 * scheme.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.rest.enums;

public enum HolidaySchemeRestError {
    NAME_EMPTY,
    NAME_TOO_LONG,
    NAME_ALREADY_EXIST,
    NAME_NOT_EXIST,
    ID_NOT_EXIST,
    DEFAULT_SCHEME
}
