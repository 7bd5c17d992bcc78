/*
 * A period given by a start date-time and a length in minutes. The end is computed on each call
 * rather than stored.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod;

import java.time.LocalDateTime;
import java.time.LocalTime;

import lombok.Getter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.PeriodType;

/**
 * A number of minutes from a start date-time.
 */
@Getter
public class SelectedPeriodHourlyModel extends SelectedPeriodModel {

    /**
     * Lombok's getter for this field overrides the parent's midnight-based getStartDateTime.
     */
    private final LocalDateTime startDateTime;
    private final int minutes;

    public SelectedPeriodHourlyModel(LocalDateTime startDateTime, int minutes) {
        // The end date comes from start plus minutes, so a span past midnight covers two dates:
        // 23:00 plus 120 minutes ends on the next day. A null start throws NullPointerException
        // here.
        super(PeriodType.HOURLY, startDateTime.toLocalDate(), startDateTime.plusMinutes(minutes).toLocalDate());
        this.startDateTime = startDateTime;
        this.minutes = minutes;
    }

    @Override
    public LocalDateTime getEndDateTime() {
        return startDateTime.plusMinutes(minutes);
    }

    public LocalTime getStartTime() {
        return startDateTime.toLocalTime();
    }

    public LocalTime getEndTime() {
        return getEndDateTime().toLocalTime();
    }
}
