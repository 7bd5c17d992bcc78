/*
 * Contract for user vacation instances, the per-period balance records that belong to a
 * definition. It covers creating them, finding them by id, issue, user, type, date range or
 * definition, changing their day and minute balances, and deleting them. The carry-over service
 * relies on a few of these working together. It reads instances ordered by start, rebuilds a
 * balance as a model passed through subtractVacationDurationFromVacationInstance, stores it with
 * update, and reads the next predecessor by id.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDates;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationRequest;
import pl.com.tt.apdc.vacationmanager.uservacation.model.VacationDuration;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod.SelectedPeriodModel;

public interface UserVacationInstanceService {

    /**
     * The carry-over service feeds the returned model straight into its next creation step and
     * later reads instances by id, so the result it works with is the created instance.
     */
    UserVacationInstanceModel create(UserVacationInstanceModel userVacationInstanceModel);

    /**
     * The carry-over service has a method with the same name of its own and does not call this
     * one.
     */
    UserVacationInstanceModel createNextPeriodInstance(UserVacationInstanceModel userVacationInstanceModel);

    /**
     * The carry-over service calls this to read an instance again after update, so it picks up the
     * stored balance instead of a stale list element.
     */
    UserVacationInstanceModel getById(final Integer id);

    UserVacationInstanceModel getForIssueId(final Long issueId);

    UserVacationInstanceModel getForIssue(final Issue issue);

    List<UserVacationInstanceModel> getInstancesForDate(Date date);

    List<UserVacationInstanceModel> getInstancesForDateAndUserId(Date date, long userId);

    List<UserVacationInstanceModel> getAll();

    List<UserVacationInstanceModel> getInstances(ApplicationUser applicationUser);

    List<UserVacationInstanceModel> getInstances(ApplicationUser applicationUser,
                                                 LocalDate startDate,
                                                 LocalDate endDate);

    List<UserVacationInstanceModel> getInstances(ApplicationUser applicationUser,
                                                 VacationTypeModel vacationTypeModel,
                                                 LocalDate startDate,
                                                 LocalDate endDate);

    List<UserVacationInstanceModel> getInstances(ApplicationUser applicationUser,
                                                 VacationTypeModel vacationTypeModel,
                                                 SelectedPeriodModel selectedPeriodModel);

    List<UserVacationInstanceModel> getInstances(VacationTypeModel vacationTypeModel,
                                                 LocalDate startDate,
                                                 LocalDate endDate);

    List<UserVacationInstanceModel> getInstances(final Integer id);

    List<UserVacationInstanceModel> getInstances(final Integer id, final LocalDate currentDate);

    List<UserVacationInstanceModel> getInstancesForDate(ApplicationUser applicationUser,
                                                        VacationTypeModel vacationTypeModel,
                                                        LocalDate date);

    /**
     * Callers take the last element as the newest period and pair neighbouring elements as
     * predecessor and successor, so the order by period start is part of the contract.
     */
    List<UserVacationInstanceModel> getByDefinitionOrderedByPeriodStartDate(UserVacationDefinitionModel userVacationDefinitionModel);

    List<UserVacationInstanceModel> getLatestForEveryRecurringDefinition();

    UserVacationInstanceModel getLatestForDefinition(UserVacationDefinitionModel userVacationDefinitionModel);

    /**
     * The Optional result lets callers handle the case where no instance is found for the request.
     */
    Optional<UserVacationInstanceModel> getInstanceWithSufficientAvailableTime(UserVacationRequest vacationRequest);

    Optional<UserVacationInstanceModel> getInstanceForDailyLeaveWithSufficientAvailableTime(UserVacationRequest vacationRequest);

    Optional<UserVacationInstanceModel> getInstanceForHalfDailyLeaveWithSufficientAvailableTime(UserVacationRequest vacationRequest);

    Optional<UserVacationInstanceModel> getInstanceForHourlyLeaveWithSufficientAvailableTime(UserVacationRequest vacationRequest);

    UserVacationInstanceModel getInstanceBetweenDates(ApplicationUser applicationUser,
                                                      VacationTypeModel vacationType,
                                                      LocalDate start,
                                                      LocalDate end);

    /**
     * Takes a list of instances and returns a single PeriodDates value for them.
     */
    PeriodDates getMinMaxDatesOfInstances(List<UserVacationInstanceModel> instances);

    /**
     * Takes carry-over and available values for both days and minutes at once and reports the
     * outcome as a boolean.
     */
    boolean restoreDaysAndMinutes(UserVacationInstanceModel userVacationInstanceModel,
                                  BigDecimal carryOverDays,
                                  BigDecimal availableDays,
                                  int carryOverMinutes,
                                  int availableMinutes);

    List<UserVacationInstanceModel> get(final ApplicationUser applicationUser,
                                        final VacationTypeModel vacationType,
                                        final LocalDate date);

    void deleteAll();

    boolean delete(final UserVacationInstanceModel userVacationInstanceModel);

    /**
     * Unlike update, this returns a model. Callers should use the returned model rather than the
     * argument.
     */
    UserVacationInstanceModel updateCarryOverDaysAndMinutes(final UserVacationInstanceModel instance,
                                                            final BigDecimal carryOverDays,
                                                            final int carryOverMinutes);

    boolean deleteCascade(final UserVacationInstanceModel userVacationInstanceModel);

    /**
     * The carry-over service calls this once per rebuilt instance, after all vacation documents
     * have been applied.
     */
    void update(final UserVacationInstanceModel userVacationInstanceModel);

    boolean isNewDatesValid(final UserVacationInstanceModel userVacationInstanceModel,
                            final LocalDate newStartDate,
                            final LocalDate newEndDate);

    /**
     * Returns a model. The carry-over service keeps that model as its running balance between
     * documents and calls update only once at the end.
     */
    UserVacationInstanceModel subtractVacationDurationFromVacationInstance(UserVacationInstanceModel userVacationInstance,
                                                                           VacationDuration vacationDuration);

    /**
     * Takes the same arguments as subtractVacationDurationFromVacationInstance but returns
     * nothing.
     */
    void useVacation(UserVacationInstanceModel userVacationInstance, VacationDuration vacationDuration);

    boolean hasAnyInstanceNonZeroAvailableMinutes(VacationTypeModel selectedPeriod);

    boolean hasAnyInstanceAvailableHalfDay(VacationTypeModel selectedPeriod);
}
