package pl.com.tt.apdc.vacationmanager.workdays.service;

import com.atlassian.jira.user.ApplicationUser;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationRequest;
import pl.com.tt.apdc.vacationmanager.vacmanuser.model.VacmanUserModel;
import pl.com.tt.apdc.vacationmanager.vacmanuser.service.VacmanUserService;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidayDataModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidayDataService;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.WorkweekSchemeModel;

/**
 * Gives info about work days in your company:
 * <ul>
 * <li>When do users work</li>
 * <li>What days are holiday</li>
 * <li>Whether certain day is workday for a certain user</li>
 * <li>How long users work during given period of time</li>
 * </ul>
 *
 * @see pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidayDataService
 * @see pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel
 * @see pl.com.tt.apdc.vacationmanager.workdays.workweek.model.WorkweekSchemeModel
 */
@Named
public class WorkdaysService {

    private final HolidayDataService holidayDataService;
    private final VacmanUserService vacmanUserService;

    @Inject
    public WorkdaysService(HolidayDataService holidayDataService, VacmanUserService vacmanUserService) {
        this.holidayDataService = holidayDataService;
        this.vacmanUserService = vacmanUserService;
    }

    /**
     * @param user      - target user
     * @param startDate - start date (inclusive)
     * @param endDate   - end date (inclusive)
     * @return list of free days (for given user) between given dates (sorted)
     * @see pl.com.tt.apdc.vacationmanager.workdays.workweek.model.WorkweekSchemeModel
     */
    public List<LocalDate> getFreeDaysBetween(ApplicationUser user, LocalDate startDate,
                                              LocalDate endDate) {
        // A set makes a date count once even when it is both a non-working weekday and a holiday,
        // or appears in both holiday lists.
        Set<LocalDate> freeDays = new HashSet<>();
        // A reversed range yields an empty list rather than an error.
        if (startDate.isAfter(endDate)) {
            return Collections.emptyList();
        }

        VacmanUserModel vacmanUser = vacmanUserService.getByUser(user);
        // First pass: every date in the range whose weekday the user's workweek scheme marks as
        // non-working.
        for (LocalDate date = startDate; endDate.isAfter(date) || endDate.isEqual(date); date = date.plusDays(1)) {
            if (!userWorksOnSelectedDayOfWeek(date, vacmanUser)) {
                freeDays.add(date);
            }
        }
        // Yearly holidays store only month and day, so each one is moved into every year the range
        // touches and kept only if it lands inside the range. Example: for a range from December
        // 20 to January 10 of the next year and a January 1 holiday, the first year's copy falls
        // outside and is dropped, while the second year's is kept.
        for (int year = startDate.getYear(); year <= endDate.getYear(); year++) {
            // The lambda below needs an effectively final copy of the loop variable.
            int currentYear = year;
            holidayDataService.getByDate(vacmanUser.getHolidayScheme(), startDate, endDate,
                    HolidayDataService.HolidayType.YEARLY)
                    .stream()
                    .map(holiday -> holiday.getDate().withYear(currentYear)) //yearly holidays have only month and day set
                    .filter(dateYearly -> isDayBetweenDatesInclusive(dateYearly, startDate, endDate))
                    .forEach(freeDays::add);
        }
        // One-time holidays carry a full date and are added unchanged.
        holidayDataService.getByDate(vacmanUser.getHolidayScheme(), startDate, endDate,
                HolidayDataService.HolidayType.ONE_TIME)
                .stream()
                .map(HolidayDataModel::getDate)
                .forEach(freeDays::add);
        // Sorted ascending, as the contract promises.
        return freeDays.stream().sorted().collect(Collectors.toList());
    }

    /**
     * @param user      - target user
     * @param startDate - start date (inclusive)
     * @param endDate   - end date (inclusive)
     * @return number of days between dates that are not free (for selected user)
     * @see WorkdaysService#getFreeDaysBetween(ApplicationUser, LocalDate, LocalDate)
     */
    public int getWorkdaysCount(ApplicationUser user, LocalDate startDate, LocalDate endDate) {
        // Inclusive span minus free days. Example: Monday to Sunday gives 6 + 1 = 7 days; with
        // Saturday and Sunday free, the result is 5. For a reversed range the free list is empty
        // and the span goes to zero or below.
        int workdaysCount = (int) ChronoUnit.DAYS.between(startDate, endDate) + 1 -
                getFreeDaysBetween(user, startDate, endDate).size();
        //protection against situation when end date is before start date
        if (workdaysCount < 0)
            return 0;
        return workdaysCount;
    }

    /**
     * @param user      - target user
     * @param startDate - start date (inclusive)
     * @param endDate   - end date (inclusive)
     * @return number of work minutes between dates (for selected user)
     * @see WorkdaysService#getFreeDaysBetween(ApplicationUser, LocalDate, LocalDate)
     */
    public long getWorkMinutesCount(ApplicationUser user, LocalDate startDate, LocalDate endDate) {
        // Unlike getWorkdaysCount, a reversed range is an error here, not zero.
        if (endDate.isBefore(startDate))
            throw new IllegalArgumentException("End date (" + endDate + ") is before start date (" + startDate + ")");
        long usedMinutes = 0;
        VacmanUserModel vacmanUserModel = vacmanUserService.getByUser(user);
        WorkweekSchemeModel workweekScheme = vacmanUserModel.getWorkweekScheme();
        List<LocalDate> freeDays = getFreeDaysBetween(user, startDate, endDate);
        // Each date that is not free adds that weekday's minutes from the user's workweek scheme,
        // so a holiday on a working weekday adds nothing.
        for (LocalDate date = startDate; date.isBefore(endDate) || date.isEqual(endDate); date = date.plusDays(1)) {
            if (!freeDays.contains(date))
                usedMinutes += workweekScheme.getWorkMinutes(date.getDayOfWeek());
        }
        return usedMinutes;
    }

    /**
     * @param vacationRequest - target user vacation request
     * @return number of days for which user wants to be on vacation
     * @see WorkdaysService#getWorkdaysCount(ApplicationUser, LocalDate, LocalDate)
     */
    public int getWorkdaysCount(UserVacationRequest vacationRequest) {
        return getWorkdaysCount(vacationRequest.getUser(), vacationRequest.getStartDate(), vacationRequest.getEndDate());
    }

    /**
     * Checks if given day is working for given user.<br>
     * <br>
     * Day is working if:
     * <ul>
     * <li>user works in given weekday</li>
     * <li>selected date is not a holiday in user's holiday scheme</li>
     * </ul>
     *
     * @param date - date to check
     * @param user - target user
     * @return true if this day is working for given user
     * @see WorkdaysService#userWorksOnSelectedDayOfWeek(LocalDate, VacmanUserModel)
     * @see WorkdaysService#selectedDayIsNotHoliday(LocalDate, VacmanUserModel)
     */
    public boolean isDayWorkingForUser(LocalDate date, ApplicationUser user) {
        // The user's own workweek scheme and holiday scheme decide the answer, so two users can
        // get different results for the same date.
        VacmanUserModel vacmanUser = vacmanUserService.getByUser(user);
        return userWorksOnSelectedDayOfWeek(date, vacmanUser)
                && selectedDayIsNotHoliday(date, vacmanUser);
    }

    private boolean userWorksOnSelectedDayOfWeek(LocalDate date, VacmanUserModel user) {
        WorkweekSchemeModel userWorkweekScheme = user.getWorkweekScheme();
        return userWorkweekScheme.isWeekDayWorking(date.getDayOfWeek());
    }

    private boolean selectedDayIsNotHoliday(LocalDate date, VacmanUserModel user) {
        return selectedDayIsNotYearlyHoliday(date, user) && selectedDayIsNotOneTimeHoliday(date, user);
    }

    private boolean selectedDayIsNotYearlyHoliday(LocalDate date, VacmanUserModel user) {
        // Queries a one-day range, so whether a yearly holiday matches depends on how the service
        // compares month and day.
        List<HolidayDataModel> yearlyHolidaysForDate = holidayDataService.getByDate(user.getHolidayScheme(), date, date, HolidayDataService.HolidayType.YEARLY);
        return yearlyHolidaysForDate.isEmpty();
    }

    private boolean selectedDayIsNotOneTimeHoliday(LocalDate date, VacmanUserModel user){
        List<HolidayDataModel> holidaysForDate = holidayDataService.getByDate(user.getHolidayScheme(), date, date, HolidayDataService.HolidayType.ONE_TIME);
        return holidaysForDate.isEmpty();
    }

    private boolean isDayBetweenDatesInclusive(LocalDate checkDate, LocalDate startDate, LocalDate endDate) {
        // Shifting the bounds by one day makes both ends inclusive.
        return checkDate.isAfter(startDate.minusDays(1)) && checkDate.isBefore(endDate.plusDays(1));
    }
}
