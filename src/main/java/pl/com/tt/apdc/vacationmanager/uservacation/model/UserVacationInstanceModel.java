package pl.com.tt.apdc.vacationmanager.uservacation.model;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Value;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

/**
 * One period of a user vacation definition with its balance. Days are fractional, minutes whole;
 * the carry-over values are what is left of the time brought from the previous period, which is
 * used before the entitled time.
 */
@Value
@Builder(toBuilder = true)
@AllArgsConstructor
public class UserVacationInstanceModel {

    Integer id;
    LocalDate periodStartDate;
    LocalDate periodEndDate;
    BigDecimal entitledDays;
    BigDecimal carryOverDays;
    int carryOverMinutes;
    BigDecimal usedDays;
    int usedMinutes;
    BigDecimal availableDays;
    int availableMinutes;
    UserVacationDefinitionModel userVacationDefinitionModel;

    public UserVacationInstanceModel(UserVacationInstanceEntity entity, UserVacationDefinitionModel definition) {
        this(entity.getID(),
                DateConverter.toLocalDate(entity.getPeriodStartDate()),
                DateConverter.toLocalDate(entity.getPeriodEndDate()),
                days(entity.getEntitledDays()),
                days(entity.getCarryOverDays()),
                minutes(entity.getCarryOverMinutes()),
                days(entity.getUsedDays()),
                minutes(entity.getUsedMinutes()),
                days(entity.getAvailableDays()),
                minutes(entity.getAvailableMinutes()),
                definition);
    }

    /**
     * A builder holding every value of this instance, id included.
     */
    public UserVacationInstanceModelBuilder getPreinitializedBuilder() {
        return toBuilder();
    }

    public boolean contains(LocalDate date) {
        return !date.isBefore(periodStartDate) && !date.isAfter(periodEndDate);
    }

    private static BigDecimal days(Double value) {
        return value == null ? BigDecimal.ZERO : BigDecimal.valueOf(value);
    }

    private static int minutes(Integer value) {
        return value == null ? 0 : value;
    }
}
