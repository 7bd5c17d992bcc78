package pl.com.tt.apdc.vacationmanager.vacationdocument.enums;

/**
 * The period a vacation document asks for: whole days, half of one day, or hours of one day.
 */
public enum PeriodType {
    DAILY,
    HALF_DAILY,
    HOURLY
}
