/*
 * A single-day period whose start and end date-times are narrowed to one half of the day by
 * halfDayType. It overrides the whole-day bounds inherited from the parent model.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import lombok.Getter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.HalfDayType;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.PeriodType;

/**
 * Half of one day: AM runs from midnight to noon, PM from noon to the end of the day.
 */
@Getter
public class SelectedPeriodHalfDailyModel extends SelectedPeriodModel {

    private final HalfDayType halfDayType;

    public SelectedPeriodHalfDailyModel(LocalDate date, HalfDayType halfDayType) {
        super(PeriodType.HALF_DAILY, date, date);
        this.halfDayType = halfDayType;
    }

    @Override
    public LocalDateTime getStartDateTime() {
        // PM starts at 12:00. AM, or a null type, keeps the parent's midnight start.
        return halfDayType == HalfDayType.PM ? getStartDate().atTime(LocalTime.NOON) : super.getStartDateTime();
    }

    @Override
    public LocalDateTime getEndDateTime() {
        // AM ends at 12:00 and PM keeps the parent's last moment of the day. A null type behaves
        // as AM in both getters.
        return halfDayType == HalfDayType.PM ? super.getEndDateTime() : getStartDate().atTime(LocalTime.NOON);
    }
}
