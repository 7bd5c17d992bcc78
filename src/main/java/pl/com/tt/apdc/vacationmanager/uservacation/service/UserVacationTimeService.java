package pl.com.tt.apdc.vacationmanager.uservacation.service;

import com.atlassian.jira.user.ApplicationUser;

import java.math.BigDecimal;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.VacationUsedTime;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod.SelectedPeriodHourlyModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod.SelectedPeriodModel;
import pl.com.tt.apdc.vacationmanager.workdays.service.WorkdaysService;

/**
 * The time a selected period uses for a user: a daily period its workdays, a half-daily one half
 * a day (none on a free day), an hourly one its minutes.
 */
@Named
public class UserVacationTimeService {

    private static final BigDecimal HALF = new BigDecimal("0.5");

    private final WorkdaysService workdaysService;

    @Inject
    public UserVacationTimeService(WorkdaysService workdaysService) {
        this.workdaysService = workdaysService;
    }

    public VacationUsedTime calculateVacationUsedTime(ApplicationUser user, VacationTypeModel vacationType,
                                                      SelectedPeriodModel selectedPeriod) {
        switch (selectedPeriod.getType()) {
            case HALF_DAILY:
                int workdays = workdaysService.getWorkdaysCount(user, selectedPeriod.getStartDate(), selectedPeriod.getStartDate());
                return new VacationUsedTime(HALF.multiply(BigDecimal.valueOf(workdays)), 0);
            case HOURLY:
                return new VacationUsedTime(BigDecimal.ZERO, ((SelectedPeriodHourlyModel) selectedPeriod).getMinutes());
            default:
                return new VacationUsedTime(BigDecimal.valueOf(workdaysService.getWorkdaysCount(user,
                        selectedPeriod.getStartDate(), selectedPeriod.getEndDate())), 0);
        }
    }

    /**
     * The work minutes the period covers: the user's work minutes of its days, half of them for a
     * half-daily period, the period's own minutes for an hourly one.
     */
    public long calculateVacationUsedMinutes(ApplicationUser user, VacationTypeModel vacationType,
                                             SelectedPeriodModel selectedPeriod) {
        switch (selectedPeriod.getType()) {
            case HALF_DAILY:
                return workdaysService.getWorkMinutesCount(user, selectedPeriod.getStartDate(), selectedPeriod.getStartDate()) / 2;
            case HOURLY:
                return ((SelectedPeriodHourlyModel) selectedPeriod).getMinutes();
            default:
                return workdaysService.getWorkMinutesCount(user, selectedPeriod.getStartDate(), selectedPeriod.getEndDate());
        }
    }
}
