package pl.com.tt.apdc.vacationmanager.uservacation.model;

import java.math.BigDecimal;

import lombok.Builder;
import lombok.Value;

/**
 * What a request takes from one instance: days and minutes (negative minutes go back to the
 * balance, when a half day was broken into minutes), and the parts of them taken from the
 * instance's carry-over, which is used first.
 */
@Value
@Builder
public class VacationDuration {
    BigDecimal days;
    int minutes;
    BigDecimal carryOverDays;
    int carryOverMinutes;
}
