/*
 * Active Objects entity for the configuration table. ConfigurationManagerService.put writes every
 * column of the first row that find returns, and creates a row when there is none.
 * ConfigurationService.getConfiguration reads that first row back into a ConfigurationModel. Every
 * column is a boxed or reference type, so an unset id, scheme, time or text is stored as null, and
 * the reader skips it or swaps in a default.
 */
package pl.com.tt.apdc.vacationmanager.configuration.db.entity;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.schema.Table;

import pl.com.tt.apdc.vacationmanager.configuration.enums.WorklogHoursPerDayType;

/** The single configuration row. Working days: weekday names joined by commas; job time: the job's hour. */
@Table("Vac_Configuration")
public interface ConfigurationEntity extends Entity {

    /**
     * Null when no project is chosen, and the reader then leaves the Project null as well.
     */
    String getProjectKey();

    void setProjectKey(String projectKey);

    /**
     * Holds a group name, not a group object; ConfigurationService resolves it through
     * GroupManager under VmGroup.HR.
     */
    String getHrGroup();

    void setHrGroup(String hrGroup);

    /**
     * Each field id column pairs with one VmField constant. A null id means that field is unset
     * and is left out of the model's maps.
     */
    Long getChartFieldId();

    void setChartFieldId(Long chartFieldId);

    Long getTeamsFieldId();

    void setTeamsFieldId(Long teamsFieldId);

    Long getPeriodTypeFieldId();

    void setPeriodTypeFieldId(Long periodTypeFieldId);

    Long getStartDateFieldId();

    void setStartDateFieldId(Long startDateFieldId);

    Long getEndDateFieldId();

    void setEndDateFieldId(Long endDateFieldId);

    Long getStartDateTimeFieldId();

    void setStartDateTimeFieldId(Long startDateTimeFieldId);

    Long getEndTimeMinutesFieldId();

    void setEndTimeMinutesFieldId(Long endTimeMinutesFieldId);

    Long getSupervisorFieldId();

    void setSupervisorFieldId(Long supervisorFieldId);

    Long getSubstituteFieldId();

    void setSubstituteFieldId(Long substituteFieldId);

    Long getUsedVacationDaysFieldId();

    void setUsedVacationDaysFieldId(Long usedVacationDaysFieldId);

    Long getUsedVacationMinutesFieldId();

    void setUsedVacationMinutesFieldId(Long usedVacationMinutesFieldId);

    Long getHalfDayFieldId();

    void setHalfDayFieldId(Long halfDayFieldId);

    /**
     * Scheme id columns pair with VmScheme constants; ConfigurationValidationService loads the
     * field config and issue type screen schemes by these.
     */
    Long getFieldScreenSchemeId();

    void setFieldScreenSchemeId(Long fieldScreenSchemeId);

    Long getIssueTypeScreenSchemeId();

    void setIssueTypeScreenSchemeId(Long issueTypeScreenSchemeId);

    Long getFieldConfigSchemeId();

    void setFieldConfigSchemeId(Long fieldConfigSchemeId);

    Integer getDefaultHolidaySchemeId();

    void setDefaultHolidaySchemeId(Integer defaultHolidaySchemeId);

    /**
     * Stored as DayOfWeek names in enum order joined by commas, for example MONDAY,FRIDAY; a set
     * with no days is written as text with no names and reads back as no days.
     */
    String getWorkingDays();

    void setWorkingDays(String workingDays);

    /**
     * A null here reads back as 0 minutes in the default workweek scheme.
     */
    Integer getMinutesPerDay();

    void setMinutesPerDay(Integer minutesPerDay);

    Integer getJobTime();

    void setJobTime(Integer jobTime);

    Date getJobLastFireTime();

    void setJobLastFireTime(Date jobLastFireTime);

    WorklogHoursPerDayType getWorklogHoursPerDayType();

    void setWorklogHoursPerDayType(WorklogHoursPerDayType worklogHoursPerDayType);

    String getUserPickerTextOnLeave();

    void setUserPickerTextOnLeave(String userPickerTextOnLeave);

    String getUserPickerTextUpLeave();

    void setUserPickerTextUpLeave(String userPickerTextUpLeave);

    /**
     * Only Boolean.TRUE counts as done when read; null and false both read as not done.
     */
    Boolean getDone();

    void setDone(Boolean done);
}
