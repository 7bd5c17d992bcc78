/*
 * Checks the set-up that runs when the plugin is enabled. The first test reads the saved
 * ConfigurationModel after start and expects every VmField, the three schemes, default holiday and
 * workweek schemes, group mapping, job time and texts. The second test changes several settings,
 * drops one field id and fires PluginEnabledEvent, first for another plugin and then for this one.
 * It expects only the missing field to be recreated while every other choice survives.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeManager;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeManager;
import com.atlassian.plugin.event.events.PluginEnabledEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.uservacation.enums.UserPickerLeaveMessageType;
import standin.StandinJira;

/** The stand-in's start enables the plugin on an empty database, which runs the set-up. */
class VacmanUpgradeTest {

    private StandinJira jira;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
    }

    @AfterEach
    void stop() {
        jira.close();
    }

    @Test
    void enableOnEmptyDatabaseCreatesTheSetUp() {
        ConfigurationModel configuration = configuration();

        assertTrue(configuration.isDone());
        assertEquals("VAC", configuration.getProject().getKey());
        // Loops over every VmField value, using the field name as the message so a failure names
        // the missing field.
        for (VmField field : VmField.values()) {
            assertNotNull(configuration.getField(field), field.name());
        }
        assertEquals("Teams", configuration.getField(VmField.TEAMS).getName());
        assertNotNull(jira.getComponent(FieldScreenSchemeManager.class)
                .getFieldScreenScheme(configuration.getSchemeId(VmScheme.FIELD_SCREEN_SCHEME)));
        assertNotNull(jira.getComponent(IssueTypeScreenSchemeManager.class)
                .getIssueTypeScreenScheme(configuration.getSchemeId(VmScheme.ISSUE_TYPE_SCREEN_SCHEME)));
        assertNotNull(jira.getComponent(FieldConfigSchemeManager.class)
                .getFieldConfigScheme(configuration.getSchemeId(VmScheme.FIELD_CONFIG_SCHEME)));
        assertEquals("Default holiday scheme", configuration.getDefaultHolidayScheme().getName());
        assertEquals("jira-administrators", configuration.getGroupName(VmGroup.HR));
        // The default workweek has five working days of 480 minutes, or 8 hours, each.
        assertEquals(5, configuration.getDefaultWorkweekScheme().getWorkingDays().size());
        assertEquals(480, configuration.getDefaultWorkweekScheme().getMinutesPerDay());
        assertEquals(1, configuration.getJobTime());
        assertNotNull(configuration.getWorklogHoursPerDayType());
        // The on-leave text keeps a placeholder that is filled in when the text is shown.
        assertTrue(configuration.getUserPickerText(UserPickerLeaveMessageType.ON_LEAVE).contains("${timeToEndOfLeaveLabel}"));
    }

    @Test
    void nextEnableKeepsAnAdminsChoicesAndCreatesOnlyWhatIsMissing() {
        // remove returns the old SUBSTITUTE id, so it is kept for comparison and the saved
        // configuration no longer has that field.
        ConfigurationBean choices = new ConfigurationBean(configuration());
        choices.getGroups().put(VmGroup.HR, "hr-team");
        choices.setJobTime(5);
        choices.setUserPickerTextOnLeave("Away");
        Long substituteId = choices.getFields().remove(VmField.SUBSTITUTE);
        jira.getComponent(ConfigurationManagerService.class).put(choices);
        // Counted before re-enabling, so the difference afterwards shows how many custom fields
        // the set-up created.
        int fieldCount = fieldCount();

        // An event for another plugin's key changes nothing, so SUBSTITUTE is still unset.
        enable("com.example.other-plugin");
        assertNull(configuration().getField(VmField.SUBSTITUTE));

        // After this plugin's own enable, exactly one custom field is added, and SUBSTITUTE gets a
        // new id. Once that entry is removed, the bean must equal the saved choices, so the HR
        // group, job time and text are kept.
        enable("pl.com.tt.apdc.vacation-manager");
        ConfigurationBean after = new ConfigurationBean(configuration());
        assertEquals(fieldCount + 1, fieldCount());
        assertNotEquals(substituteId, after.getFields().remove(VmField.SUBSTITUTE));
        assertEquals(choices, after);
    }

    private void enable(String pluginKey) {
        // Publishes a PluginEnabledEvent for a plugin given as a lambda that returns pluginKey.
        jira.getComponent(EventPublisher.class).publish(new PluginEnabledEvent(() -> pluginKey));
    }

    private int fieldCount() {
        // Counts the custom fields returned for a null project and issue type. The number is used
        // only as a before-and-after difference.
        return jira.getComponent(CustomFieldManager.class).getCustomFieldObjects(null, null).size();
    }

    private ConfigurationModel configuration() {
        // Reads the configuration again on each call, so values after an event reflect what the
        // set-up saved.
        return jira.getComponent(ConfigurationService.class).getConfiguration();
    }
}
