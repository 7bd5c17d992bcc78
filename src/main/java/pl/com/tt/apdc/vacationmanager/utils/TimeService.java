/*
 * Measures whole minutes or days between the system clock's current time and a given moment, and
 * the inclusive length of a date range. ChronoUnit drops any partial unit.
 */
package pl.com.tt.apdc.vacationmanager.utils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

import javax.inject.Named;

/** Distances from now; negative for the past. */
@Named
public class TimeService {

    public long getMinutesFromNowUntil(LocalDateTime dateTime) {
        return ChronoUnit.MINUTES.between(LocalDateTime.now(), dateTime);
    }

    public long getDaysFromNowUntil(LocalDate date) {
        return ChronoUnit.DAYS.between(LocalDate.now(), date);
    }

    public long getDaysBetweenInclusive(LocalDate startDate, LocalDate endDate) {
        // The +1 counts both ends, so equal start and end dates give 1.
        return ChronoUnit.DAYS.between(startDate, endDate) + 1;
    }
}
