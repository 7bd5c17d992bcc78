/*
 * Writes every configuration value through ConfigurationManagerService.put and reads it back
 * through ConfigurationService.getConfiguration, on a StandinJira started fresh for each test. It
 * then removes one field mapping, puts the bean again and checks that the removal sticks.
 */
package pl.com.tt.apdc.vacationmanager.configuration.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.project.ProjectManager;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.EnumSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.enums.WorklogHoursPerDayType;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.uservacation.enums.UserPickerLeaveMessageType;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean.HolidaySchemeBean;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeService;
import standin.StandinCustomFields;
import standin.StandinJira;
import standin.StandinProjects;

class ConfigurationServiceTest {

    private StandinJira jira;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
    }

    @AfterEach
    void stop() {
        jira.close();
    }

    /** The bean read back equals the bean written; the ids and names resolve to Jira objects. */
    @Test
    void putThenReadRoundTripsEveryValue() {
        ((StandinProjects) jira.getComponent(ProjectManager.class)).createProject("VACT", "Vacations");
        StandinCustomFields customFields = (StandinCustomFields) jira.getComponent(CustomFieldManager.class);
        // A real scheme, so the default holiday scheme id can resolve to a name.
        HolidaySchemeModel poland = jira.getComponent(HolidaySchemeService.class).create(new HolidaySchemeBean(null, "Poland", null));

        ConfigurationBean bean = new ConfigurationBean();
        bean.setProjectKey("VACT");
        bean.getGroups().put(VmGroup.HR, "hr-team");
        for (VmField field : VmField.values()) {
            // One text field per VmField, named after the enum constant, which is why HALF_DAY
            // reads back with that name.
            bean.getFields().put(field, customFields.createCustomField(field.name(), "text").getIdAsLong());
        }
        for (VmScheme scheme : VmScheme.values()) {
            // Scheme ids are distinct numbers, 10 plus each constant's ordinal, so the first
            // constant gets 10.
            bean.getSchemes().put(scheme, 10L + scheme.ordinal());
        }
        bean.setDefaultHolidaySchemeId(poland.getId());
        // Wednesday is left out, which the default workweek must turn into 0 minutes.
        bean.setWorkingDays(EnumSet.of(DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.FRIDAY));
        bean.setMinutesPerDay(450);
        bean.setJobTime(3);
        // A fixed day, so the last fire time can compare equal after the round trip.
        bean.setJobLastFireTime(DateConverter.toDate(LocalDate.of(2024, 5, 31)));
        bean.setWorklogHoursPerDayType(WorklogHoursPerDayType.VACMAN_WORKWEEK_SCHEME);
        bean.setUserPickerTextOnLeave("on leave");
        bean.setUserPickerTextUpLeave("leaving soon");
        bean.setDone(true);
        jira.getComponent(ConfigurationManagerService.class).put(bean);

        ConfigurationModel read = jira.getComponent(ConfigurationService.class).getConfiguration();
        // The bean rebuilt from the read model must equal the written bean in every value.
        assertEquals(bean, new ConfigurationBean(read));
        assertEquals("VACT", read.getProject().getKey());
        assertEquals("hr-team", read.getGroup(VmGroup.HR).getName());
        assertEquals("HALF_DAY", read.getField(VmField.HALF_DAY).getName());
        assertEquals("Poland", read.getDefaultHolidayScheme().getName());
        assertEquals(0, read.getDefaultWorkweekScheme().getWorkMinutes(DayOfWeek.WEDNESDAY));
        assertEquals("leaving soon", read.getUserPickerText(UserPickerLeaveMessageType.UPCOMING_LEAVE));

        // Putting a bean without CHART must clear the stored mapping, not keep the old id.
        bean.getFields().remove(VmField.CHART);
        jira.getComponent(ConfigurationManagerService.class).put(bean);
        assertNull(jira.getComponent(ConfigurationService.class).getConfiguration().getField(VmField.CHART));
    }
}
