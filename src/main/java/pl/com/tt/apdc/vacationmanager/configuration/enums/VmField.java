/*
 * Custom fields whose ids the configuration row stores, one column each.
 */
package pl.com.tt.apdc.vacationmanager.configuration.enums;

public enum VmField {
    CHART,
    TEAMS,
    PERIOD_TYPE,
    START_DATE,
    END_DATE,
    START_DATE_TIME,
    END_TIME_MINUTES,
    SUPERVISOR,
    SUBSTITUTE,
    USED_VACATION_DAYS,
    USED_VACATION_MINUTES,
    HALF_DAY
}
