/*
 * Tests the two configuration actions, MapFieldsAction and ConfigureGroups, by driving their
 * setters and then doExecute or doValidation directly. Each test runs on a StandinJira started
 * fresh as admin. The field-mapping tests check the candidate field lists, the saving of every id
 * and the copying of issue values to a newly mapped field. The group tests check the stored HR
 * group, the issue security and permission schemes built from it, and the rejection of bad group
 * names.
 */
package pl.com.tt.apdc.vacationmanager.configuration.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.security.IssueSecuritySchemeManager;
import com.atlassian.jira.permission.PermissionSchemeManager;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.scheme.Scheme;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.NullAndEmptySource;
import org.junit.jupiter.params.provider.ValueSource;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import standin.StandinCustomFields;
import standin.StandinIssueSecurity;
import standin.StandinIssues;
import standin.StandinJira;
import standin.StandinPermissions;

class ConfigurationActionsTest {

    /**
     * Jira's date-picker custom field type key; the save test also uses it for the new field
     * mapped to every VmField, whatever its usual type.
     */
    private static final String DATE_PICKER = "com.atlassian.jira.plugin.system.customfieldtypes:datepicker";
    /**
     * Redirect both actions set after a successful save.
     */
    private static final String REDIRECT = "VacationManager.ConfigureVacationManager.jspa";

    private StandinJira jira;
    private StandinCustomFields customFields;
    private MapFieldsAction mapFields;
    private ConfigureGroups groups;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
        jira.loginAs("admin");
        // Cast to StandinCustomFields to reach the two-argument createCustomField these tests use.
        customFields = (StandinCustomFields) jira.getComponent(CustomFieldManager.class);
        mapFields = jira.create(MapFieldsAction.class);
        // Both actions start in Save mode, so each test only has to fill in its values.
        mapFields.setAction("Save");
        groups = jira.create(ConfigureGroups.class);
        groups.setAction("Save");
    }

    @AfterEach
    void stop() {
        jira.close();
    }

    private ConfigurationModel config() {
        return jira.getComponent(ConfigurationService.class).getConfiguration();
    }

    // The current mapping with the given changes, through the setters.
    private void submit(Map<VmField, Long> changes) {
        // Starts from a copy of the stored mapping, so unchanged fields keep their ids, then
        // overlays the changes. Each setter gets its VmField's id, or null when the map has none.
        // Example: changing only START_DATE resubmits every other stored id unchanged.
        Map<VmField, Long> ids = new EnumMap<>(config().getFieldIds());
        ids.putAll(changes);
        mapFields.setCfChartId(ids.get(VmField.CHART));
        mapFields.setCfTeamsId(ids.get(VmField.TEAMS));
        mapFields.setCfPeriodTypeId(ids.get(VmField.PERIOD_TYPE));
        mapFields.setCfStartDateId(ids.get(VmField.START_DATE));
        mapFields.setCfEndDateId(ids.get(VmField.END_DATE));
        mapFields.setCfStartDateTimeId(ids.get(VmField.START_DATE_TIME));
        mapFields.setCfEndTimeMinutesId(ids.get(VmField.END_TIME_MINUTES));
        mapFields.setCfSupervisorId(ids.get(VmField.SUPERVISOR));
        mapFields.setCfCoveragePersonId(ids.get(VmField.SUBSTITUTE));
        mapFields.setCfUsedVacationDaysId(ids.get(VmField.USED_VACATION_DAYS));
        mapFields.setCfUsedVacationMinutesId(ids.get(VmField.USED_VACATION_MINUTES));
        mapFields.setCfHalfDayId(ids.get(VmField.HALF_DAY));
    }

    private static boolean grants(Scheme scheme, String type, String parameter, Object entityTypeId) {
        // True when some entity of the scheme has this type and entity type id and an equal
        // parameter, with null matching null through Objects.equals.
        return scheme.getEntities().stream().anyMatch(entity -> entity.getType().equals(type)
                && Objects.equals(parameter, entity.getParameter()) && entityTypeId.equals(entity.getEntityTypeId()));
    }

    @Test
    void mapFieldsListsTheCandidateFieldsOfEachType() {
        CustomField otherDate = customFields.createCustomField("Other date", DATE_PICKER);

        // The date-picker list must equal exactly these three fields in this order; the only
        // minutes picker is the mapped end-time-minutes field.
        assertEquals(List.of(config().getField(VmField.START_DATE), config().getField(VmField.END_DATE), otherDate),
                mapFields.getDatePickerCustomFields());
        assertEquals(List.of(config().getField(VmField.END_TIME_MINUTES)), mapFields.getMinutesPickerCustomFields());
    }

    @Test
    void mapFieldsSaveStoresAllTwelveFieldIds() throws Exception {
        Map<VmField, Long> newIds = new EnumMap<>(VmField.class);
        for (VmField vmField : VmField.values()) {
            // A new field for every VmField, so each stored id must change.
            newIds.put(vmField, customFields.createCustomField("New " + vmField, DATE_PICKER).getIdAsLong());
        }
        submit(newIds);
        // Migration is off, so the save stores ids without copying any issue values.
        mapFields.setMigrateData(false);

        mapFields.doExecute();

        assertEquals(newIds, config().getFieldIds());
        assertEquals(REDIRECT, mapFields.getRedirectUrl());
    }

    @Test
    void mapFieldsSaveCopiesTheValuesToANewlyChosenFieldUnlessMigrateDataIsFalse() throws Exception {
        CustomField newField = customFields.createCustomField("Other date", DATE_PICKER);
        // An issue whose mapped start-date field holds 2024-06-03 before the mapping changes.
        MutableIssue issue = ((StandinIssues) jira.getComponent(IssueManager.class)).createIssue(config().getProject(), null,
                jira.user("employee1"), "Leave", Map.of(config().getField(VmField.START_DATE), "2024-06-03"));
        submit(Map.of(VmField.START_DATE, newField.getIdAsLong()));

        // Migration is left at its default, and the value must follow to the newly chosen field.
        mapFields.doExecute();

        assertEquals("2024-06-03", issue.getCustomFieldValue(newField));
        CustomField thirdField = customFields.createCustomField("Third date", DATE_PICKER);
        submit(Map.of(VmField.START_DATE, thirdField.getIdAsLong()));
        mapFields.setMigrateData(false);
        mapFields.doExecute();
        // With migration off, remapping leaves the third field empty on the issue.
        assertNull(issue.getCustomFieldValue(thirdField));
    }

    @Test
    void configureGroupsSaveStoresTheHrGroupAndRebuildsTheSchemes() throws Exception {
        groups.setGroupHr("hr-team");

        groups.doExecute();

        assertEquals(REDIRECT, groups.getRedirectUrl());
        assertEquals("hr-team", config().getGroupName(VmGroup.HR));
        StandinIssueSecurity security = (StandinIssueSecurity) jira.getComponent(IssueSecuritySchemeManager.class);
        Scheme securityScheme = security.getSchemeFor(config().getProject());
        // The HR group must get the default level of the project's security scheme and the
        // delete-issues permission, while create-issues goes to an application role with no
        // parameter.
        assertTrue(grants(securityScheme, "group", "hr-team", security.getDefaultSecurityLevel(securityScheme.getId())));
        Scheme permissions = ((StandinPermissions) jira.getComponent(PermissionSchemeManager.class)).getSchemeFor(config().getProject());
        assertTrue(grants(permissions, "group", "hr-team", ProjectPermissions.DELETE_ISSUES));
        assertTrue(grants(permissions, "applicationRole", null, ProjectPermissions.CREATE_ISSUES));
    }

    @Test
    void configureGroupsSaveWithoutModifySchemeKeepsTheSchemes() throws Exception {
        groups.setGroupHr("hr-team");
        groups.setModifyScheme(false);

        groups.doExecute();

        assertEquals("hr-team", config().getGroupName(VmGroup.HR));
        // With modifyScheme false the project ends up with no permission scheme at all, yet the
        // group is still stored.
        assertNull(((StandinPermissions) jira.getComponent(PermissionSchemeManager.class)).getSchemeFor(config().getProject()));
    }

    @ParameterizedTest
    @NullAndEmptySource
    @ValueSource(strings = "no-such-group")
    void configureGroupsRefusesAnUnknownGroup(String group) {
        // A null, an empty and an unknown group name must each fail validation under the
        // groupHrValidator key.
        groups.setGroupHr(group);

        groups.doValidation();

        assertTrue(groups.getErrors().containsKey("groupHrValidator"));
    }
}
