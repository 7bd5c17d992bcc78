package pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import lombok.Getter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.PeriodType;

/**
 * The days a vacation document asks for, both included. Used as it is for DAILY periods; the
 * subclasses cover the half-daily and hourly ones.
 */
@Getter
public class SelectedPeriodModel {

    private final PeriodType type;
    private final LocalDate startDate;
    private final LocalDate endDate;

    public SelectedPeriodModel(LocalDate startDate, LocalDate endDate) {
        this(PeriodType.DAILY, startDate, endDate);
    }

    protected SelectedPeriodModel(PeriodType type, LocalDate startDate, LocalDate endDate) {
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public LocalDateTime getStartDateTime() {
        return startDate.atStartOfDay();
    }

    /**
     * The last moment of the end date.
     */
    public LocalDateTime getEndDateTime() {
        return endDate.atTime(LocalTime.MAX);
    }
}
