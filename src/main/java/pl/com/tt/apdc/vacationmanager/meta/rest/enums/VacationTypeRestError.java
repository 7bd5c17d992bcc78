/*
 * Error codes that vacation type REST requests report by constant name.
 */
package pl.com.tt.apdc.vacationmanager.meta.rest.enums;

public enum VacationTypeRestError {

    ID_NOT_EXIST,
    ISSUE_TYPE_NAME_ALREADY_EXIST,
    VACATION_DOCUMENT_PERIOD_TYPE_EMPTY,
    ERROR_UPDATING_VACATION_TYPE
}
