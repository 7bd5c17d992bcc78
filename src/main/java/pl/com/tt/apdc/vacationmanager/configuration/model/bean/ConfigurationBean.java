/*
 * Mutable form of the configuration used for writing. It is built empty or copied from a
 * ConfigurationModel, edited, and then handed to ConfigurationManagerService.put. The maps and the
 * working-day set start empty rather than null, so put can call get on them for any key and stream
 * the days without a check.
 */
package pl.com.tt.apdc.vacationmanager.configuration.model.bean;

import java.time.DayOfWeek;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import lombok.Data;
import lombok.NoArgsConstructor;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.enums.WorklogHoursPerDayType;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

/** The stored values, as ConfigurationManagerService.put writes them; the copy constructor takes all. */
@Data
@NoArgsConstructor
public class ConfigurationBean {

    private String projectKey;
    private Map<VmGroup, String> groups = new EnumMap<>(VmGroup.class);
    private Map<VmField, Long> fields = new EnumMap<>(VmField.class);
    private Map<VmScheme, Long> schemes = new EnumMap<>(VmScheme.class);
    private Integer defaultHolidaySchemeId;
    /**
     * Order in the set does not matter, because put sorts the days before joining them.
     */
    private Set<DayOfWeek> workingDays = EnumSet.noneOf(DayOfWeek.class);
    private Integer minutesPerDay;
    private Integer jobTime;
    private Date jobLastFireTime;
    private WorklogHoursPerDayType worklogHoursPerDayType;
    private String userPickerTextOnLeave;
    private String userPickerTextUpLeave;
    private boolean done;

    /**
     * Copies ids rather than resolved Jira objects, so a stored id survives the round trip even
     * when its field or group no longer resolves. The model's maps and default workweek scheme
     * must be non-null; ConfigurationService supplies all of them even when there is no row.
     * jobLastFireTime comes back from a LocalDate, so it carries only the day, not a time of day.
     */
    public ConfigurationBean(ConfigurationModel configuration) {
        this.projectKey = configuration.getProjectKey();
        this.groups.putAll(configuration.getGroupNames());
        this.fields.putAll(configuration.getFieldIds());
        this.schemes.putAll(configuration.getSchemeIds());
        // A holiday scheme that the reader did not find is null here, so the next put stores a
        // null id.
        this.defaultHolidaySchemeId = configuration.getDefaultHolidayScheme() == null ? null
                : configuration.getDefaultHolidayScheme().getId();
        this.workingDays.addAll(configuration.getDefaultWorkweekScheme().getWorkingDays());
        this.minutesPerDay = configuration.getDefaultWorkweekScheme().getMinutesPerDay();
        this.jobTime = configuration.getJobTime();
        this.jobLastFireTime = DateConverter.toDate(configuration.getJobLastFireTime());
        this.worklogHoursPerDayType = configuration.getWorklogHoursPerDayType();
        this.userPickerTextOnLeave = configuration.getUserPickerTextOnLeave();
        this.userPickerTextUpLeave = configuration.getUserPickerTextUpLeave();
        this.done = configuration.isDone();
    }
}
