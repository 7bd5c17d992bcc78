/*
 * Immutable workweek: a set of working days and a single minutes-per-day figure that applies to
 * each of them.
 */
package pl.com.tt.apdc.vacationmanager.workdays.workweek.model;

import java.time.DayOfWeek;
import java.util.Set;

import lombok.Value;

@Value
public class WorkweekSchemeModel {

    Set<DayOfWeek> workingDays;
    int minutesPerDay;

    public boolean isWeekDayWorking(DayOfWeek dayOfWeek) {
        return workingDays.contains(dayOfWeek);
    }

    /**
     * Example: with MONDAY in the set and minutesPerDay 480, MONDAY gives 480 and any day outside
     * the set gives 0.
     */
    public int getWorkMinutes(DayOfWeek dayOfWeek) {
        return isWeekDayWorking(dayOfWeek) ? minutesPerDay : 0;
    }
}
