/*
 * Saves a ConfigurationBean into the configuration row through Active Objects. put finds the rows,
 * takes the first one or creates one, copies each value across and saves once at the end. Nothing
 * is merged with what was stored: a null value or a missing map key overwrites the old column. To
 * change one setting, copy the current ConfigurationModel into a bean first, or the other columns
 * are cleared.
 */
package pl.com.tt.apdc.vacationmanager.configuration.service;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.configuration.db.entity.ConfigurationEntity;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;

/** Writes the configuration row (created when missing); every value, so a map entry left out is cleared. */
@Named
public class ConfigurationManagerService {

    private final ActiveObjects activeObjects;

    @Inject
    public ConfigurationManagerService(@ComponentImport ActiveObjects activeObjects) {
        this.activeObjects = activeObjects;
    }

    /**
     * When find returns several rows, only the first one is written.
     */
    public void put(ConfigurationBean configuration) {
        ConfigurationEntity[] rows = activeObjects.find(ConfigurationEntity.class);
        // create inserts the row at once, but the values set below reach the database only with
        // save.
        ConfigurationEntity entity = rows.length == 0 ? activeObjects.create(ConfigurationEntity.class) : rows[0];

        entity.setProjectKey(configuration.getProjectKey());
        // Only the HR group has a column, so names stored under other VmGroup keys are not saved.
        entity.setHrGroup(configuration.getGroups().get(VmGroup.HR));

        // Each VmField key maps to its own column; a key missing from the map stores null and
        // unsets that field.
        Map<VmField, Long> fields = configuration.getFields();
        entity.setChartFieldId(fields.get(VmField.CHART));
        entity.setTeamsFieldId(fields.get(VmField.TEAMS));
        entity.setPeriodTypeFieldId(fields.get(VmField.PERIOD_TYPE));
        entity.setStartDateFieldId(fields.get(VmField.START_DATE));
        entity.setEndDateFieldId(fields.get(VmField.END_DATE));
        entity.setStartDateTimeFieldId(fields.get(VmField.START_DATE_TIME));
        entity.setEndTimeMinutesFieldId(fields.get(VmField.END_TIME_MINUTES));
        entity.setSupervisorFieldId(fields.get(VmField.SUPERVISOR));
        entity.setSubstituteFieldId(fields.get(VmField.SUBSTITUTE));
        entity.setUsedVacationDaysFieldId(fields.get(VmField.USED_VACATION_DAYS));
        entity.setUsedVacationMinutesFieldId(fields.get(VmField.USED_VACATION_MINUTES));
        entity.setHalfDayFieldId(fields.get(VmField.HALF_DAY));

        // Same pattern for schemes: each absent VmScheme key clears its column.
        Map<VmScheme, Long> schemes = configuration.getSchemes();
        entity.setFieldScreenSchemeId(schemes.get(VmScheme.FIELD_SCREEN_SCHEME));
        entity.setIssueTypeScreenSchemeId(schemes.get(VmScheme.ISSUE_TYPE_SCREEN_SCHEME));
        entity.setFieldConfigSchemeId(schemes.get(VmScheme.FIELD_CONFIG_SCHEME));

        entity.setDefaultHolidaySchemeId(configuration.getDefaultHolidaySchemeId());
        // Sorting by enum order gives a stable text however the set was filled; for example,
        // {FRIDAY, MONDAY} becomes MONDAY,FRIDAY.
        entity.setWorkingDays(configuration.getWorkingDays().stream().sorted().map(Enum::name)
                .collect(Collectors.joining(",")));
        entity.setMinutesPerDay(configuration.getMinutesPerDay());
        entity.setJobTime(configuration.getJobTime());
        entity.setJobLastFireTime(configuration.getJobLastFireTime());
        entity.setWorklogHoursPerDayType(configuration.getWorklogHoursPerDayType());
        entity.setUserPickerTextOnLeave(configuration.getUserPickerTextOnLeave());
        entity.setUserPickerTextUpLeave(configuration.getUserPickerTextUpLeave());
        entity.setDone(configuration.isDone());
        // A single save writes all the columns set above together.
        entity.save();
    }
}
