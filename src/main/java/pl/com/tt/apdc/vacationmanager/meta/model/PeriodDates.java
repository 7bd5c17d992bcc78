package pl.com.tt.apdc.vacationmanager.meta.model;

import java.time.LocalDate;

import lombok.Value;

/**
 * A period from startDate to endDate, both days included.
 */
@Value
public class PeriodDates {
    LocalDate startDate;
    LocalDate endDate;
}
