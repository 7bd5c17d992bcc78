/*
 * Shared helpers that build vacation data through the plugin's own services on a running
 * StandinJira. They create a vacation type, a definition giving it to employee1, an issue for that
 * user with chosen field values, and an approved document linked to an instance. The calls are
 * layered: approve creates its issue through issue, and issue maps fields through the stored
 * configuration, so the configured project, issue type and custom fields must exist. Every helper
 * acts for employee1, and approve names supervisor as the supervisor.
 */
package pl.com.tt.apdc.vacationmanager.uservacation;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.*;
import com.atlassian.jira.issue.fields.CustomField;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.*;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.meta.bean.*;
import pl.com.tt.apdc.vacationmanager.meta.enums.VacationKindType;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationTypeManager;
import pl.com.tt.apdc.vacationmanager.uservacation.model.*;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.vacationdocument.db.dao.VacationDocumentDAO;
import pl.com.tt.apdc.vacationmanager.vacationdocument.db.entity.VacationDocumentEntity;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod.SelectedPeriodModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.VacationDocumentDraftModel;
import standin.StandinIssue;
import standin.StandinIssues;
import standin.StandinJira;

/** Set-up shared by the user vacation and vacation document tests. */
public final class UserVacations {

    /**
     * 2024-06-03 is a Monday; the tests count weekdays and holidays from it.
     */
    public static final LocalDate MONDAY = LocalDate.of(2024, 6, 3);

    /**
     * The class holds only static helpers, so it is never instantiated.
     */
    private UserVacations() {
    }

    public static ConfigurationModel configuration(StandinJira jira) {
        return jira.getComponent(ConfigurationService.class).getConfiguration();
    }

    /** Limit 20; recurring with 12-month periods from periodStart, or one-time when it is null. */
    public static VacationTypeModel type(StandinJira jira, LocalDate periodStart) {
        // Carry-over is on unless a caller asks otherwise.
        return type(jira, periodStart, true);
    }

    public static VacationTypeModel type(StandinJira jira, LocalDate periodStart, boolean hasCarryOver) {
        VacationTypeCreateBean bean = new VacationTypeCreateBean();
        bean.setName("Annual");
        // A null start date picks a one-time type; any date picks a recurring one with a period
        // definition.
        bean.setKindType(periodStart == null ? VacationKindType.ONE_TIME : VacationKindType.RECURRING);
        bean.setHasCarryOver(hasCarryOver);
        bean.setHasDayLimit(true);
        bean.setDefaultDayLimit(20.0);
        if (periodStart != null) {
            bean.setPeriodDefinition(new PeriodDefinitionBean());
            bean.getPeriodDefinition().setValue(12);
            // The start date is passed as its ISO text, yyyy-MM-dd.
            bean.getPeriodDefinition().setStartDate(periodStart.toString());
        }
        // Creates the type, adds it to the screen and returns the stored model.
        return jira.getComponent(VacationTypeManager.class).createAndAddToScreen(bean);
    }

    /** Gives employee1 20 days of the type from the start date; returns the first instance. */
    public static UserVacationInstanceModel give(StandinJira jira, VacationTypeModel type, LocalDate start) {
        // The limit of 20 days matches the type's default.
        UserVacationDefinitionModel definition = jira.getComponent(UserVacationManager.class).addVacationDefinitionToUser(
                UserVacationDefinitionModel.builder().user(jira.user("employee1")).startDate(start)
                        .dayLimit(BigDecimal.valueOf(20)).vacationTypeModel(type).build());
        // Index 0 is the earliest period; a recurring definition also creates later ones.
        return jira.getComponent(UserVacationInstanceService.class).getByDefinitionOrderedByPeriodStartDate(definition).get(0);
    }

    public static MutableIssue issue(StandinJira jira, VacationTypeModel type, Map<VmField, Object> values) {
        // Maps each VmField to the custom field the stored configuration assigns it, so callers
        // can pass values by VmField.
        Map<CustomField, Object> fieldValues = new HashMap<>();
        values.forEach((vmField, value) -> fieldValues.put(configuration(jira).getField(vmField), value));
        // The issue type comes from the vacation type, the reporter is employee1 and the summary
        // is Leave.
        return ((StandinIssues) jira.getComponent(IssueManager.class)).createIssue(configuration(jira).getProject(),
                jira.getComponent(IssueTypeManager.class).getIssueType(type.getIssueTypeId()), jira.user("employee1"), "Leave",
                fieldValues);
    }

    /** Stores a resolved document of employee1, supervised by supervisor, of the days given. */
    public static VacationDocumentEntity approve(StandinJira jira, UserVacationInstanceModel instance, SelectedPeriodModel period,
                                                 double days) {
        // The days are written into the issue's used-days field, not into the document directly.
        MutableIssue issue = issue(jira, instance.getUserVacationDefinitionModel().getVacationTypeModel(),
                Map.of(VmField.USED_VACATION_DAYS, days));
        ((StandinIssue) issue).setResolutionDate(new Timestamp(System.currentTimeMillis()));
        // The document links the instance to the resolved issue, with reporter, supervisor and
        // period.
        return jira.getComponent(VacationDocumentDAO.class).create(instance, VacationDocumentDraftModel.builder().issue(issue)
                .reporter(jira.user("employee1")).supervisor(jira.user("supervisor")).selectedPeriod(period).build());
    }
}
