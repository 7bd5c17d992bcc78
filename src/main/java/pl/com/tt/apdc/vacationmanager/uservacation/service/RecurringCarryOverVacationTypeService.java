/*
 * Keeps recurring vacation types that carry unused time over between periods up to date, for every
 * user vacation definition of such a type. It adds the next period's instance while the newest one
 * has already started, and it rebuilds the carry-over and available balances of started instances
 * from the instance before them and their approved vacation documents. The two bulk entry points
 * both follow the same order: create the instances first, then recompute the balances, then record
 * the job fire time in the configuration. Recomputation walks instances in ascending period start
 * and reads each predecessor again by id, so a balance written in one step is passed on to the
 * next.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.meta.enums.VacationKindType;
import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDefinitionModel;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationTypeFinder;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationRequest;
import pl.com.tt.apdc.vacationmanager.uservacation.model.VacationDuration;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.VacationDocumentApprovedModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentService;

@Component
public class RecurringCarryOverVacationTypeService {

    private final UserVacationDefinitionService userVacationDefinitionService;
    private final UserVacationInstanceService userVacationInstanceService;
    private final ConfigurationService configurationService;
    private final ConfigurationManagerService configurationManagerService;
    private final VacationTypeFinder vacationTypeFinder;
    private final VacationDocumentService vacationDocumentService;
    private final UserVacationDurationCalculatorService userVacationDurationCalculatorService;

    @Autowired
    public RecurringCarryOverVacationTypeService(UserVacationDefinitionService userVacationDefinitionService,
                                                 UserVacationInstanceService userVacationInstanceService,
                                                 ConfigurationService configurationService,
                                                 ConfigurationManagerService configurationManagerService,
                                                 VacationTypeFinder vacationTypeFinder,
                                                 VacationDocumentService vacationDocumentService,
                                                 UserVacationDurationCalculatorService userVacationDurationCalculatorService) {
        this.userVacationDefinitionService = userVacationDefinitionService;
        this.userVacationInstanceService = userVacationInstanceService;
        this.configurationService = configurationService;
        this.configurationManagerService = configurationManagerService;
        this.vacationTypeFinder = vacationTypeFinder;
        this.vacationDocumentService = vacationDocumentService;
        this.userVacationDurationCalculatorService = userVacationDurationCalculatorService;
    }

    /**
     * Run for a new period: only types whose period start differs between the stored job fire time
     * and today are handled. For example, a fire time in the previous yearly period and today in
     * the new one give two different starts, so the type is selected. Only the current instance of
     * each definition is rebuilt here.
     */
    public void updateRecurringVacationsWithCarryOverOnNewPeriod() {
        LocalDate now = LocalDate.now();
        // With no stored fire time, both dates are today, so no type counts as changed and only
        // the fire time is written.
        LocalDate lastFireTime = Optional.ofNullable(configurationService.getConfiguration().getJobLastFireTime()).orElse(now);
        List<UserVacationDefinitionModel> definitionsToUpdate = vacationTypeFinder.getAll().stream()
                .filter(this::isRecurringWithCarryOver)
                .filter(type -> isPeriodChanged(type, lastFireTime, now))
                .map(userVacationDefinitionService::getAllByVacationKind)
                .flatMap(List::stream).collect(Collectors.toList());
        // All definitions get their missing instances before any balance is rebuilt, so the
        // instance covering today exists when the current instance is looked up.
        definitionsToUpdate.forEach(this::createFutureInstancesIfNeeded);
        definitionsToUpdate.forEach(this::updateCurrentInstanceCarryOverTime);
        // Written on every run, even when nothing changed, so the next run compares against today.
        updateConfigurationLastFireTime();
    }

    /**
     * Missing instances are created for any kind of definition, but balances are rebuilt only for
     * recurring types that carry time over, starting from the given instance.
     */
    public void updateRecurringVacationsWithCarryOverOnNewlyCreatedDefinition(
            UserVacationInstanceModel vacationInstance) {
        createFutureInstancesIfNeeded(vacationInstance.getUserVacationDefinitionModel());
        if (isRecurringWithCarryOver(vacationInstance.getUserVacationDefinitionModel().getVacationTypeModel())) {
            updateCarryOverTimeFromGivenInstanceToCurrentInstance(vacationInstance);
        }
    }

    /**
     * Like the new-period run, but with no period-change filter, and every started instance of
     * each definition is rebuilt in turn, not only the current one.
     */
    public void updateRecurringVacationsWithCarryOverForAllInstances() {
        List<UserVacationDefinitionModel> definitionsToUpdate = vacationTypeFinder.getAll().stream()
                .filter(this::isRecurringWithCarryOver)
                .map(userVacationDefinitionService::getAllByVacationKind)
                .flatMap(List::stream).collect(Collectors.toList());
        definitionsToUpdate.forEach(this::createFutureInstancesIfNeeded);
        definitionsToUpdate.forEach(this::updateAllInstancesCarryOverTime);
        updateConfigurationLastFireTime();
    }

    /**
     * Both conditions must hold: a recurring type without carry-over is left alone by the balance
     * updates.
     */
    private boolean isRecurringWithCarryOver(VacationTypeModel vacationType) {
        return vacationType.getKindType() == VacationKindType.RECURRING && vacationType.isHasCarryOver();
    }

    /**
     * The configuration is read again, copied into a bean with today's date, and stored. When the
     * configuration is not done, nothing is written, so the next run still compares against the
     * older fire time.
     */
    private void updateConfigurationLastFireTime() {
        ConfigurationModel configurationModel = configurationService.getConfiguration();
        if (configurationModel.isDone()) {
            ConfigurationBean updatedConfig = new ConfigurationBean(configurationModel);
            updatedConfig.setJobLastFireTime(DateConverter.toDate(LocalDate.now()));
            configurationManagerService.put(updatedConfig);
        }
    }

    /**
     * With zero or one instance in range there is no predecessor to carry from, so nothing
     * changes.
     */
    public void updateCarryOverTimeFromGivenInstanceToCurrentInstance(UserVacationInstanceModel startInstance) {
        List<UserVacationInstanceModel> instances = getAllFromGivenToCurrentInstances(startInstance);
        if (instances.size() <= 1) {
            return;
        }
        // Pairs are processed in ascending start order, each instance taking its carry-over from
        // the one before it as stored by the previous step.
        for (int instanceIndex = 1; instanceIndex < instances.size(); instanceIndex++) {
            updateInstanceCarryOverDataFromPreviousInstanceAndVacationDocuments(userVacationInstanceService.getById(instances.get(instanceIndex - 1).getId()), instances.get(instanceIndex));
        }
    }

    /**
     * Empty when the start instance begins after today. Otherwise it returns the started instances
     * of the same definition that end on or after the start instance's start. The start instance
     * itself is one of them, so it serves as the first predecessor.
     */
    private List<UserVacationInstanceModel> getAllFromGivenToCurrentInstances(UserVacationInstanceModel startInstance) {
        LocalDate now = LocalDate.now();
        if (startInstance.getPeriodStartDate().isAfter(now)) {
            return new ArrayList<>();
        }
        return userVacationInstanceService.getByDefinitionOrderedByPeriodStartDate(startInstance.getUserVacationDefinitionModel()).stream()
                .filter(this::periodHasAlreadyStarted)
                .filter(instance -> !instance.getPeriodEndDate().isBefore(startInstance.getPeriodStartDate()))
                .sorted(Comparator.comparing(UserVacationInstanceModel::getPeriodStartDate))
                .collect(Collectors.toList());
    }

    /**
     * Rebuilds only the instance whose period contains today, from the instance listed just before
     * it. It does nothing when there is no current instance or when the current one is the first.
     */
    public void updateCurrentInstanceCarryOverTime(UserVacationDefinitionModel vacationDefinition) {
        List<UserVacationInstanceModel> instances = userVacationInstanceService.getByDefinitionOrderedByPeriodStartDate(vacationDefinition);
        Optional<UserVacationInstanceModel> currentInstance = instances.stream().filter(this::instanceIsCurrent).findFirst();
        if (!currentInstance.isPresent()) {
            return;
        }
        Optional<UserVacationInstanceModel> previousInstance = getPreviousInstance(instances);
        if (!previousInstance.isPresent()) {
            return;
        }
        updateInstanceCarryOverDataFromPreviousInstanceAndVacationDocuments(previousInstance.get(), currentInstance.get());
    }

    /**
     * Fewer than two instances means no pair to process.
     */
    public void updateAllInstancesCarryOverTime(UserVacationDefinitionModel vacationDefinition) {
        List<UserVacationInstanceModel> instances = userVacationInstanceService.getByDefinitionOrderedByPeriodStartDate(vacationDefinition);
        if (instances.size() < 2) {
            return;
        }
        for (int instanceIndex = 1; instanceIndex < instances.size(); instanceIndex++) {
            // Read again, so the balance rebuilt in the previous step is passed on.
            UserVacationInstanceModel previousInstance = userVacationInstanceService.getById(instances.get(instanceIndex - 1).getId());
            UserVacationInstanceModel currentInstance = instances.get(instanceIndex);
            // The list is in ascending start order, so once one instance has not started, none of
            // the later ones have either, and the loop can stop.
            if (!periodHasAlreadyStarted(currentInstance)) {
                return;
            }
            updateInstanceCarryOverDataFromPreviousInstanceAndVacationDocuments(previousInstance, currentInstance);
        }
    }

    /**
     * Returns the element before the first instance that contains today. For example, in [A, B, C]
     * with B current, it gives A. It is empty when no instance is current or when the current one
     * is at index 0.
     */
    private Optional<UserVacationInstanceModel> getPreviousInstance(List<UserVacationInstanceModel> instances) {
        for (int instanceIndex = 0; instanceIndex < instances.size(); instanceIndex++) {
            if (instanceIsCurrent(instances.get(instanceIndex)) && instanceIndex > 0) {
                return Optional.ofNullable(instances.get(instanceIndex - 1));
            }
        }
        return Optional.empty();
    }

    /**
     * Rebuilds the balance from scratch rather than adjusting it. Carry-over is the previous
     * instance's available days and minutes, available days are the entitled days plus the carried
     * days, available minutes are only the carried minutes, and the used counters go back to zero.
     * For example, entitled 20 with 5 days and 120 minutes left before gives 25 days and 120
     * minutes before any document is applied.
     */
    private void updateInstanceCarryOverDataFromPreviousInstanceAndVacationDocuments(UserVacationInstanceModel previousInstance,
                                                                                     UserVacationInstanceModel currentInstance) {
        UserVacationInstanceModel updatedCurrentInstance = currentInstance.getPreinitializedBuilder()
                .carryOverDays(previousInstance.getAvailableDays())
                .carryOverMinutes(previousInstance.getAvailableMinutes())
                .availableDays(currentInstance.getEntitledDays().add(previousInstance.getAvailableDays()))
                .availableMinutes(previousInstance.getAvailableMinutes())
                .usedDays(BigDecimal.ZERO)
                .usedMinutes(0)
                .build();

        // Documents are applied in order of resolution date, so each duration is calculated
        // against the balance left by the documents resolved earlier.
        List<VacationDocumentApprovedModel> sortedVacationDocumentsFromCurrentInstance = vacationDocumentService.getByVacationInstance(currentInstance)
                .stream().sorted(Comparator.comparing(doc -> doc.getIssue().getResolutionDate())).collect(Collectors.toList());

        for (VacationDocumentApprovedModel document : sortedVacationDocumentsFromCurrentInstance) {
            UserVacationRequest userVacationRequest = UserVacationRequest.fromVacationDocument(document);
            VacationDuration vacationDuration = userVacationDurationCalculatorService.calculateForInstance(userVacationRequest,
                    updatedCurrentInstance);

            // The returned model becomes the running balance. Nothing is stored until the single
            // update after the loop.
            updatedCurrentInstance = userVacationInstanceService.subtractVacationDurationFromVacationInstance(updatedCurrentInstance, vacationDuration);
        }
        userVacationInstanceService.update(updatedCurrentInstance);
    }

    /**
     * The list must hold at least one instance, because the last element is taken directly. The
     * loop keeps adding periods until the newest instance starts after today. For example, with
     * yearly periods and the newest instance for the year before last, it creates last year, this
     * year and next year.
     */
    private void createFutureInstancesIfNeeded(UserVacationDefinitionModel userVacationDefinitionModel) {
        List<UserVacationInstanceModel> instances = userVacationInstanceService
                .getByDefinitionOrderedByPeriodStartDate(userVacationDefinitionModel);
        UserVacationInstanceModel last = instances.get(instances.size() - 1);
        while (periodHasAlreadyStarted(last)) {
            last = createNextPeriodInstance(last);
        }
    }

    /**
     * Two dates lie in the same period exactly when the period definition gives them the same
     * start date.
     */
    private boolean isPeriodChanged(VacationTypeModel vacationType, LocalDate before, LocalDate after) {
        LocalDate previousPeriodStartDate = vacationType.getPeriodDefinition().getPeriodStartDate(before);
        LocalDate nextPeriodStartDate = vacationType.getPeriodDefinition().getPeriodStartDate(after);
        return previousPeriodStartDate.compareTo(nextPeriodStartDate) != 0;
    }

    /**
     * A period starting today counts as started.
     */
    private boolean periodHasAlreadyStarted(UserVacationInstanceModel userVacationInstance) {
        return !userVacationInstance.getPeriodStartDate().isAfter(LocalDate.now());
    }

    /**
     * Both the start and end days count as inside the period.
     */
    private boolean instanceIsCurrent(UserVacationInstanceModel instance) {
        LocalDate now = LocalDate.now();
        return !now.isBefore(instance.getPeriodStartDate()) && !now.isAfter(instance.getPeriodEndDate());
    }

    /**
     * A new period is always entitled to the definition's day limit.
     */
    private UserVacationInstanceModel createNextPeriodInstance(UserVacationInstanceModel userVacationInstanceModel) {
        BigDecimal entitledDays = userVacationInstanceModel.getUserVacationDefinitionModel().getDayLimit();
        return createNextPeriodInstanceWithDefinedEntitledDays(userVacationInstanceModel, entitledDays);
    }

    /**
     * The next period is found from the day after the current period ends, and its start and end
     * are both taken from the type's period definition for that day.
     */
    public UserVacationInstanceModel createNextPeriodInstanceWithDefinedEntitledDays(UserVacationInstanceModel userVacationInstanceModel,
                                                                                     BigDecimal entitledDays) {
        PeriodDefinitionModel periodDefinitionModel = userVacationInstanceModel.getUserVacationDefinitionModel().getVacationTypeModel().getPeriodDefinition();
        LocalDate nextPeriodStartLocalDate = userVacationInstanceModel.getPeriodEndDate().plusDays(1);
        Date nextPeriodStart = DateConverter.toDate(periodDefinitionModel.getPeriodStartDate(nextPeriodStartLocalDate));
        Date nextPeriodEnd = DateConverter.toDate(periodDefinitionModel.getPeriodEndDate(nextPeriodStartLocalDate));
        BigDecimal carryOverDays = BigDecimal.ZERO;
        int carryOverMinutes = 0;
        // Carry-over is taken only when the type has carry-over and the new period starts before
        // the current moment. A period created in advance therefore starts with zero carry-over.
        // It gets its carry-over when it is rebuilt as the current instance.
        if (shouldCarryOverTimeToNextPeriod(userVacationInstanceModel, nextPeriodStart)) {
            carryOverDays = userVacationInstanceModel.getAvailableDays();
            carryOverMinutes = userVacationInstanceModel.getAvailableMinutes();
        }

        // Available days are entitled plus carried days. For example, 26 entitled and 4 carried
        // give 30. Available minutes are only the carried minutes.
        UserVacationInstanceModel nextPeriodInstance = UserVacationInstanceModel.builder()
                .periodStartDate(DateConverter.toLocalDate(nextPeriodStart))
                .periodEndDate(DateConverter.toLocalDate(nextPeriodEnd))
                .entitledDays(entitledDays)
                .carryOverDays(carryOverDays)
                .carryOverMinutes(carryOverMinutes)
                .usedDays(BigDecimal.ZERO)
                .usedMinutes(0)
                .availableDays(entitledDays.add(carryOverDays))
                .availableMinutes(carryOverMinutes)
                .userVacationDefinitionModel(userVacationInstanceModel.getUserVacationDefinitionModel())
                .build();
        // The stored instance is returned so that the creation loop can continue from it.
        return userVacationInstanceService.create(nextPeriodInstance);
    }

    /**
     * The comparison is against the current moment as a Date, unlike the LocalDate checks used
     * elsewhere in this class.
     */
    private boolean shouldCarryOverTimeToNextPeriod(UserVacationInstanceModel userVacationInstanceModel, Date nextPeriodStart) {
        Date now = new Date();
        return userVacationInstanceModel.getUserVacationDefinitionModel().getVacationTypeModel().isHasCarryOver()
                && nextPeriodStart.before(now);
    }
}
