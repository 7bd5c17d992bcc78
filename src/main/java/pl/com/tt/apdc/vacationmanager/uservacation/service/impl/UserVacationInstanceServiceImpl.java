/*
 * Keeps the per-period vacation balances, the instances, of user vacation definitions. Reads go to
 * the instance DAO directly or, for queries by user or type, through the definitions the
 * definition DAO finds. Those definitions' instances are then loaded one definition at a time and
 * filtered in memory by the containing and overlapping predicates. Balances hold days and minutes
 * as entitled, carried over, used and available. Changes are built as new models from
 * getPreinitializedBuilder and reach storage only through update or the DAO.
 * subtractVacationDurationFromVacationInstance and restoreDaysAndMinutes move time between
 * available and used and adjust the carry-over part alongside. Deletions remove documents before
 * the instances they belong to.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service.impl;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.meta.enums.VacationKindType;
import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDates;
import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDefinitionModel;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationRequest;
import pl.com.tt.apdc.vacationmanager.uservacation.model.VacationDuration;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationDefinitionEntity;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;
import pl.com.tt.apdc.vacationmanager.uservacation.model.dao.UserVacationDefinitionDAO;
import pl.com.tt.apdc.vacationmanager.uservacation.model.dao.UserVacationInstanceDAO;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDurationCalculatorService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.db.dao.VacationDocumentDAO;
import pl.com.tt.apdc.vacationmanager.vacationdocument.db.entity.VacationDocumentEntity;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod.SelectedPeriodModel;

/**
 * Lists of one definition are ordered by period start; single lookups return null when nothing
 * matches; "between" dates means the period overlaps them, both days included.
 */
@Named
public class UserVacationInstanceServiceImpl implements UserVacationInstanceService {

    /**
     * Half a day, the least available balance for which hasAnyInstanceAvailableHalfDay answers
     * true. The test uses compareTo, so scale does not matter and 0.50 counts as equal.
     */
    private static final BigDecimal HALF = new BigDecimal("0.5");

    private final UserVacationInstanceDAO userVacationInstanceDAO;
    private final UserVacationDefinitionDAO userVacationDefinitionDAO;
    private final VacationDocumentDAO vacationDocumentDAO;
    private final UserVacationDurationCalculatorService userVacationDurationCalculatorService;
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final UserManager userManager;
    private final IssueTypeManager issueTypeManager;

    /**
     * JiraAuthenticationContext supplies the logged-in user for the two availability checks near
     * the end.
     */
    @Inject
    public UserVacationInstanceServiceImpl(UserVacationInstanceDAO userVacationInstanceDAO,
                                           UserVacationDefinitionDAO userVacationDefinitionDAO,
                                           VacationDocumentDAO vacationDocumentDAO,
                                           UserVacationDurationCalculatorService userVacationDurationCalculatorService,
                                           @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                                           @ComponentImport UserManager userManager,
                                           @ComponentImport IssueTypeManager issueTypeManager) {
        this.userVacationInstanceDAO = userVacationInstanceDAO;
        this.userVacationDefinitionDAO = userVacationDefinitionDAO;
        this.vacationDocumentDAO = vacationDocumentDAO;
        this.userVacationDurationCalculatorService = userVacationDurationCalculatorService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.userManager = userManager;
        this.issueTypeManager = issueTypeManager;
    }

    @Override
    public UserVacationInstanceModel create(UserVacationInstanceModel userVacationInstanceModel) {
        // The returned model is built from the entity the DAO returns, not from the argument.
        return toModel(userVacationInstanceDAO.create(userVacationInstanceModel));
    }

    /**
     * The next period, entitled to the definition's day limit, without carry-over.
     */
    @Override
    public UserVacationInstanceModel createNextPeriodInstance(UserVacationInstanceModel userVacationInstanceModel) {
        // The new period is found from the day after the given instance ends, using the
        // definition's period rules. For example, if periods were calendar months and the instance
        // ended on a month's last day, the next day lies in the following month, whose first and
        // last days become the new bounds.
        UserVacationDefinitionModel definition = userVacationInstanceModel.getUserVacationDefinitionModel();
        PeriodDefinitionModel period = definition.getVacationTypeModel().getPeriodDefinition();
        LocalDate dayInNextPeriod = userVacationInstanceModel.getPeriodEndDate().plusDays(1);
        // Available starts equal to the entitlement because nothing is used or carried over yet;
        // the minute fields are not set here.
        return create(UserVacationInstanceModel.builder()
                .periodStartDate(period.getPeriodStartDate(dayInNextPeriod))
                .periodEndDate(period.getPeriodEndDate(dayInNextPeriod))
                .entitledDays(definition.getDayLimit())
                .carryOverDays(BigDecimal.ZERO)
                .usedDays(BigDecimal.ZERO)
                .availableDays(definition.getDayLimit())
                .userVacationDefinitionModel(definition)
                .build());
    }

    @Override
    public UserVacationInstanceModel getById(Integer id) {
        return toModel(userVacationInstanceDAO.getById(id));
    }

    @Override
    public UserVacationInstanceModel getForIssueId(Long issueId) {
        // The document is found by its Jira issue id; without one the result is null, otherwise it
        // is the model of the instance the document belongs to.
        VacationDocumentEntity document = vacationDocumentDAO.getByIssueId(issueId);
        return document == null ? null : toModel(document.getUserVacationInstance());
    }

    @Override
    public UserVacationInstanceModel getForIssue(Issue issue) {
        return getForIssueId(issue.getId());
    }

    @Override
    public List<UserVacationInstanceModel> getInstancesForDate(Date date) {
        // Loads every instance in storage and filters in memory, so the cost grows with the whole
        // table.
        return filter(getAll().stream(), containing(DateConverter.toLocalDate(date)));
    }

    @Override
    public List<UserVacationInstanceModel> getInstancesForDateAndUserId(Date date, long userId) {
        // Only the user's definitions are expanded, with one instance query per definition.
        return filter(instancesOf(userVacationDefinitionDAO.getByUserId(userId)), containing(DateConverter.toLocalDate(date)));
    }

    @Override
    public List<UserVacationInstanceModel> getAll() {
        return toModels(userVacationInstanceDAO.getAll()).collect(Collectors.toList());
    }

    @Override
    public List<UserVacationInstanceModel> getInstances(ApplicationUser applicationUser) {
        // All instances of all the user's definitions, grouped by definition.
        return instancesOf(userVacationDefinitionDAO.getByUserId(applicationUser.getId())).collect(Collectors.toList());
    }

    @Override
    public List<UserVacationInstanceModel> getInstances(ApplicationUser applicationUser, LocalDate startDate, LocalDate endDate) {
        // Overlap counts both ends. A period of days 1 to 10 matches a query from day 10 to 15,
        // since 1 is not after 15 and 10 is not before 10.
        return filter(getInstances(applicationUser).stream(), overlapping(startDate, endDate));
    }

    @Override
    public List<UserVacationInstanceModel> getInstances(ApplicationUser applicationUser, VacationTypeModel vacationTypeModel,
                                                        LocalDate startDate, LocalDate endDate) {
        // Same as above but restricted to the user's definitions of one vacation type.
        return filter(instancesOf(userVacationDefinitionDAO.getByUserIdAndVacationKindId(applicationUser.getId(),
                vacationTypeModel.getId())), overlapping(startDate, endDate));
    }

    @Override
    public List<UserVacationInstanceModel> getInstances(ApplicationUser applicationUser, VacationTypeModel vacationTypeModel,
                                                        SelectedPeriodModel selectedPeriodModel) {
        return getInstances(applicationUser, vacationTypeModel, selectedPeriodModel.getStartDate(), selectedPeriodModel.getEndDate());
    }

    @Override
    public List<UserVacationInstanceModel> getInstances(VacationTypeModel vacationTypeModel, LocalDate startDate, LocalDate endDate) {
        // Covers every user's definitions of the type, not just one user's.
        return filter(instancesOf(userVacationDefinitionDAO.getByVacationKindId(vacationTypeModel.getId())),
                overlapping(startDate, endDate));
    }

    /**
     * The instances of the definition with this id (and the date, below).
     */
    @Override
    public List<UserVacationInstanceModel> getInstances(Integer id) {
        // No date filter is applied; the list keeps the DAO's order, which last and the
        // per-definition lookups rely on.
        return toModels(userVacationInstanceDAO.getByDefinitionId(id)).collect(Collectors.toList());
    }

    @Override
    public List<UserVacationInstanceModel> getInstances(Integer id, LocalDate currentDate) {
        // Keeps only the instances whose period contains the date.
        return filter(getInstances(id).stream(), containing(currentDate));
    }

    @Override
    public List<UserVacationInstanceModel> getInstancesForDate(ApplicationUser applicationUser, VacationTypeModel vacationTypeModel,
                                                               LocalDate date) {
        // A one-day range turns the overlap test into a containment test for that day.
        return getInstances(applicationUser, vacationTypeModel, date, date);
    }

    @Override
    public List<UserVacationInstanceModel> getByDefinitionOrderedByPeriodStartDate(UserVacationDefinitionModel userVacationDefinitionModel) {
        return getInstances(userVacationDefinitionModel.getId());
    }

    @Override
    public List<UserVacationInstanceModel> getLatestForEveryRecurringDefinition() {
        // Only definitions whose vacation kind is set and of kind type RECURRING count, and the
        // null check keeps kindless definitions from throwing. A definition with no instances
        // gives null from last and is then dropped.
        return Arrays.stream(userVacationDefinitionDAO.getAll())
                .filter(definition -> definition.getVacationKind() != null
                        && definition.getVacationKind().getKindType() == VacationKindType.RECURRING)
                .map(definition -> last(getInstances(definition.getID())))
                .filter(instance -> instance != null)
                .collect(Collectors.toList());
    }

    @Override
    public UserVacationInstanceModel getLatestForDefinition(UserVacationDefinitionModel userVacationDefinitionModel) {
        // The last element of the list ordered by period start, so the most recent period, or null
        // when the definition has none.
        return last(getByDefinitionOrderedByPeriodStartDate(userVacationDefinitionModel));
    }

    /**
     * The earliest instance whose period holds the whole request and whose balance covers what the
     * request takes from it (the calculator tells each period type apart).
     */
    @Override
    public Optional<UserVacationInstanceModel> getInstanceWithSufficientAvailableTime(UserVacationRequest request) {
        // Asking for instances that overlap only the start day and then requiring the end day as
        // well keeps only periods that hold the whole request. A request spanning two periods
        // therefore finds none.
        return getInstances(request.getUser(), request.getVacationType(), request.getStartDate(), request.getStartDate()).stream()
                .filter(instance -> instance.contains(request.getEndDate()))
                .filter(instance -> {
                    // The duration is worked out against each candidate, so the same request may
                    // cost differently in different periods.
                    VacationDuration duration = userVacationDurationCalculatorService.calculateForInstance(request, instance);
                    // Both parts must fit. With 2 days and 0 minutes available, a request costing
                    // 1 day and 0 minutes passes, while one costing 1 day and 30 minutes fails on
                    // minutes.
                    return duration.getDays().compareTo(instance.getAvailableDays()) <= 0
                            && duration.getMinutes() <= instance.getAvailableMinutes();
                })
                .findFirst();
    }

    @Override
    public Optional<UserVacationInstanceModel> getInstanceForDailyLeaveWithSufficientAvailableTime(UserVacationRequest vacationRequest) {
        // The daily, half-day and hourly variants share one lookup; any difference between them
        // comes only from what the calculator returns.
        return getInstanceWithSufficientAvailableTime(vacationRequest);
    }

    @Override
    public Optional<UserVacationInstanceModel> getInstanceForHalfDailyLeaveWithSufficientAvailableTime(UserVacationRequest vacationRequest) {
        return getInstanceWithSufficientAvailableTime(vacationRequest);
    }

    @Override
    public Optional<UserVacationInstanceModel> getInstanceForHourlyLeaveWithSufficientAvailableTime(UserVacationRequest vacationRequest) {
        return getInstanceWithSufficientAvailableTime(vacationRequest);
    }

    @Override
    public UserVacationInstanceModel getInstanceBetweenDates(ApplicationUser applicationUser, VacationTypeModel vacationType,
                                                             LocalDate start, LocalDate end) {
        // Uses the same start-overlap and end-containment selection as the sufficiency lookup,
        // with no balance check; null when nothing holds both days.
        return getInstances(applicationUser, vacationType, start, start).stream()
                .filter(instance -> instance.contains(end))
                .findFirst().orElse(null);
    }

    /**
     * Null for no instances.
     */
    @Override
    public PeriodDates getMinMaxDatesOfInstances(List<UserVacationInstanceModel> instances) {
        // Returning early also keeps the get calls below from failing on an empty stream.
        if (instances.isEmpty()) {
            return null;
        }
        // Minimum start and maximum end are taken separately and may come from different
        // instances: periods of days 1 to 5 and 3 to 9 give 1 to 9.
        return new PeriodDates(
                instances.stream().map(UserVacationInstanceModel::getPeriodStartDate).min(Comparator.naturalOrder()).get(),
                instances.stream().map(UserVacationInstanceModel::getPeriodEndDate).max(Comparator.naturalOrder()).get());
    }

    /**
     * Gives the available days and minutes back to the balance (and off the used time). The
     * carry-over, used first, takes back at most the given carry-over parts and no more than it has
     * lost, so callers that only know the totals may pass them as both. False when not stored.
     */
    @Override
    public boolean restoreDaysAndMinutes(UserVacationInstanceModel userVacationInstanceModel, BigDecimal carryOverDays,
                                         BigDecimal availableDays, int carryOverMinutes, int availableMinutes) {
        // available + used = entitled + carried over (minutes have no entitlement)
        BigDecimal carryOverDaysLost = userVacationInstanceModel.getAvailableDays().add(userVacationInstanceModel.getUsedDays())
                .subtract(userVacationInstanceModel.getEntitledDays()).subtract(userVacationInstanceModel.getCarryOverDays());
        // Using time lowers both available and carry-over, so these differences equal the
        // carry-over already consumed. Example: entitled 20 and carried over 5; after using 3 days
        // all from carry-over, the instance holds available 22, used 3 and carry-over 2. The days
        // lost are then 22 + 3 - 20 - 2 = 3.
        int carryOverMinutesLost = userVacationInstanceModel.getAvailableMinutes() + userVacationInstanceModel.getUsedMinutes()
                - userVacationInstanceModel.getCarryOverMinutes();
        // Continuing the example, restoring with carry-over 3 and available 3 gives carry-over 2 +
        // min(3, 3) = 5, available 25 and used 0. Passing the total 5 as both parts would still
        // add only 3 to the carry-over, and a negative loss adds nothing because of the clamp at
        // zero.
        UserVacationInstanceModel restored = userVacationInstanceModel.getPreinitializedBuilder()
                .carryOverDays(userVacationInstanceModel.getCarryOverDays().add(carryOverDays.min(carryOverDaysLost).max(BigDecimal.ZERO)))
                .carryOverMinutes(userVacationInstanceModel.getCarryOverMinutes()
                        + Math.max(0, Math.min(carryOverMinutes, carryOverMinutesLost)))
                .availableDays(userVacationInstanceModel.getAvailableDays().add(availableDays))
                .availableMinutes(userVacationInstanceModel.getAvailableMinutes() + availableMinutes)
                .usedDays(userVacationInstanceModel.getUsedDays().subtract(availableDays))
                .usedMinutes(userVacationInstanceModel.getUsedMinutes() - availableMinutes)
                .build();
        // The boolean depends only on whether the DAO update returns a non-null result.
        return userVacationInstanceDAO.update(restored) != null;
    }

    @Override
    public List<UserVacationInstanceModel> get(ApplicationUser applicationUser, VacationTypeModel vacationType, LocalDate date) {
        // Same as getInstancesForDate with these three arguments.
        return getInstancesForDate(applicationUser, vacationType, date);
    }

    @Override
    public void deleteAll() {
        // All documents go first, then every instance, so no document is left referring to a
        // deleted instance.
        vacationDocumentDAO.deleteAll();
        userVacationInstanceDAO.delete(userVacationInstanceDAO.getAll());
    }

    @Override
    public boolean delete(UserVacationInstanceModel userVacationInstanceModel) {
        // The row is re-read by id; false when none exists.
        UserVacationInstanceEntity entity = userVacationInstanceDAO.getById(userVacationInstanceModel.getId());
        if (entity == null) {
            return false;
        }
        userVacationInstanceDAO.delete(entity);
        return true;
    }

    /**
     * The balance changes by as much as the carry-over does.
     */
    @Override
    public UserVacationInstanceModel updateCarryOverDaysAndMinutes(UserVacationInstanceModel instance, BigDecimal carryOverDays,
                                                                   int carryOverMinutes) {
        // Available time moves by the change in carry-over. Available 22 with carry-over 5, set to
        // carry-over 2, becomes 22 - 5 + 2 = 19; used and entitled stay as they were.
        UserVacationInstanceModel updated = instance.getPreinitializedBuilder()
                .carryOverDays(carryOverDays)
                .carryOverMinutes(carryOverMinutes)
                .availableDays(instance.getAvailableDays().subtract(instance.getCarryOverDays()).add(carryOverDays))
                .availableMinutes(instance.getAvailableMinutes() - instance.getCarryOverMinutes() + carryOverMinutes)
                .build();
        // The built model is returned rather than re-read, so it carries exactly the values passed
        // to update.
        update(updated);
        return updated;
    }

    @Override
    public boolean deleteCascade(UserVacationInstanceModel userVacationInstanceModel) {
        // The instance's documents are removed one by one before the instance row itself.
        for (VacationDocumentEntity document : vacationDocumentDAO.getByInstanceId(userVacationInstanceModel.getId())) {
            vacationDocumentDAO.delete(document);
        }
        return delete(userVacationInstanceModel);
    }

    @Override
    public void update(UserVacationInstanceModel userVacationInstanceModel) {
        // The DAO's result is discarded; callers get no sign of whether the row existed.
        userVacationInstanceDAO.update(userVacationInstanceModel);
    }

    /**
     * Valid when no other instance of the definition overlaps the new period and the instance's
     * documents stay inside it.
     */
    @Override
    public boolean isNewDatesValid(UserVacationInstanceModel userVacationInstanceModel, LocalDate newStartDate, LocalDate newEndDate) {
        // A start after the end is rejected at once; equal dates, a one-day period, pass.
        if (newStartDate.isAfter(newEndDate)) {
            return false;
        }
        // The instance itself is skipped by id, so keeping or shrinking its own period is not
        // counted as overlap. Its id must be non-null here, since equals is called on it.
        boolean overlapsOther = getByDefinitionOrderedByPeriodStartDate(userVacationInstanceModel.getUserVacationDefinitionModel()).stream()
                .filter(instance -> !instance.getId().equals(userVacationInstanceModel.getId()))
                .anyMatch(overlapping(newStartDate, newEndDate));
        // Documents must lie wholly inside the new period. With a new period of days 5 to 20, a
        // document starting on day 3 or ending on day 21 makes the dates invalid; one from day 5
        // to 20 does not.
        boolean documentOutside = Arrays.stream(vacationDocumentDAO.getByInstanceId(userVacationInstanceModel.getId()))
                .anyMatch(document -> DateConverter.toLocalDate(document.getStartDate()).isBefore(newStartDate)
                        || DateConverter.toLocalDate(document.getEndDate()).isAfter(newEndDate));
        return !overlapsOther && !documentOutside;
    }

    @Override
    public UserVacationInstanceModel subtractVacationDurationFromVacationInstance(UserVacationInstanceModel userVacationInstance,
                                                                                  VacationDuration vacationDuration) {
        // Builds the reduced model without storing it. Available drops by the full duration, and
        // the carry-over fields drop by the duration's carry-over part on top. Example: available
        // 22 with carry-over 5 and a duration of 3 days, 2 of them from carry-over, gives
        // available 19, carry-over 3 and used 3 higher.
        return userVacationInstance.getPreinitializedBuilder()
                .carryOverDays(userVacationInstance.getCarryOverDays().subtract(vacationDuration.getCarryOverDays()))
                .carryOverMinutes(userVacationInstance.getCarryOverMinutes() - vacationDuration.getCarryOverMinutes())
                .availableDays(userVacationInstance.getAvailableDays().subtract(vacationDuration.getDays()))
                .availableMinutes(userVacationInstance.getAvailableMinutes() - vacationDuration.getMinutes())
                .usedDays(userVacationInstance.getUsedDays().add(vacationDuration.getDays()))
                .usedMinutes(userVacationInstance.getUsedMinutes() + vacationDuration.getMinutes())
                .build();
    }

    @Override
    public void useVacation(UserVacationInstanceModel userVacationInstance, VacationDuration vacationDuration) {
        // Persists the reduced balance; whether the instance had enough time is not checked here.
        update(subtractVacationDurationFromVacationInstance(userVacationInstance, vacationDuration));
    }

    /**
     * Of the logged-in user's instances current today (also below).
     */
    @Override
    public boolean hasAnyInstanceNonZeroAvailableMinutes(VacationTypeModel selectedPeriod) {
        // One current instance with at least one minute left is enough to answer true.
        return currentInstancesOfLoggedInUser(selectedPeriod).anyMatch(instance -> instance.getAvailableMinutes() > 0);
    }

    @Override
    public boolean hasAnyInstanceAvailableHalfDay(VacationTypeModel selectedPeriod) {
        // True when some current instance has half a day or more: 0.5 passes, 0.4 does not.
        return currentInstancesOfLoggedInUser(selectedPeriod).anyMatch(instance -> instance.getAvailableDays().compareTo(HALF) >= 0);
    }

    private Stream<UserVacationInstanceModel> currentInstancesOfLoggedInUser(VacationTypeModel vacationType) {
        // Without a logged-in user the stream is empty, so both checks answer false. Today comes
        // from LocalDate.now in the system default time zone.
        ApplicationUser user = jiraAuthenticationContext.getLoggedInUser();
        return user == null ? Stream.empty() : getInstancesForDate(user, vacationType, LocalDate.now()).stream();
    }

    private Stream<UserVacationInstanceModel> instancesOf(UserVacationDefinitionEntity[] definitions) {
        // Expands each definition to its instances, in the array's definition order and then the
        // DAO's instance order.
        return Arrays.stream(definitions).flatMap(definition -> getInstances(definition.getID()).stream());
    }

    private Stream<UserVacationInstanceModel> toModels(UserVacationInstanceEntity[] entities) {
        return Arrays.stream(entities).map(this::toModel);
    }

    private UserVacationInstanceModel toModel(UserVacationInstanceEntity entity) {
        // A missing entity maps to null, which the single lookups pass on.
        if (entity == null) {
            return null;
        }
        // A missing definition gives a model with a null definition instead of failing.
        UserVacationDefinitionEntity definition = entity.getUserVacationDefinition();
        return new UserVacationInstanceModel(entity,
                definition == null ? null : new UserVacationDefinitionModel(definition, userManager, issueTypeManager));
    }

    private static List<UserVacationInstanceModel> filter(Stream<UserVacationInstanceModel> instances,
                                                          Predicate<UserVacationInstanceModel> predicate) {
        // Collects into a new list, keeping the stream's order.
        return instances.filter(predicate).collect(Collectors.toList());
    }

    private static Predicate<UserVacationInstanceModel> containing(LocalDate date) {
        // Delegates to the model's own containment check.
        return instance -> instance.contains(date);
    }

    private static Predicate<UserVacationInstanceModel> overlapping(LocalDate start, LocalDate end) {
        // Two ranges overlap unless one ends before the other starts; using not-after and
        // not-before makes touching ends count.
        return instance -> !instance.getPeriodStartDate().isAfter(end) && !instance.getPeriodEndDate().isBefore(start);
    }

    private static UserVacationInstanceModel last(List<UserVacationInstanceModel> instances) {
        // Null when empty; otherwise the final element, which is the latest period when the list
        // is ordered by period start.
        return instances.isEmpty() ? null : instances.get(instances.size() - 1);
    }
}
