package pl.com.tt.apdc.vacationmanager.configuration.enums;

/** Where the hours of a vacation day come from for its worklog and estimate. */
public enum WorklogHoursPerDayType {
    JIRA_TIMETRACKING,
    VACMAN_WORKWEEK_SCHEME
}
