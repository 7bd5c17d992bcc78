package pl.com.tt.apdc.vacationmanager.meta.enums;

/**
 * RECURRING types renew their entitlement every period of their period definition; ONE_TIME types
 * are granted once, with or without an end date.
 */
public enum VacationKindType {
    RECURRING,
    ONE_TIME
}
