/*
 * Creates a vacation definition for a user together with the first instance that tracks its
 * balance. addVacationDefinitionToUser stores the definition and builds a zero-usage instance from
 * it. It then picks the period end, stores the instance and, for recurring types, passes the
 * stored instance to the carry-over service. The steps must run in this order, since the instance
 * references the saved definition and the carry-over update needs the saved instance.
 */
package pl.com.tt.apdc.vacationmanager.uservacation;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.meta.enums.VacationKindType;
import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.service.RecurringCarryOverVacationTypeService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDefinitionService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

@Component
public class UserVacationManager {

    private final UserVacationDefinitionService userVacationDefinitionService;
    private final UserVacationInstanceService userVacationInstanceService;
    private final RecurringCarryOverVacationTypeService userVacationNextPeriodUpdaterService;

    @Autowired
    public UserVacationManager(UserVacationDefinitionService userVacationDefinitionService,
        UserVacationInstanceService userVacationInstanceService,
        RecurringCarryOverVacationTypeService userVacationNextPeriodUpdaterService) {
        this.userVacationDefinitionService = userVacationDefinitionService;
        this.userVacationInstanceService = userVacationInstanceService;
        this.userVacationNextPeriodUpdaterService = userVacationNextPeriodUpdaterService;
    }

    public UserVacationDefinitionModel addVacationDefinitionToUser(UserVacationDefinitionModel userVacationDefinitionModel) {
        // The definition is saved first so the instance can point at the created model and use its
        // stored day limit.
        UserVacationDefinitionModel createdUserVacationDefinitionModel = userVacationDefinitionService.create(userVacationDefinitionModel);

        // A fresh instance starts with available days equal to entitled days, both taken from the
        // day limit, and with zero used days, carry-over and minutes.
        UserVacationInstanceModel.UserVacationInstanceModelBuilder builder = UserVacationInstanceModel.builder()
            .periodStartDate(userVacationDefinitionModel.getStartDate())
            .periodEndDate(userVacationDefinitionModel.getEndDate())
            .entitledDays(createdUserVacationDefinitionModel.getDayLimit())
            .carryOverDays(BigDecimal.ZERO)
            .carryOverMinutes(0)
            .usedDays(BigDecimal.ZERO)
            .availableDays(createdUserVacationDefinitionModel.getDayLimit())
            .usedMinutes(0)
            .availableMinutes(0)
            .userVacationDefinitionModel(createdUserVacationDefinitionModel);

        // An open-ended definition gets the far-off end date 3000-01-01, so the instance always
        // has a period end.
        if (userVacationDefinitionModel.getEndDate() == null) {
            builder.periodEndDate(LocalDate.of(3000, 1, 1));
        }

        // For recurring types this branch runs after the null check, so the period end computed by
        // the type's period definition from the start date overrides both the given end date and
        // the 3000-01-01 default.
        if (isVacationRecurring(userVacationDefinitionModel)) {
            LocalDate startDate = DateConverter.toLocalDate(DateConverter.toDate(userVacationDefinitionModel.getStartDate()));
            PeriodDefinitionModel period = userVacationDefinitionModel.getVacationTypeModel().getPeriodDefinition();
            builder.periodEndDate(period.getPeriodEndDate(startDate));
        }

        UserVacationInstanceModel model = builder.build();
        UserVacationInstanceModel newlyCreatedInstance = userVacationInstanceService.create(model);
        // The carry-over service receives the instance returned by create, not the unsaved model
        // built above.
        if (isVacationRecurring(userVacationDefinitionModel)) {
            userVacationNextPeriodUpdaterService.updateRecurringVacationsWithCarryOverOnNewlyCreatedDefinition(newlyCreatedInstance);
        }

        return createdUserVacationDefinitionModel;
    }

    private boolean isVacationRecurring(UserVacationDefinitionModel userVacationDefinitionModel) {
        return userVacationDefinitionModel.getVacationTypeModel().getKindType() == VacationKindType.RECURRING;
    }
}
