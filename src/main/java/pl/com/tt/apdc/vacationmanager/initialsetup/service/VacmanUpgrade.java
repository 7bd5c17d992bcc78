/*
 * Brings the plugin's stored configuration up to a usable state. doUpgrade copies the stored
 * ConfigurationModel into a ConfigurationBean, fills the gaps in a fixed order, and writes the
 * bean back once with configurationManagerService.put. The order is needed: the project comes
 * first because field definitions are per project, the fields come before the screen schemes built
 * from them, and the field screen scheme comes before the issue type screen scheme that wraps it.
 * The done flag set at the end is read on the next run to tell an existing installation from a
 * fresh one.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.manager.IssueTypeSchemeManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectCreationData;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.enums.WorklogHoursPerDayType;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.CustomFieldFacade;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.CustomFieldsDefinition.CustomFieldDefinition;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean.HolidaySchemeBean;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeService;

/**
 * The plugin's set-up, run on every enable: it creates only what is missing (the project, the
 * custom fields, the schemes, the default holiday scheme, the default values) and keeps every
 * value already configured, then marks the configuration done.
 */
@Named
public class VacmanUpgrade {

    private static final Logger log = LoggerFactory.getLogger(VacmanUpgrade.class);

    private static final String PROJECT_KEY = "VAC";
    private static final String PROJECT_TYPE = "business";
    /**
     * Serves both as the default HR group and as the group whose first member becomes lead of a
     * newly created project.
     */
    private static final String DEFAULT_HR_GROUP = "jira-administrators";
    private static final String ISSUE_TYPE_SCHEME_NAME = "Vacation issue type scheme";
    private static final int DEFAULT_JOB_TIME = 1;
    /**
     * 480 minutes is an eight-hour working day.
     */
    private static final int DEFAULT_MINUTES_PER_DAY = 480;

    private final ConfigurationService configurationService;
    private final ConfigurationManagerService configurationManagerService;
    private final CustomFieldService customFieldService;
    private final CustomFieldFacade customFieldFacade;
    private final ScreenService screenService;
    private final HolidaySchemeService holidaySchemeService;
    private final ProjectManager projectManager;
    private final GroupManager groupManager;
    private final FieldScreenSchemeManager fieldScreenSchemeManager;
    private final IssueTypeSchemeManager issueTypeSchemeManager;
    private final I18nHelper i18nHelper;

    @Inject
    public VacmanUpgrade(ConfigurationService configurationService,
                         ConfigurationManagerService configurationManagerService,
                         CustomFieldService customFieldService,
                         CustomFieldFacade customFieldFacade,
                         ScreenService screenService,
                         HolidaySchemeService holidaySchemeService,
                         @ComponentImport ProjectManager projectManager,
                         @ComponentImport GroupManager groupManager,
                         @ComponentImport FieldScreenSchemeManager fieldScreenSchemeManager,
                         @ComponentImport IssueTypeSchemeManager issueTypeSchemeManager,
                         @ComponentImport I18nHelper i18nHelper) {
        this.configurationService = configurationService;
        this.configurationManagerService = configurationManagerService;
        this.customFieldService = customFieldService;
        this.customFieldFacade = customFieldFacade;
        this.screenService = screenService;
        this.holidaySchemeService = holidaySchemeService;
        this.projectManager = projectManager;
        this.groupManager = groupManager;
        this.fieldScreenSchemeManager = fieldScreenSchemeManager;
        this.issueTypeSchemeManager = issueTypeSchemeManager;
        this.i18nHelper = i18nHelper;
    }

    public void doUpgrade() {
        ConfigurationModel configuration = configurationService.getConfiguration();
        // Changes go into this copy; the stored configuration is untouched until the put below,
        // although Jira objects created on the way already exist.
        ConfigurationBean bean = new ConfigurationBean(configuration);

        // putIfAbsent keeps an HR group already chosen by an administrator.
        bean.getGroups().putIfAbsent(VmGroup.HR, DEFAULT_HR_GROUP);
        Project project = configuration.getProject() != null ? configuration.getProject() : prepareProject();
        // The key is stored even when the project was found rather than created, so later runs
        // take the first branch.
        bean.setProjectKey(project.getKey());
        Map<VmField, CustomField> customFields = prepareCustomFields(configuration, project, bean);
        prepareSchemes(bean, customFields);
        prepareDefaults(bean);
        // Set only after every step has succeeded; an exception earlier leaves the stored flag as
        // it was.
        bean.setDone(true);

        configurationManagerService.put(bean);
        log.info("Vacation Manager set-up checked: project {}", project.getKey());
    }

    // A project already holding the key (the plugin's own from before) is taken over.
    private Project prepareProject() {
        // If a project already has the fixed key, it is reused as is, without a check of its type
        // or lead.
        Project project = projectManager.getProjectObjByKey(PROJECT_KEY);
        if (project != null) {
            return project;
        }
        // The lead is the first member in the order the collection returns; an empty group gives a
        // null lead.
        ApplicationUser lead = groupManager.getUsersInGroup(groupManager.getGroup(DEFAULT_HR_GROUP)).stream()
                .findFirst().orElse(null);
        // The project name comes from the i18n text in the helper's locale at set-up time.
        return projectManager.createProject(lead, new ProjectCreationData.Builder()
                .withName(i18nHelper.getText("vacationmanager.initialsetup.project.name"))
                .withKey(PROJECT_KEY)
                .withLead(lead)
                .withType(PROJECT_TYPE)
                .build());
    }

    // Fields configured and still existing are kept; the others are created and configured. On an
    // existing installation a missing Teams field is left to PluginUpgradeTaskV220, which also places and fills it.
    private Map<VmField, CustomField> prepareCustomFields(ConfigurationModel configuration, Project project,
                                                          ConfigurationBean bean) {
        // A copy, so adding new fields never changes the model read from the configuration.
        Map<VmField, CustomField> customFields = new HashMap<>(configuration.getFields());
        for (CustomFieldDefinition definition : customFieldService.getFieldDefinition(project).getCustomFieldDefinitionList()) {
            // Example: on a fresh install (done false) a missing TEAMS field is created; once done
            // is true, a missing TEAMS field is skipped here, while any other missing field is
            // still created.
            if (!customFields.containsKey(definition.getVmFieldType())
                    && !(configuration.isDone() && definition.getVmFieldType() == VmField.TEAMS)) {
                CustomField customField = customFieldFacade.prepareCustomField(project, definition).getCustomField();
                customFields.put(definition.getVmFieldType(), customField);
                // The bean stores only the id, while the returned map keeps the field object that
                // the screen schemes need.
                bean.getFields().put(definition.getVmFieldType(), customField.getIdAsLong());
            }
        }
        return customFields;
    }

    private void prepareSchemes(ConfigurationBean bean, Map<VmField, CustomField> customFields) {
        // Entries put here go into the map the bean returns, which is how new scheme ids reach the
        // stored configuration.
        Map<VmScheme, Long> schemes = bean.getSchemes();
        if (!schemes.containsKey(VmScheme.FIELD_SCREEN_SCHEME)) {
            // Built from the field map, so it includes the fields just created as well as the kept
            // ones.
            schemes.put(VmScheme.FIELD_SCREEN_SCHEME, screenService.createFieldScreenScheme(customFields).getId());
        }
        if (!schemes.containsKey(VmScheme.ISSUE_TYPE_SCREEN_SCHEME)) {
            // The field screen scheme is looked up by the id now in the map, whether it was stored
            // earlier or created just above.
            schemes.put(VmScheme.ISSUE_TYPE_SCREEN_SCHEME, screenService.createIssueTypeScreenScheme(
                    fieldScreenSchemeManager.getFieldScreenScheme(schemes.get(VmScheme.FIELD_SCREEN_SCHEME))).getId());
        }
        if (!schemes.containsKey(VmScheme.FIELD_CONFIG_SCHEME)) {
            // Vacation types add their issue types to it as they are created.
            schemes.put(VmScheme.FIELD_CONFIG_SCHEME,
                    issueTypeSchemeManager.create(ISSUE_TYPE_SCHEME_NAME, null, new ArrayList<>()).getId());
        }
    }

    private void prepareDefaults(ConfigurationBean bean) {
        // The holiday scheme is looked up or created only when no default id is stored, so a
        // chosen default survives every run.
        if (bean.getDefaultHolidaySchemeId() == null) {
            bean.setDefaultHolidaySchemeId(prepareDefaultHolidayScheme().getId());
        }
        if (bean.getWorkingDays().isEmpty()) {
            // EnumSet.range includes both ends, giving the five days Monday to Friday.
            bean.setWorkingDays(EnumSet.range(DayOfWeek.MONDAY, DayOfWeek.FRIDAY));
        }
        // Zero counts as unset as well as null, so a stored 0 is replaced by 480.
        if (bean.getMinutesPerDay() == null || bean.getMinutesPerDay() == 0) {
            bean.setMinutesPerDay(DEFAULT_MINUTES_PER_DAY);
        }
        // Only null is replaced here; unlike the minutes, a stored zero is kept.
        if (bean.getJobTime() == null) {
            bean.setJobTime(DEFAULT_JOB_TIME);
        }
        if (bean.getWorklogHoursPerDayType() == null) {
            bean.setWorklogHoursPerDayType(WorklogHoursPerDayType.JIRA_TIMETRACKING);
        }
        // These two texts are fixed in the helper's locale when first set and are not translated
        // again later.
        if (bean.getUserPickerTextOnLeave() == null) {
            bean.setUserPickerTextOnLeave(i18nHelper.getText("vacationmanager.initialsetup.user.picker.text.on.leave"));
        }
        if (bean.getUserPickerTextUpLeave() == null) {
            bean.setUserPickerTextUpLeave(i18nHelper.getText("vacationmanager.initialsetup.user.picker.text.upcoming.leave"));
        }
    }

    // A scheme already holding the default name is taken over.
    private HolidaySchemeModel prepareDefaultHolidayScheme() {
        // Matched by exact, case-sensitive equality with the localised name, so a renamed scheme,
        // or one named in another language, is not found and a new one is created.
        String name = i18nHelper.getText("vacationmanager.initialsetup.holiday.scheme.name");
        return holidaySchemeService.getAll().stream()
                .filter(scheme -> scheme.getName().equals(name))
                .findFirst()
                .orElseGet(() -> holidaySchemeService.create(new HolidaySchemeBean(null, name, null)));
    }
}
