/*
 * Drives the add-vacation-type web action against a fresh Jira test environment for each test.
 * Each test starts from the valid recurring form filled in by start and changes only the fields
 * under test. It then calls errors() and, when expected, doExecute, and reads the results back
 * through VacationTypeFinder, the configuration validation service and the audit log.
 */
package pl.com.tt.apdc.vacationmanager.meta.action;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationValidationService;
import pl.com.tt.apdc.vacationmanager.meta.VacationTypes;
import pl.com.tt.apdc.vacationmanager.meta.enums.PeriodDefinitionValueType;
import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDefinitionModel;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationTypeFinder;
import standin.StandinJira;

class AddVacationTypeTest {

    private StandinJira jira;
    private AddVacationType action;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
        jira.loginAs("admin");
        // The environment builds the action so its components are injected. The setters below
        // stand for posted form fields, all valid for a recurring type with a 12-month period.
        action = jira.create(AddVacationType.class);
        action.setAction("next");
        action.setIssueTypeName("Annual leave");
        action.setKindType("RECURRING");
        action.setPeriodValue(12);
        action.setPeriodStartDate("2024-01-01");
        action.setHasDayLimit(false);
        action.setDefaultDayLimit(26.0);
        action.setCarryOver(true);
        action.setValidThrough(true);
    }

    @AfterEach
    void stop() {
        jira.close();
    }

    /**
     * Clears errors left by an earlier call so the returned map, keyed by form field name,
     * reflects only the current field values.
     */
    private Map<?, ?> errors() {
        action.getErrors().clear();
        action.doValidation();
        return action.getErrors();
    }

    private List<VacationTypeModel> stored() {
        return jira.getComponent(VacationTypeFinder.class).getAll();
    }

    @Test
    void nextCreatesIssueTypeInSchemesAndRecurringTypeThenRedirects() throws Exception {
        assertTrue(errors().isEmpty());
        assertEquals("none", action.doExecute());

        // A valid "next" submit answers with a redirect to the management page, hence the "none"
        // result above.
        assertEquals("/secure/VacationManager.ManageVacationTypes.jspa", action.getRedirectUrl());
        VacationTypeModel type = stored().get(0);
        assertEquals("Annual leave", type.getIssueType().getName());
        assertTrue(jira.getComponent(ConfigurationValidationService.class).getIssueTypesConfigurationErrors().isEmpty());
        // A period value of 12 for a recurring kind is stored as 12 months starting on the posted
        // date.
        assertEquals(new PeriodDefinitionModel(PeriodDefinitionValueType.MONTHS, 12, LocalDate.of(2024, 1, 1)), type.getPeriodDefinition());
        assertTrue(type.isHasDayLimit() && type.isHasCarryOver() && !type.isHasEndDate());
        assertEquals(List.of("Vacation type Annual leave created"), VacationTypes.auditSummaries(jira));
    }

    @Test
    void oneTimeTypeHasNoCarryOverAndNoLimitWithoutDayLimit() throws Exception {
        action.setKindType("ONE_TIME");
        action.setHasDayLimit(null); // an unchecked box sends nothing
        assertTrue(errors().isEmpty());
        action.doExecute();

        VacationTypeModel type = stored().get(0);
        // A one-time kind gets an end date, no carry-over and no day limit, and both the limit
        // value and the period definition stay null.
        assertFalse(type.isHasCarryOver() || type.isHasDayLimit() || !type.isHasEndDate());
        assertNull(type.getDefaultDayLimit());
        assertNull(type.getPeriodDefinition());
    }

    @Test
    void otherActionShowsFormAndCreatesNothing() throws Exception {
        action.setAction("back");
        // For an action other than "next", the empty name raises no error, and execution only
        // shows the form again ("input").
        action.setIssueTypeName("");

        assertTrue(errors().isEmpty());
        assertEquals("input", action.doExecute());
        assertTrue(stored().isEmpty());
    }

    @Test
    void validationNamesTheWrongFields() {
        action.setIssueTypeName(" ");
        // The name is trimmed before the empty check, so a single space counts as empty.
        assertEquals(Map.of("issueTypeName", "Name cannot be empty."), errors());
        VacationTypes.create(jira, "Annual Leave");
        // The duplicate check ignores case and trailing spaces, so "annual LEAVE " clashes with
        // "Annual Leave".
        action.setIssueTypeName("annual LEAVE ");
        assertEquals(Map.of("issueTypeName", "An issue type with this name already exists."), errors());

        action.setIssueTypeName("Sick");
        action.setPeriodValue(null);
        action.setPeriodStartDate("2024-13-01");
        action.setDefaultDayLimit(-1.0);
        // A missing period value, an unparsable date (month 13) and a negative day limit are
        // reported together, one entry per field.
        assertEquals(Map.of("periodValue", "Incorrect value.", "periodStartDate", "Incorrect value.",
                "defaultDayLimit", "The value cannot be negative."), errors());
        // Period and day limit fields are checked only for recurring kinds, so the same bad values
        // pass for a one-time kind.
        action.setKindType("ONE_TIME");
        assertTrue(errors().isEmpty());
    }
}
