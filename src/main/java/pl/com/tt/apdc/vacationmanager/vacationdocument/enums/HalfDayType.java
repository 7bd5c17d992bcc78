package pl.com.tt.apdc.vacationmanager.vacationdocument.enums;

/**
 * The half of the day a half-daily vacation document asks for.
 */
public enum HalfDayType {
    AM,
    PM
}
