/*
 * Filters Jira's full custom field list by comparing each field's type key with the key of a
 * CustomFieldTypeDefinition; the enum fixes which type keys callers can ask for.
 */
package pl.com.tt.apdc.vacationmanager.customfield.service;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Finds the custom fields of one custom field type, by the type's key.
 */
@Named
public class CustomFieldSearchService {

    /**
     * The first seven constants carry Jira system type keys and the last three the plugin's own
     * keys. getAllFieldsWithType compares these strings exactly, so a key must match the installed
     * type's key character for character.
     */
    public enum CustomFieldTypeDefinition {
        DATE_PICKER("com.atlassian.jira.plugin.system.customfieldtypes:datepicker"),
        DATE_TIME_PICKER("com.atlassian.jira.plugin.system.customfieldtypes:datetime"),
        LABELS("com.atlassian.jira.plugin.system.customfieldtypes:labels"),
        NUMBER("com.atlassian.jira.plugin.system.customfieldtypes:float"),
        USER_PICKER("com.atlassian.jira.plugin.system.customfieldtypes:userpicker"),
        TEXT_AREA("com.atlassian.jira.plugin.system.customfieldtypes:textarea"),
        RADIO_BUTTONS("com.atlassian.jira.plugin.system.customfieldtypes:radiobuttons"),
        VM_DAYS_CHART("pl.com.tt.apdc.vacation-manager:vm-days-chart"),
        TEAM_USER_PICKER("pl.com.tt.apdc.vacation-manager:team-user-picker"),
        MINUTES_PICKER("pl.com.tt.apdc.vacation-manager:minutes-picker");

        private final String key;

        CustomFieldTypeDefinition(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    private final CustomFieldManager customFieldManager;

    @Inject
    public CustomFieldSearchService(@ComponentImport CustomFieldManager customFieldManager) {
        this.customFieldManager = customFieldManager;
    }

    /**
     * Scans every custom field on each call and keeps the manager's order. No match gives an empty
     * list. A null type fails as soon as the first field is tested.
     */
    public List<CustomField> getAllFieldsWithType(CustomFieldTypeDefinition type) {
        return customFieldManager.getCustomFieldObjects().stream()
                .filter(field -> type.getKey().equals(field.getCustomFieldType().getKey()))
                .collect(Collectors.toList());
    }
}
