package pl.com.tt.apdc.vacationmanager.uservacation.service;

import java.math.BigDecimal;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationRequest;
import pl.com.tt.apdc.vacationmanager.uservacation.model.VacationDuration;
import pl.com.tt.apdc.vacationmanager.uservacation.model.VacationUsedTime;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.PeriodType;

/**
 * What a request takes from a given instance. Daily and half-daily requests take their days. An
 * hourly request counts as a full day (or half a day) once its minutes reach the type's
 * minutesCountToChangeToFullDays (minutesCountToChangeToHalfDays); otherwise it takes minutes, and
 * when the instance has too few, half days are broken into minutesCountToGetFromHalfDays minutes
 * each until it has enough (the minutes left over go back to the balance as negative minutes).
 * The carry-over of the instance is used first.
 */
@Named
public class UserVacationDurationCalculatorService {

    private static final BigDecimal HALF = new BigDecimal("0.5");

    private final UserVacationTimeService userVacationTimeService;

    @Inject
    public UserVacationDurationCalculatorService(UserVacationTimeService userVacationTimeService) {
        this.userVacationTimeService = userVacationTimeService;
    }

    public VacationDuration calculateForInstance(UserVacationRequest request, UserVacationInstanceModel instance) {
        VacationUsedTime usedTime = userVacationTimeService.calculateVacationUsedTime(request.getUser(),
                request.getVacationType(), request.getSelectedPeriod());
        BigDecimal days = usedTime.getDays();
        int minutes = (int) usedTime.getMinutes();

        VacationTypeModel type = request.getVacationType();
        if (request.getSelectedPeriod().getType() == PeriodType.HOURLY) {
            if (reaches(minutes, type.getMinutesCountToChangeToFullDays())) {
                days = BigDecimal.ONE;
                minutes = 0;
            } else if (reaches(minutes, type.getMinutesCountToChangeToHalfDays())) {
                days = HALF;
                minutes = 0;
            } else if (minutes > instance.getAvailableMinutes() && reaches(type.getMinutesCountToGetFromHalfDays(), 1)) {
                int minutesPerHalfDay = type.getMinutesCountToGetFromHalfDays();
                int halfDays = (minutes - instance.getAvailableMinutes() + minutesPerHalfDay - 1) / minutesPerHalfDay;
                days = HALF.multiply(BigDecimal.valueOf(halfDays));
                minutes -= halfDays * minutesPerHalfDay;
            }
        }

        return VacationDuration.builder()
                .days(days)
                .minutes(minutes)
                .carryOverDays(days.min(instance.getCarryOverDays()).max(BigDecimal.ZERO))
                .carryOverMinutes(Math.max(0, Math.min(minutes, instance.getCarryOverMinutes())))
                .build();
    }

    private boolean reaches(Integer minutes, Integer threshold) {
        return minutes != null && threshold != null && threshold > 0 && minutes >= threshold;
    }
}
