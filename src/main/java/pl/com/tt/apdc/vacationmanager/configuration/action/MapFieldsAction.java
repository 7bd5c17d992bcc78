/*
 * Administrative form action that maps each plugin role in VmField to a Jira custom field by id.
 * The type-filtered list getters offer candidate fields for each role. The getCfXxxId getters show
 * the current choices read from the stored configuration, while the matching setters only collect
 * the submitted ids. On a Save request, doExecute can first migrate data from each previously
 * mapped field into its newly chosen one. It then writes all twelve submitted ids into a copy of
 * the configuration, stores it and redirects to the main configuration page.
 */
package pl.com.tt.apdc.vacationmanager.configuration.action;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.customfield.service.CustomFieldMigrationService;
import pl.com.tt.apdc.vacationmanager.customfield.service.CustomFieldSearchService;
import pl.com.tt.apdc.vacationmanager.customfield.service.CustomFieldSearchService.CustomFieldTypeDefinition;

public class MapFieldsAction extends ActionSupport {

    /**
     * Submit button label; doExecute treats an action equal to it, ignoring case, as a save.
     */
    private final String saveBtnVal = "Save";

    private final CustomFieldManager customFieldManager;
    private final ConfigurationService configurationService;
    private final ConfigurationManagerService configurationManagerService;
    private final CustomFieldSearchService customFieldSearchService;
    private final CustomFieldMigrationService customFieldMigrationService;

    /**
     * Submitted field ids filled by the setters below; any the form does not send stay null and
     * are stored as null by doExecute.
     */
    private Long cfChartId;
    private Long cfTeamsId;
    private Long cfPeriodTypeId;
    private Long cfStartDateId;
    private Long cfEndDateId;
    private Long cfStartDateTimeId;
    private Long cfEndTimeMinutesId;
    private Long cfSupervisorId;
    private Long cfCoveragePersonId;
    private Long cfUsedVacationDaysId;
    private Long cfUsedVacationMinutesId;
    private Long cfHalfDayId;

    /**
     * Defaults to true, so migration runs unless the form explicitly sends false.
     */
    private Boolean migrateData = true;

    @Autowired
    public MapFieldsAction(@ComponentImport final CustomFieldManager customFieldManager,
            final ConfigurationService configurationService,
            final ConfigurationManagerService configurationManagerService,
            CustomFieldSearchService customFieldSearchService,
            CustomFieldMigrationService customFieldMigrationService) {
        this.customFieldManager = customFieldManager;
        this.configurationService = configurationService;
        this.configurationManagerService = configurationManagerService;
        this.customFieldSearchService = customFieldSearchService;
        this.customFieldMigrationService = customFieldMigrationService;
    }

    @Override
    public boolean hasPermissionsToView() {
        // Only administrators can view or submit this page.
        if (isAdmin()) {
            return true;
        }
        return false;
    }

    @Override
    protected String doExecute() throws Exception {

        if (getAction() != null && getAction().compareToIgnoreCase("Save") == 0) {

            // Migration must run before the put below, because checkAndMigrateField reads its
            // source from the current configuration and needs the old mapping. Once the new
            // mapping is stored, source and destination could be the same field, and nothing would
            // be copied.
            if (migrateData) {
                checkAndMigrateField(VmField.CHART, cfChartId);
                checkAndMigrateField(VmField.TEAMS, cfTeamsId);
                checkAndMigrateField(VmField.PERIOD_TYPE, cfPeriodTypeId);
                checkAndMigrateField(VmField.START_DATE, cfStartDateId);
                checkAndMigrateField(VmField.END_DATE, cfEndDateId);
                checkAndMigrateField(VmField.START_DATE_TIME, cfStartDateTimeId);
                checkAndMigrateField(VmField.END_TIME_MINUTES, cfEndTimeMinutesId);
                checkAndMigrateField(VmField.SUPERVISOR, cfSupervisorId);
                // The coverage-person id from the form is handled under the SUBSTITUTE role, here
                // and in the map below.
                checkAndMigrateField(VmField.SUBSTITUTE, cfCoveragePersonId);
                checkAndMigrateField(VmField.USED_VACATION_DAYS, cfUsedVacationDaysId);
                checkAndMigrateField(VmField.USED_VACATION_MINUTES, cfUsedVacationMinutesId);
                checkAndMigrateField(VmField.HALF_DAY, cfHalfDayId);
            }

            // The copy keeps the other settings of the current configuration and only has its
            // field map replaced.
            ConfigurationBean updatedConfig = new ConfigurationBean(configurationService.getConfiguration());

            // All twelve roles are written on every save, including null ids for fields the form
            // left out, since HashMap accepts null values.
            Map<VmField, Long> newFields = new HashMap<>();
            newFields.put(VmField.CHART, cfChartId);
            newFields.put(VmField.TEAMS, cfTeamsId);
            newFields.put(VmField.PERIOD_TYPE, cfPeriodTypeId);
            newFields.put(VmField.START_DATE, cfStartDateId);
            newFields.put(VmField.END_DATE, cfEndDateId);
            newFields.put(VmField.START_DATE_TIME, cfStartDateTimeId);
            newFields.put(VmField.END_TIME_MINUTES, cfEndTimeMinutesId);
            newFields.put(VmField.SUPERVISOR, cfSupervisorId);
            newFields.put(VmField.SUBSTITUTE, cfCoveragePersonId);
            newFields.put(VmField.USED_VACATION_DAYS, cfUsedVacationDaysId);
            newFields.put(VmField.USED_VACATION_MINUTES, cfUsedVacationMinutesId);
            newFields.put(VmField.HALF_DAY, cfHalfDayId);
            updatedConfig.setFields(newFields);

            configurationManagerService.put(updatedConfig);

            // A save ends with a redirect to the main configuration page; any other request
            // renders this form with the success result.
            return getRedirect("VacationManager.ConfigureVacationManager.jspa");
        }
        return "success";
    }

    /**
     * Copies data from the field currently mapped to fieldType into the field with destFieldId,
     * only when both fields resolve and their ids differ. For example, with stored field 10100 and
     * submitted 10200, it calls migrateCustomField with the 10100 field as source and the 10200
     * field as destination. Submitting 10100 again, or an id with no matching field, does nothing.
     */
    protected void checkAndMigrateField(VmField fieldType, Long destFieldId) {
        CustomField destField = customFieldManager.getCustomFieldObject(destFieldId);
        CustomField sourceField = configurationService.getConfiguration().getField(fieldType);

        // The ids are boxed Long values, so equals compares their numbers, while == would compare
        // references.
        if (destField != null && sourceField != null && !sourceField.getIdAsLong().equals(destField.getIdAsLong())) {
            customFieldMigrationService.migrateCustomField(sourceField, destField);
        }
    }

    public List<CustomField> getCustomFields() {
        // Lists custom fields from customFieldManager with a null first argument and the fixed
        // second argument shown; unlike the getters further down, it applies no type filter here.
        return customFieldManager.getCustomFieldObjects(null, "-4");
    }

    /**
     * Returns the stored mapping for CHART, not the value passed to setCfChartId, so after a
     * submission the form shows the saved configuration; every getCfXxxId getter below follows the
     * same pattern.
     */
    public Long getCfChartId() {
        return configurationService.getConfiguration().getFieldId(VmField.CHART);
    }

    public void setCfChartId(Long cfChartId) {
        this.cfChartId = cfChartId;
    }

    public Long getCfTeamsId() {
        return configurationService.getConfiguration().getFieldId(VmField.TEAMS);
    }

    public void setCfTeamsId(Long cfTeamsId) {
        this.cfTeamsId = cfTeamsId;
    }

    public Long getCfPeriodTypeId() {
        return configurationService.getConfiguration().getFieldId(VmField.PERIOD_TYPE);
    }

    public void setCfPeriodTypeId(Long cfPeriodTypeId) {
        this.cfPeriodTypeId = cfPeriodTypeId;
    }

    public Long getCfStartDateId() {
        return configurationService.getConfiguration().getFieldId(VmField.START_DATE);
    }

    public void setCfStartDateId(Long cfStartDateId) {
        this.cfStartDateId = cfStartDateId;
    }

    public Long getCfEndDateId() {
        return configurationService.getConfiguration().getFieldId(VmField.END_DATE);
    }

    public void setCfEndDateId(Long cfEndDateId) {
        this.cfEndDateId = cfEndDateId;
    }

    public Long getCfStartDateTimeId() {
        return configurationService.getConfiguration().getFieldId(VmField.START_DATE_TIME);
    }

    public void setCfStartDateTimeId(Long cfStartDateTimeId) {
        this.cfStartDateTimeId = cfStartDateTimeId;
    }

    public Long getCfEndTimeMinutesId() {
        return configurationService.getConfiguration().getFieldId(VmField.END_TIME_MINUTES);
    }

    public void setCfEndTimeMinutesId(Long cfEndTimeMinutesId) {
        this.cfEndTimeMinutesId = cfEndTimeMinutesId;
    }

    public Long getCfSupervisorId() {
        return configurationService.getConfiguration().getFieldId(VmField.SUPERVISOR);
    }

    public void setCfSupervisorId(Long cfSupervisorId) {
        this.cfSupervisorId = cfSupervisorId;
    }

    /**
     * Reads the SUBSTITUTE role, the same entry that setCfCoveragePersonId feeds on save.
     */
    public Long getCfCoveragePersonId() {
        return configurationService.getConfiguration().getFieldId(VmField.SUBSTITUTE);
    }

    public void setCfCoveragePersonId(Long cfCoveragePersonId) {
        this.cfCoveragePersonId = cfCoveragePersonId;
    }

    public Long getCfUsedVacationDaysId() {
        return configurationService.getConfiguration().getFieldId(VmField.USED_VACATION_DAYS);
    }

    public void setCfUsedVacationDaysId(Long cfUsedVacationDaysId) {
        this.cfUsedVacationDaysId = cfUsedVacationDaysId;
    }

    public Long getCfUsedVacationMinutesId() {
        return configurationService.getConfiguration().getFieldId(VmField.USED_VACATION_MINUTES);
    }

    public void setCfUsedVacationMinutesId(Long cfUsedVacationMinutesId) {
        this.cfUsedVacationMinutesId = cfUsedVacationMinutesId;
    }

    public Long getCfHalfDayId() {
        return configurationService.getConfiguration().getFieldId(VmField.HALF_DAY);
    }

    public void setCfHalfDayId(Long cfHalfDayId) {
        this.cfHalfDayId = cfHalfDayId;
    }

    public String getSaveBtnVal() {
        return saveBtnVal;
    }

    /**
     * Each of these getters supplies dropdown candidates for one kind of role by asking
     * customFieldSearchService for all fields of one CustomFieldTypeDefinition; the service is
     * called on each request and nothing is cached in this action.
     */
    public List<CustomField> getDatePickerCustomFields() {
        return customFieldSearchService
                .getAllFieldsWithType(CustomFieldTypeDefinition.DATE_PICKER);
    }

    public List<CustomField> getDateTimePickerCustomFields() {
        return customFieldSearchService
                .getAllFieldsWithType(CustomFieldTypeDefinition.DATE_TIME_PICKER);
    }

    public List<CustomField> getChartCustomFields() {
        return customFieldSearchService
                .getAllFieldsWithType(CustomFieldTypeDefinition.VM_DAYS_CHART);
    }

    /**
     * Team fields are offered from custom fields of the LABELS type.
     */
    public List<CustomField> getTeamsCustomFields() {
        return customFieldSearchService
                .getAllFieldsWithType(CustomFieldTypeDefinition.LABELS);
    }

    public List<CustomField> getNumberCustomFields() {
        return customFieldSearchService
                .getAllFieldsWithType(CustomFieldTypeDefinition.NUMBER);
    }

    public List<CustomField> getUserPickerCustomFields() {
        return customFieldSearchService
                .getAllFieldsWithType(CustomFieldTypeDefinition.USER_PICKER);
    }

    public List<CustomField> getTextAreaCustomFields() {
        return customFieldSearchService
                .getAllFieldsWithType(CustomFieldTypeDefinition.TEXT_AREA);
    }

    public List<CustomField> getTeamUserPickerCustomFields() {
        return customFieldSearchService
                .getAllFieldsWithType(CustomFieldTypeDefinition.TEAM_USER_PICKER);
    }

    public List<CustomField> getRadioButtonsCustomFields() {
        return customFieldSearchService
                .getAllFieldsWithType(CustomFieldTypeDefinition.RADIO_BUTTONS);
    }

    public List<CustomField> getMinutesPickerCustomFields() {
        return customFieldSearchService
                .getAllFieldsWithType(CustomFieldTypeDefinition.MINUTES_PICKER);
    }

    public Boolean getMigrateData() {
        return migrateData;
    }

    /**
     * Setting false skips every checkAndMigrateField call, but doExecute still saves the new
     * mapping, so data in the old fields is left where it was.
     */
    public void setMigrateData(Boolean migrateData) {
        this.migrateData = migrateData;
    }
}
