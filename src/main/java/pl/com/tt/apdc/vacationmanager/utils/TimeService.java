package pl.com.tt.apdc.vacationmanager.utils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

import javax.inject.Named;

/**
 * Distances in time from now; negative for moments already past.
 */
@Named
public class TimeService {

    public long getMinutesFromNowUntil(LocalDateTime dateTime) {
        return ChronoUnit.MINUTES.between(LocalDateTime.now(), dateTime);
    }

    /**
     * Whole calendar days: 0 for today, 1 for tomorrow.
     */
    public long getDaysFromNowUntil(LocalDate date) {
        return ChronoUnit.DAYS.between(LocalDate.now(), date);
    }

    /**
     * Both days count: the same day gives 1.
     */
    public long getDaysBetweenInclusive(LocalDate startDate, LocalDate endDate) {
        return ChronoUnit.DAYS.between(startDate, endDate) + 1;
    }
}
