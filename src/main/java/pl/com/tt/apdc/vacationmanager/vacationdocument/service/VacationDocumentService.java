/*
 * Turns stored vacation document rows into approved document models. For each row it loads the
 * Jira issue and the users by id and derives the vacation type from the row's user vacation
 * instance. It rebuilds the selected period from the stored start, end and period type. Only the
 * substitute is read from the issue's custom fields, through VacationDocumentIssueService. Most
 * missing pieces become null or zero in the model.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.service;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.db.dao.VacationDocumentDAO;
import pl.com.tt.apdc.vacationmanager.vacationdocument.db.entity.VacationDocumentEntity;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.HalfDayType;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod.SelectedPeriodHalfDailyModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod.SelectedPeriodHourlyModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod.SelectedPeriodModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.VacationDocumentApprovedModel;

/**
 * Approved vacation documents from the stored rows (the substitute from the issue).
 */
@Named
public class VacationDocumentService {

    private final VacationDocumentDAO vacationDocumentDAO;
    private final VacationDocumentIssueService vacationDocumentIssueService;
    private final IssueManager issueManager;
    private final UserManager userManager;
    private final IssueTypeManager issueTypeManager;

    @Inject
    public VacationDocumentService(VacationDocumentDAO vacationDocumentDAO,
                                   VacationDocumentIssueService vacationDocumentIssueService,
                                   @ComponentImport IssueManager issueManager,
                                   @ComponentImport UserManager userManager,
                                   @ComponentImport IssueTypeManager issueTypeManager) {
        this.vacationDocumentDAO = vacationDocumentDAO;
        this.vacationDocumentIssueService = vacationDocumentIssueService;
        this.issueManager = issueManager;
        this.userManager = userManager;
        this.issueTypeManager = issueTypeManager;
    }

    public List<VacationDocumentApprovedModel> getByVacationInstance(UserVacationInstanceModel instance) {
        // One DAO query by instance id, then for each row one issue lookup and up to two user
        // lookups. The models keep the DAO's row order.
        return Arrays.stream(vacationDocumentDAO.getByInstanceId(instance.getId()))
                .map(this::toModel)
                .collect(Collectors.toList());
    }

    private VacationDocumentApprovedModel toModel(VacationDocumentEntity entity) {
        // The issue may be null. A null issue is kept in the model and skips the substitute read.
        Issue issue = issueManager.getIssueObject(entity.getIssueId());
        UserVacationInstanceEntity instance = entity.getUserVacationInstance();
        // Without an instance, or when its definition has no vacation kind, the vacation type
        // stays null.
        VacationTypeModel vacationType = instance == null || instance.getUserVacationDefinition().getVacationKind() == null ? null
                : new VacationTypeModel(instance.getUserVacationDefinition().getVacationKind(), issueTypeManager);
        return VacationDocumentApprovedModel.builder()
                .id(entity.getID())
                .issue(issue)
                .reporter(getUser(entity.getReporterId()))
                .supervisor(getUser(entity.getSupervisorId()))
                .substitute(issue == null ? null : vacationDocumentIssueService.getSubstitute(issue).orElse(null))
                .vacationType(vacationType)
                .selectedPeriod(getSelectedPeriod(entity))
                .calculatedDays(entity.getCalculatedDays() == null ? BigDecimal.ZERO : BigDecimal.valueOf(entity.getCalculatedDays()))
                .calculatedMinutes(entity.getCalculatedMinutes() == null ? 0 : entity.getCalculatedMinutes())
                .build();
    }

    /**
     * A half-daily row starting before noon is AM; an hourly row lasts from its start to its end.
     */
    private SelectedPeriodModel getSelectedPeriod(VacationDocumentEntity entity) {
        // The stored Dates are read back as local date-times in the system zone.
        LocalDateTime start = DateConverter.toLocalDateTime(entity.getStartDate());
        LocalDateTime end = DateConverter.toLocalDateTime(entity.getEndDate());
        // A null period type throws NullPointerException at the switch.
        switch (entity.getPeriodType()) {
            case HALF_DAILY:
                // The half is taken from the start hour: 08:00 gives AM, and 12:00 or later gives
                // PM. This matches the noon boundary of the half-daily model.
                return new SelectedPeriodHalfDailyModel(start.toLocalDate(), start.getHour() < 12 ? HalfDayType.AM : HalfDayType.PM);
            case HOURLY:
                // The length is the stored span in whole minutes, so a row from 09:00 to 10:30
                // gives 90. A span that ends before it starts gives negative minutes.
                return new SelectedPeriodHourlyModel(start, (int) Duration.between(start, end).toMinutes());
            default:
                // Only the dates of the stored bounds are kept, because a daily model covers whole
                // days.
                return new SelectedPeriodModel(start.toLocalDate(), end.toLocalDate());
        }
    }

    private ApplicationUser getUser(Long userId) {
        // A null id and an unknown user both give null.
        return userId == null ? null : userManager.getUserById(userId).orElse(null);
    }
}
