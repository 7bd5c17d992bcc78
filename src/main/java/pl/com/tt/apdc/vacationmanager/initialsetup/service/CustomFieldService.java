/*
 * Assembles the set-up's custom field definitions for one project. One description is built from
 * the i18n file with the project's name. Each field's name comes from a key derived from its
 * VmField, and its type key from CustomFieldTypeDefinition. The result is a fixed list in the
 * order written.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.customfield.service.CustomFieldSearchService.CustomFieldTypeDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.CustomFieldsDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.CustomFieldsDefinition.CustomFieldDefinition;

import static pl.com.tt.apdc.vacationmanager.customfield.service.CustomFieldSearchService.CustomFieldTypeDefinition.*;

/**
 * Definitions of the plugin's twelve custom fields. Names come from the i18n file, the description
 * names the vacation project.
 */
@Named
public class CustomFieldService {

    /**
     * Prefix of Jira's own searcher keys; the searcher's suffix is appended, so "daterange"
     * becomes com.atlassian.jira.plugin.system.customfieldtypes:daterange.
     */
    private static final String SEARCHER = "com.atlassian.jira.plugin.system.customfieldtypes:";

    private final I18nHelper i18nHelper;

    @Inject
    public CustomFieldService(@ComponentImport I18nHelper i18nHelper) {
        this.i18nHelper = i18nHelper;
    }

    public CustomFieldsDefinition getFieldDefinition(Project project) {
        // The project name fills the message's parameter, and all twelve fields share this one
        // description.
        String description = i18nHelper.getText("vacationmanager.initialsetup.customfield.description", project.getName());
        // END_TIME_MINUTES and CHART get a null searcher key, unlike the other ten. Both date
        // fields share the date range searcher, and both used-time fields share the exact number
        // searcher.
        return new CustomFieldsDefinition(Arrays.asList(
                field(VmField.PERIOD_TYPE, description, RADIO_BUTTONS, SEARCHER + "radiosearcher"),
                field(VmField.START_DATE, description, DATE_PICKER, SEARCHER + "daterange"),
                field(VmField.END_DATE, description, DATE_PICKER, SEARCHER + "daterange"),
                field(VmField.HALF_DAY, description, RADIO_BUTTONS, SEARCHER + "radiosearcher"),
                field(VmField.START_DATE_TIME, description, DATE_TIME_PICKER, SEARCHER + "datetimerange"),
                field(VmField.END_TIME_MINUTES, description, MINUTES_PICKER, null),
                field(VmField.SUPERVISOR, description, TEAM_USER_PICKER, SEARCHER + "userpickergroupsearcher"),
                field(VmField.SUBSTITUTE, description, USER_PICKER, SEARCHER + "userpickergroupsearcher"),
                field(VmField.TEAMS, description, LABELS, SEARCHER + "labelsearcher"),
                field(VmField.USED_VACATION_DAYS, description, NUMBER, SEARCHER + "exactnumber"),
                field(VmField.USED_VACATION_MINUTES, description, NUMBER, SEARCHER + "exactnumber"),
                field(VmField.CHART, description, VM_DAYS_CHART, null)));
    }

    // The name key follows the field, e.g. START_DATE -> vacationmanager.initialsetup.customfield.name.start.date
    private CustomFieldDefinition field(VmField vmField, String description, CustomFieldTypeDefinition type, String searcherKey) {
        // USED_VACATION_MINUTES, for instance, gives
        // vacationmanager.initialsetup.customfield.name.used.vacation.minutes. Renaming a VmField
        // constant changes the key, so the i18n file must follow the rename.
        String name = i18nHelper.getText("vacationmanager.initialsetup.customfield.name." + vmField.name().toLowerCase().replace('_', '.'));
        // Only the type's key string is stored in the definition, not the enum constant.
        return new CustomFieldDefinition(vmField, name, description, type.getKey(), searcherKey);
    }
}
