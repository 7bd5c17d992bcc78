/*
 * Immutable Lombok value filled by ConfigurationService through the builder. The lookup methods
 * each read one map entry and return null for a missing key. Each getter calls get directly, so
 * every map must be non-null, which the reader guarantees even when no row exists.
 * ConfigurationBean copies the id maps and scalars back out when the configuration is written.
 */
package pl.com.tt.apdc.vacationmanager.configuration.model;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.project.Project;

import java.time.LocalDate;
import java.util.Map;

import lombok.Builder;
import lombok.Value;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.enums.WorklogHoursPerDayType;
import pl.com.tt.apdc.vacationmanager.uservacation.enums.UserPickerLeaveMessageType;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.WorkweekSchemeModel;

/** The configuration as read, with the Jira objects its ids stand for; unset or missing reads as null. */
@Value
@Builder
public class ConfigurationModel {

    String projectKey;
    Project project;
    /**
     * Names and resolved objects are kept apart: groups holds only names that matched an existing
     * group, so a name can be present while its Group is absent.
     */
    Map<VmGroup, String> groupNames;
    Map<VmGroup, Group> groups;
    /**
     * Likewise, fields holds only ids that resolved to a custom field; comparing it with fieldIds
     * shows which stored ids no longer resolve.
     */
    Map<VmField, Long> fieldIds;
    Map<VmField, CustomField> fields;
    Map<VmScheme, Long> schemeIds;
    HolidaySchemeModel defaultHolidayScheme;
    WorkweekSchemeModel defaultWorkweekScheme;
    Integer jobTime;
    LocalDate jobLastFireTime;
    WorklogHoursPerDayType worklogHoursPerDayType;
    String userPickerTextOnLeave;
    String userPickerTextUpLeave;
    /**
     * Primitive, because the reader has already turned a null column into false.
     */
    boolean done;

    public Group getGroup(VmGroup group) {
        return groups.get(group);
    }

    public String getGroupName(VmGroup group) {
        return groupNames.get(group);
    }

    public CustomField getField(VmField field) {
        return fields.get(field);
    }

    public Long getFieldId(VmField field) {
        return fieldIds.get(field);
    }

    public Long getSchemeId(VmScheme scheme) {
        return schemeIds.get(scheme);
    }

    /**
     * Any type other than ON_LEAVE, including null, gets the up-leave text.
     */
    public String getUserPickerText(UserPickerLeaveMessageType type) {
        return type == UserPickerLeaveMessageType.ON_LEAVE ? userPickerTextOnLeave : userPickerTextUpLeave;
    }
}
