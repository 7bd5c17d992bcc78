package pl.com.tt.apdc.vacationmanager.configuration.enums;

/**
 * Where the hours of a vacation day come from when its worklog and estimate are written.
 */
public enum WorklogHoursPerDayType {
    JIRA_TIMETRACKING,
    VACMAN_WORKWEEK_SCHEME
}
