/*
 * Checks the vacation type management screen and the delete action in an environment holding two
 * types, Annual and Sick. Only Sick has a user definition. The list page reports for each type
 * whether users hold it, and it recomputes configuration errors when issue types or the scheme
 * change. Delete removes the type's user definitions, the type itself and its issue type from the
 * scheme, and writes an audit entry.
 */
package pl.com.tt.apdc.vacationmanager.meta.action;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.IssueTypeFacade;
import pl.com.tt.apdc.vacationmanager.meta.VacationTypes;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationTypeFinder;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDefinitionService;
import standin.StandinIssueTypes;
import standin.StandinJira;

class ManageVacationTypesTest {

    private StandinJira jira;
    private VacationTypeModel annual;
    private VacationTypeModel sick;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
        jira.loginAs("admin");
        annual = VacationTypes.create(jira, "Annual");
        sick = VacationTypes.create(jira, "Sick");
        VacationTypes.giveTo(jira, "employee1", sick);
    }

    @AfterEach
    void stop() {
        jira.close();
    }

    /**
     * Looks up the field configuration scheme whose id the plugin configuration stores under
     * FIELD_CONFIG_SCHEME. The tests use it to break and inspect scheme membership.
     */
    private FieldConfigScheme issueTypeScheme() {
        return jira.getComponent(FieldConfigSchemeManager.class).getFieldConfigScheme(jira
                .getComponent(ConfigurationService.class).getConfiguration().getSchemeId(VmScheme.FIELD_CONFIG_SCHEME));
    }

    @Test
    void listsTypesWithTheirUseAndConfigurationErrors() throws Exception {
        ManageVacationTypes action = jira.create(ManageVacationTypes.class);
        assertEquals("success", action.doDefault());
        // Types come back in creation order.
        assertEquals(List.of(annual, sick), action.getVacationKinds());
        assertFalse(action.hasDefinitions(annual));
        assertTrue(action.hasDefinitions(sick));
        assertTrue(action.getConfigurationErrors().isEmpty());
        assertTrue(action.getMinutesOptions().contains(90));
        // 90 minutes is shown as whole hours plus remaining minutes: 90 = 1 × 60 + 30.
        assertEquals("1 h 30 min", action.getTimeLabel(90));

        // The same action instance then reports both breakages, so the errors are computed on each
        // call rather than kept from doDefault. There is one error per type, Annual's before
        // Sick's.
        jira.getComponent(IssueTypeFacade.class).removeIssueTypeFromScheme(issueTypeScheme(), annual.getIssueType());
        ((StandinIssueTypes) jira.getComponent(IssueTypeManager.class)).removeIssueType(sick.getIssueTypeId());
        assertEquals(List.of("The issue type of vacation type Annual is missing from the vacation issue type scheme.",
                "The issue type of vacation type Sick does not exist."), List.copyOf(action.getConfigurationErrors()));
    }

    @Test
    void onlyAdminsOfAConfiguredProjectGetPastThePermissionCheck() throws Exception {
        // The admin gets past the permission check and stops at the license check, which fails in
        // this environment. The hr user stops earlier, at permissions.
        assertEquals("invalid-license", jira.create(ManageVacationTypes.class).execute());

        jira.loginAs("hr");
        assertEquals("invalid-permissions", jira.create(ManageVacationTypes.class).execute());
    }

    @Test
    void deleteRemovesDefinitionsThenTypeThenIssueTypeFromScheme() throws Exception {
        // Giving Annual a definition as well shows that deleting Sick leaves other types'
        // definitions alone.
        VacationTypes.giveTo(jira, "employee2", annual);
        DeleteVacationType action = jira.create(DeleteVacationType.class);
        action.setVacationKindId(sick.getId());

        assertEquals("none", action.doExecute());

        // Unlike the add action's redirect, this one has no leading slash.
        assertEquals("VacationManager.ManageVacationTypes.jspa", action.getRedirectUrl());
        assertNull(jira.getComponent(VacationTypeFinder.class).getById(sick.getId()));
        UserVacationDefinitionService definitions = jira.getComponent(UserVacationDefinitionService.class);
        assertEquals(List.of(0, 1), List.of(definitions.getAllByVacationKind(sick).size(), definitions.getAllByVacationKind(annual).size()));
        List<String> schemeIssueTypeIds = jira.getComponent(IssueTypeFacade.class).getIssueTypeIds(issueTypeScheme());
        assertTrue(schemeIssueTypeIds.contains(annual.getIssueTypeId()) && !schemeIssueTypeIds.contains(sick.getIssueTypeId()));
        // Entries 0 and 1 are the two creations from start.
        assertEquals("Vacation type Sick deleted", VacationTypes.auditSummaries(jira).get(2));
        assertEquals("none", action.doExecute()); // a repeated click finds the type gone
    }
}
