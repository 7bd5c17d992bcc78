package pl.com.tt.apdc.vacationmanager.meta.enums;

import java.time.temporal.ChronoUnit;

/**
 * The unit in which a period definition counts its length.
 */
public enum PeriodDefinitionValueType {
    MONTHS(ChronoUnit.MONTHS);

    private final ChronoUnit unit;

    PeriodDefinitionValueType(ChronoUnit unit) {
        this.unit = unit;
    }

    public ChronoUnit getUnit() {
        return unit;
    }
}
