/*
 * Turns the configuration row into a ConfigurationModel and resolves its ids into Jira objects.
 * getConfiguration takes the first row and uses putIfSet to copy only non-null values into
 * enum-keyed maps. It then looks up each group name and custom field id, the project by key and
 * the default holiday scheme by id. A lookup that finds nothing leaves its key out or its value
 * null, so callers see gaps rather than exceptions. Each call queries the database and the Jira
 * managers again; nothing is cached here.
 */
package pl.com.tt.apdc.vacationmanager.configuration.service;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.time.DayOfWeek;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

import pl.com.tt.apdc.vacationmanager.configuration.db.entity.ConfigurationEntity;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeService;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.WorkweekSchemeModel;

/**
 * Reads the configuration row. Without a row every value reads as unset and done is false.
 */
@Named
public class ConfigurationService {

    private final ActiveObjects activeObjects;
    private final ProjectManager projectManager;
    private final GroupManager groupManager;
    private final CustomFieldManager customFieldManager;
    private final HolidaySchemeService holidaySchemeService;

    @Inject
    public ConfigurationService(@ComponentImport ActiveObjects activeObjects,
                                @ComponentImport ProjectManager projectManager,
                                @ComponentImport GroupManager groupManager,
                                @ComponentImport CustomFieldManager customFieldManager,
                                HolidaySchemeService holidaySchemeService) {
        this.activeObjects = activeObjects;
        this.projectManager = projectManager;
        this.groupManager = groupManager;
        this.customFieldManager = customFieldManager;
        this.holidaySchemeService = holidaySchemeService;
    }

    /**
     * Never returns null, and every map in the result is non-null, so callers can use the model's
     * get methods without checks.
     */
    public ConfigurationModel getConfiguration() {
        ConfigurationEntity[] rows = activeObjects.find(ConfigurationEntity.class);
        // When there are several rows, only the first one returned is used.
        ConfigurationEntity entity = rows.length == 0 ? null : rows[0];

        Map<VmGroup, String> groupNames = new EnumMap<>(VmGroup.class);
        Map<VmField, Long> fieldIds = new EnumMap<>(VmField.class);
        Map<VmScheme, Long> schemeIds = new EnumMap<>(VmScheme.class);
        // Without a row, the model has empty maps, no project key and a workweek with no days and
        // zero minutes. The job time, worklog type and texts stay null, and done is false.
        if (entity == null) {
            return ConfigurationModel.builder()
                    .groupNames(groupNames).groups(new EnumMap<>(VmGroup.class))
                    .fieldIds(fieldIds).fields(new EnumMap<>(VmField.class)).schemeIds(schemeIds)
                    .defaultWorkweekScheme(new WorkweekSchemeModel(EnumSet.noneOf(DayOfWeek.class), 0))
                    .build();
        }

        // Only HR is read from the row; ADMIN, SUPERVISORS and USERS never get a name here.
        putIfSet(groupNames, VmGroup.HR, entity.getHrGroup());

        putIfSet(fieldIds, VmField.CHART, entity.getChartFieldId());
        putIfSet(fieldIds, VmField.TEAMS, entity.getTeamsFieldId());
        putIfSet(fieldIds, VmField.PERIOD_TYPE, entity.getPeriodTypeFieldId());
        putIfSet(fieldIds, VmField.START_DATE, entity.getStartDateFieldId());
        putIfSet(fieldIds, VmField.END_DATE, entity.getEndDateFieldId());
        putIfSet(fieldIds, VmField.START_DATE_TIME, entity.getStartDateTimeFieldId());
        putIfSet(fieldIds, VmField.END_TIME_MINUTES, entity.getEndTimeMinutesFieldId());
        putIfSet(fieldIds, VmField.SUPERVISOR, entity.getSupervisorFieldId());
        putIfSet(fieldIds, VmField.SUBSTITUTE, entity.getSubstituteFieldId());
        putIfSet(fieldIds, VmField.USED_VACATION_DAYS, entity.getUsedVacationDaysFieldId());
        putIfSet(fieldIds, VmField.USED_VACATION_MINUTES, entity.getUsedVacationMinutesFieldId());
        putIfSet(fieldIds, VmField.HALF_DAY, entity.getHalfDayFieldId());

        putIfSet(schemeIds, VmScheme.FIELD_SCREEN_SCHEME, entity.getFieldScreenSchemeId());
        putIfSet(schemeIds, VmScheme.ISSUE_TYPE_SCREEN_SCHEME, entity.getIssueTypeScreenSchemeId());
        putIfSet(schemeIds, VmScheme.FIELD_CONFIG_SCHEME, entity.getFieldConfigSchemeId());

        Map<VmGroup, Group> groups = new EnumMap<>(VmGroup.class);
        // Must run after groupNames is filled. Because putIfSet kept nulls out, getGroup is only
        // called with a stored name, and a name with no matching group is skipped.
        groupNames.forEach((group, name) -> putIfSet(groups, group, groupManager.getGroup(name)));
        Map<VmField, CustomField> fields = new EnumMap<>(VmField.class);
        // The same applies to fields: an id whose custom field is not found stays in fieldIds but
        // is missing from fields.
        fieldIds.forEach((field, id) -> putIfSet(fields, field, customFieldManager.getCustomFieldObject(id)));

        Set<DayOfWeek> workingDays = EnumSet.noneOf(DayOfWeek.class);
        // defaultString turns a null column into empty text, which split returns as no elements,
        // and split also drops empty parts between commas. Each part must be an exact DayOfWeek
        // name, or valueOf throws IllegalArgumentException. For example, MONDAY,,FRIDAY gives
        // {MONDAY, FRIDAY}.
        for (String day : StringUtils.split(StringUtils.defaultString(entity.getWorkingDays()), ',')) {
            workingDays.add(DayOfWeek.valueOf(day));
        }

        return ConfigurationModel.builder()
                .projectKey(entity.getProjectKey())
                .project(entity.getProjectKey() == null ? null : projectManager.getProjectObjByKey(entity.getProjectKey()))
                .groupNames(groupNames)
                .groups(groups)
                .fieldIds(fieldIds)
                .fields(fields)
                .schemeIds(schemeIds)
                .defaultHolidayScheme(holidaySchemeService.getById(entity.getDefaultHolidaySchemeId()).orElse(null))
                .defaultWorkweekScheme(new WorkweekSchemeModel(workingDays,
                        entity.getMinutesPerDay() == null ? 0 : entity.getMinutesPerDay()))
                .jobTime(entity.getJobTime())
                .jobLastFireTime(DateConverter.toLocalDate(entity.getJobLastFireTime()))
                .worklogHoursPerDayType(entity.getWorklogHoursPerDayType())
                .userPickerTextOnLeave(entity.getUserPickerTextOnLeave())
                .userPickerTextUpLeave(entity.getUserPickerTextUpLeave())
                .done(Boolean.TRUE.equals(entity.getDone()))
                .build();
    }

    /**
     * Keeps absent values out of the maps, so forEach above and the model's lookups only ever see
     * set entries; EnumMap would otherwise accept a null value.
     */
    private static <K, V> void putIfSet(Map<K, V> map, K key, V value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
