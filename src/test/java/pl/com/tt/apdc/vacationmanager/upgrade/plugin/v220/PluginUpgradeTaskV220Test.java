/*
 * Tests the build-220 upgrade task on a StandinJira instance started fresh for each test and
 * logged in as admin. The first test rebuilds the pre-220 state by taking the Teams field out of
 * the stored configuration and off the first tab of the view-issue screen. It then publishes the
 * plugin-enabled event and runs doUpgrade, in that order, and checks that a new labels field is
 * created, put back on the tab and filled with each reporter's team names, and that one reindex
 * message is pushed. The second test runs the task on the untouched configuration and checks that
 * nothing changes. The helpers re-read the stored configuration on every call, so they see what
 * the task wrote.
 */
package pl.com.tt.apdc.vacationmanager.upgrade.plugin.v220;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.config.ReindexMessageManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenTabImpl;
import com.atlassian.jira.issue.operation.IssueOperations;
import com.atlassian.plugin.event.events.PluginEnabledEvent;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import standin.StandinIssues;
import standin.StandinJira;
import standin.StandinReindexMessages;

class PluginUpgradeTaskV220Test {

    private StandinJira jira;
    private StandinReindexMessages reindexMessages;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
        jira.loginAs("admin");
        // The cast holds because the component registered for ReindexMessageManager is a
        // StandinReindexMessages, and the tests read the pushed messages back from it.
        reindexMessages = (StandinReindexMessages) jira.getComponent(ReindexMessageManager.class);
    }

    @AfterEach
    void stop() {
        jira.close();
    }

    @Test
    void withoutTeamsFieldCreatesPlacesStoresAndFillsIt() {
        TeamManagerService teams = jira.getComponent(TeamManagerService.class);
        // employee1 joins one team as USER and the other as SUPERVISOR; both names are expected
        // later, so the role does not decide whether a team is listed.
        teams.addUserToTeam(teams.create(new TeamBean(null, "Team A", null)), TeamRole.USER, jira.user("employee1"));
        teams.addUserToTeam(teams.create(new TeamBean(null, "Team B", null)), TeamRole.SUPERVISOR, jira.user("employee1"));
        StandinIssues issues = (StandinIssues) jira.getComponent(IssueManager.class);
        MutableIssue leave = issues.createIssue(configuration().getProject(), null, jira.user("employee1"), "Leave", Map.of());
        // This issue has a null reporter, and its Teams value is expected to stay null after the
        // upgrade.
        MutableIssue orphan = issues.createIssue(configuration().getProject(), null, null, "Orphan", Map.of());
        // As before build 220: no Teams field in the configuration nor on the view screen.
        ConfigurationBean before220 = new ConfigurationBean(configuration());
        // getFields().remove drops Teams from the copied configuration and returns the value it
        // was mapped to; with the customfield_ prefix that value names the field to take off the
        // view tab, whose list is changed in place.
        viewTab().getFieldIds().remove("customfield_" + before220.getFields().remove(VmField.TEAMS));
        jira.getComponent(ConfigurationManagerService.class).put(before220);
        // The count is taken after the strip, and the old custom field still exists in the
        // manager, so a count one higher afterwards shows that a new field was created.
        int fieldCount = fieldCount();

        // In the host's order: the enable event (VacmanUpgrade), then the upgrade tasks.
        jira.getComponent(EventPublisher.class).publish(new PluginEnabledEvent(() -> "pl.com.tt.apdc.vacation-manager"));
        jira.getComponent(PluginUpgradeTaskV220.class).doUpgrade();

        ConfigurationModel configuration = configuration();
        assertEquals(fieldCount + 1, fieldCount());
        assertEquals("com.atlassian.jira.plugin.system.customfieldtypes:labels",
                configuration.getField(VmField.TEAMS).getCustomFieldType().getKey());
        assertEquals(configuration.getField(VmField.TEAMS).getId(), viewTab().getFieldIds().get(11));
        // Team names are expected in the order the teams were created.
        assertEquals(List.of("Team A", "Team B"), leave.getCustomFieldValue(configuration.getField(VmField.TEAMS)));
        assertNull(orphan.getCustomFieldValue(configuration.getField(VmField.TEAMS)));
        // Exactly one message is expected, pushed under the logged-in admin with the plugin's name
        // key.
        assertEquals(List.of(new StandinReindexMessages.Pushed(jira.user("admin"), "vacationmanager.name.plugin")),
                reindexMessages.getMessages());
    }

    @Test
    void withTeamsFieldConfiguredDoesNothing() {
        ConfigurationBean before = new ConfigurationBean(configuration());
        int fieldCount = fieldCount();
        // List.copyOf takes a snapshot, because viewTab returns the tab's own live list.
        List<String> viewFields = List.copyOf(viewTab().getFieldIds());
        PluginUpgradeTaskV220 task = jira.create(PluginUpgradeTaskV220.class);

        assertTrue(task.doUpgrade().isEmpty());

        assertEquals(before, new ConfigurationBean(configuration()));
        assertEquals(fieldCount, fieldCount());
        assertEquals(viewFields, viewTab().getFieldIds());
        assertTrue(reindexMessages.getMessages().isEmpty());
        assertEquals(220, task.getBuildNumber());
        assertEquals("pl.com.tt.apdc.vacation-manager", task.getPluginKey());
    }

    /**
     * Follows the configured field screen scheme to its view-issue screen and returns tab 0; the
     * cast gives access to getFieldIds, whose list the first test edits directly.
     */
    private FieldScreenTabImpl viewTab() {
        return (FieldScreenTabImpl) jira.getComponent(FieldScreenSchemeManager.class)
                .getFieldScreenScheme(configuration().getSchemeId(VmScheme.FIELD_SCREEN_SCHEME))
                .getFieldScreen(IssueOperations.VIEW_ISSUE_OPERATION).getTab(0);
    }

    /**
     * Counts what the manager returns for a null project and issue type; the tests use this number
     * only as a before-and-after difference.
     */
    private int fieldCount() {
        return jira.getComponent(CustomFieldManager.class).getCustomFieldObjects(null, null).size();
    }

    private ConfigurationModel configuration() {
        return jira.getComponent(ConfigurationService.class).getConfiguration();
    }
}
