package pl.com.tt.apdc.vacationmanager.uservacation.model;

import java.math.BigDecimal;

import lombok.Value;

/**
 * The days and minutes a selected period uses, before any instance balance is looked at.
 */
@Value
public class VacationUsedTime {
    BigDecimal days;
    long minutes;
}
