package pl.com.tt.apdc.vacationmanager.meta.model;

import java.time.LocalDate;

import lombok.Value;
import pl.com.tt.apdc.vacationmanager.meta.enums.PeriodDefinitionValueType;

/**
 * Periods of `value` units each, laid end to end before and after startDate. For example MONTHS,
 * 12, 2024-04-01 gives the periods 2024-04-01..2025-03-31, 2025-04-01..2026-03-31 and so on.
 */
@Value
public class PeriodDefinitionModel {
    PeriodDefinitionValueType type;
    Integer value;
    LocalDate startDate;

    /**
     * The first day of the period containing the date.
     */
    public LocalDate getPeriodStartDate(LocalDate date) {
        return startOfPeriod(periodIndex(date));
    }

    /**
     * The last day of the period containing the date: the day before the next period starts.
     */
    public LocalDate getPeriodEndDate(LocalDate date) {
        return startOfPeriod(periodIndex(date) + 1).minusDays(1);
    }

    private long periodIndex(LocalDate date) {
        long index = Math.floorDiv(type.getUnit().between(startDate, date), value);
        // Month ends (31 Jan plus one month is 29 Feb) can leave the first guess one period off.
        while (startOfPeriod(index).isAfter(date)) {
            index--;
        }
        while (!startOfPeriod(index + 1).isAfter(date)) {
            index++;
        }
        return index;
    }

    private LocalDate startOfPeriod(long index) {
        return startDate.plus(index * value, type.getUnit());
    }
}
