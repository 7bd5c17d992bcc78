package pl.com.tt.apdc.vacationmanager.meta.enums;

/**
 * The periods a vacation document of a type may ask for: whole days always, half days and hours as
 * the constant names say.
 */
public enum VacationDocumentPeriodType {
    DAILY,
    DAILY_AND_HALF_DAILY,
    DAILY_AND_HOURLY,
    ALL
}
