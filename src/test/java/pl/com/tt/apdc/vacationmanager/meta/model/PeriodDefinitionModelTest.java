/*
 * Checks how a period of N months anchored at a start date finds the period that contains any
 * given date, before or after the anchor.
 */
package pl.com.tt.apdc.vacationmanager.meta.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import pl.com.tt.apdc.vacationmanager.meta.enums.PeriodDefinitionValueType;

class PeriodDefinitionModelTest {

    private static void assertPeriod(int months, String from, String date, String start, String end) {
        PeriodDefinitionModel period = new PeriodDefinitionModel(PeriodDefinitionValueType.MONTHS, months, LocalDate.parse(from));
        assertEquals(LocalDate.parse(start), period.getPeriodStartDate(LocalDate.parse(date)));
        assertEquals(LocalDate.parse(end), period.getPeriodEndDate(LocalDate.parse(date)));
    }

    @Test
    void givesThePeriodContainingTheDate() {
        assertPeriod(12, "2024-04-01", "2025-06-15", "2025-04-01", "2026-03-31");
        // The last day, 2025-03-31, still belongs to the earlier period, because each end is the
        // day before the next start.
        assertPeriod(12, "2024-04-01", "2025-03-31", "2024-04-01", "2025-03-31");
        // Dates before the anchor fall in earlier periods: 2024-03-31 lies in 2023-04-01 to
        // 2024-03-31.
        assertPeriod(12, "2024-04-01", "2024-03-31", "2023-04-01", "2024-03-31");
    }

    @Test
    void keepsMonthEndsInTheirPeriod() {
        // 2024-01-31 plus one month clamps to 2024-02-29, so 2024-02-28 closes the first period.
        assertPeriod(1, "2024-01-31", "2024-02-28", "2024-01-31", "2024-02-28");
        // Starts are counted from the anchor, not chained: this period ends the day before
        // 2024-01-31 plus two months, which is 2024-03-30.
        assertPeriod(1, "2024-01-31", "2024-02-29", "2024-02-29", "2024-03-30");
    }
}
