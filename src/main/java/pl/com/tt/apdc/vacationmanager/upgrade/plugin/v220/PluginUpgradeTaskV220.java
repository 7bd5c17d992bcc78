/*
 * Plugin upgrade step for build 220 that adds a Teams custom field when the stored configuration
 * has none. doUpgrade creates the field through the facade and places it on the view screen of the
 * configured field screen scheme. It then records the field's ID in the configuration, sets teams
 * on every existing issue that has a reporter, and pushes a reindex message for the logged-in
 * user. Each helper fetches the configuration again from ConfigurationService instead of sharing
 * state between steps. doUpgrade returns an empty message collection.
 */
package pl.com.tt.apdc.vacationmanager.upgrade.plugin.v220;

import com.atlassian.jira.config.ReindexMessageManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.screen.FieldScreen;
import com.atlassian.jira.issue.fields.screen.FieldScreenManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenScheme;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeManager;
import com.atlassian.jira.issue.operation.IssueOperations;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.component.ComponentLocator;
import com.atlassian.sal.api.message.Message;
import com.atlassian.sal.api.upgrade.PluginUpgradeTask;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.CustomFieldFacade;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.CustomFieldsDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.CustomFieldService;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.ScreenService;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.IssueSearcher;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentIssueService;

@Named
@ExportAsService
public class PluginUpgradeTaskV220 implements PluginUpgradeTask {

    private static final Logger log = LoggerFactory.getLogger(PluginUpgradeTaskV220.class);

    /**
     * Build number that SAL compares with the plugin's stored build to decide whether this task
     * still has to run.
     */
    private static final int BUILD_NUMBER = 220;
    private static final String SHORT_DESCRIPTION = "Creates 'Teams' custom field";
    /**
     * The field is placed on the first tab of the view screen.
     */
    private static final int SCREEN_FIRST_TAB_INDEX = 0;

    /**
     * Injected from a property and returned by getPluginKey, which ties this task to the plugin's
     * upgrade history.
     */
    private final String pluginKey;
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final ConfigurationService configurationService;
    private final ConfigurationManagerService configurationManagerService;
    private final CustomFieldFacade customFieldFacade;
    private final CustomFieldService customFieldService;
    private final CustomFieldManager customFieldManager;
    private final FieldScreenSchemeManager fieldScreenSchemeManager;
    private final FieldScreenManager fieldScreenManager;
    private final IssueSearcher issueSearcher;
    private final ScreenService screenService;
    private final VacationDocumentIssueService vacationDocumentIssueService;
    private final TeamService teamService;

    @Inject
    public PluginUpgradeTaskV220(@Value("${vacationmanager.property.plugin.key}") String pluginKey,
                                 @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                                 CustomFieldFacade customFieldFacade,
                                 CustomFieldService customFieldService,
                                 @ComponentImport CustomFieldManager customFieldManager,
                                 FieldScreenSchemeManager fieldScreenSchemeManager,
                                 FieldScreenManager fieldScreenManager,
                                 ConfigurationService configurationService,
                                 ConfigurationManagerService configurationManagerService,
                                 IssueSearcher issueSearcher,
                                 ScreenService screenService,
                                 VacationDocumentIssueService vacationDocumentIssueService,
                                 TeamService teamService) {
        this.pluginKey = pluginKey;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.customFieldFacade = customFieldFacade;
        this.customFieldService = customFieldService;
        this.customFieldManager = customFieldManager;
        this.fieldScreenSchemeManager = fieldScreenSchemeManager;
        this.fieldScreenManager = fieldScreenManager;
        this.configurationService = configurationService;
        this.configurationManagerService = configurationManagerService;
        this.issueSearcher = issueSearcher;
        this.screenService = screenService;
        this.vacationDocumentIssueService = vacationDocumentIssueService;
        this.teamService = teamService;
    }

    @Override
    public int getBuildNumber() {
        return BUILD_NUMBER;
    }

    @Override
    public String getPluginKey() {
        return pluginKey;
    }

    @Override
    public String getShortDescription() {
        return SHORT_DESCRIPTION;
    }

    @Override
    public Collection<Message> doUpgrade() {
        // The configuration check means a rerun does nothing once a Teams field ID has been
        // stored, and an instance that already has one is left untouched.
        if (teamsCustomFieldIsMissingInJiraInstance()) {
            createTeamsCustomFieldAndUpdateScreens();
            assignTeamsToExistingIssues();
            showReindexMessage(jiraAuthenticationContext.getLoggedInUser());
        }

        // No messages are reported back. Problems show up only in the log or as exceptions thrown
        // by the steps above.
        return Collections.emptySet();
    }

    private boolean teamsCustomFieldIsMissingInJiraInstance() {
        ConfigurationModel configuration = configurationService.getConfiguration();
        // The field counts as missing when the configuration holds no entry for VmField.TEAMS.
        return (configuration.getField(VmField.TEAMS) == null);
    }

    private void createTeamsCustomFieldAndUpdateScreens() {
        log.info("start creating teams custom field");

        CustomFieldsDefinition.CustomFieldDefinition fieldDefinition = getTeamsCustomFieldDefinition();
        // The facade returns a result wrapper, and only its CustomField is used by the later
        // steps.
        CustomField teamsCustomField = createTeamsCustomField(fieldDefinition).getCustomField();

        log.info("teams custom field created");

        addCreatedFieldsToScreens(teamsCustomField);

        log.info("teams custom field added to screen");

        addCreatedCustomFieldToConfiguration(teamsCustomField);

        log.info("teams custom field saved in configuration");
    }

    /**
     * Takes the first definition typed TEAMS from the project's field definitions. Optional.get
     * throws NoSuchElementException if no such definition exists, which aborts the upgrade before
     * anything is created.
     */
    private CustomFieldsDefinition.CustomFieldDefinition getTeamsCustomFieldDefinition() {
        ConfigurationModel configuration = configurationService.getConfiguration();
        Project project = configuration.getProject();
        return customFieldService.getFieldDefinition(project)
                .getCustomFieldDefinitionList()
                .stream()
                .filter(field -> field.getVmFieldType() == VmField.TEAMS)
                .findFirst()
                .get();
    }

    private CustomFieldsDefinition.CustomFieldDefinition.CustomFieldResult createTeamsCustomField(CustomFieldsDefinition.CustomFieldDefinition teamsCustomFieldDefinition) {
        ConfigurationModel configuration = configurationService.getConfiguration();
        Project project = configuration.getProject();
        return customFieldFacade.prepareCustomField(project, teamsCustomFieldDefinition);
    }

    /**
     * Builds a map of every defined field to its CustomField so the full view layout can be
     * computed. The Teams field is added from the new object because the configuration does not
     * hold its ID yet; addCreatedCustomFieldToConfiguration runs after this.
     */
    private void addCreatedFieldsToScreens(CustomField teamsCustomField) {
        Map<VmField, CustomField> allCustomFields = new HashMap<>();
        ConfigurationModel configuration = configurationService.getConfiguration();

        Project project = configuration.getProject();
        customFieldService.getFieldDefinition(project)
                .getCustomFieldDefinitionList()
                .stream()
                .map(CustomFieldsDefinition.CustomFieldDefinition::getVmFieldType)
                .filter(field -> field != VmField.TEAMS)
                .forEach(field -> {
                    // IDs of the non-Teams fields come from the stored configuration. The lookups
                    // run in the order the definition list gives.
                    Long fieldId = configuration.getFieldId(field);
                    CustomField customField = customFieldManager.getCustomFieldObject(fieldId);
                    allCustomFields.put(field, customField);
                });

        allCustomFields.put(VmField.TEAMS, teamsCustomField);

        assignTeamsCustomFieldToViewScreen(allCustomFields, teamsCustomField);
    }

    private void assignTeamsCustomFieldToViewScreen(Map<VmField, CustomField> customFieldsMap, CustomField teamsCustomField) {
        ConfigurationModel configuration = configurationService.getConfiguration();
        Long fieldScreenSchemeId = configuration.getSchemeId(VmScheme.FIELD_SCREEN_SCHEME);
        FieldScreenScheme fieldScreenScheme =
                fieldScreenSchemeManager.getFieldScreenScheme(fieldScreenSchemeId);
        // Only the screen used for the view-issue operation of the configured scheme is changed.
        FieldScreen viewScreen = fieldScreenScheme.getFieldScreen(IssueOperations.VIEW_ISSUE_OPERATION);
        // Produces the ordered list of field IDs for the complete layout; the position of the
        // Teams ID in it decides where the field is inserted.
        List<String> viewScreenFields = screenService.getScreenFieldConfiguration(screenService.getCustomFieldsViewLayout(customFieldsMap));
        addFieldToScreenOnProperPosition(teamsCustomField, viewScreen, viewScreenFields);
        // Persists the changed screen; without this call the added layout item would not be
        // stored.
        fieldScreenManager.updateFieldScreen(viewScreen);
    }

    private void addFieldToScreenOnProperPosition(CustomField teamsCustomField,
                                                  FieldScreen fieldScreen,
                                                  List<String> screenFieldIdsOrdered) {
        // Walks the ordered IDs until the Teams ID is found. For example, with the list [a, b,
        // teams, c] the field is inserted at position 2 of the first tab. If the ID is absent,
        // nothing is added.
        for (int fieldIndex = 0; fieldIndex < screenFieldIdsOrdered.size(); fieldIndex++) {
            String screenFieldId = screenFieldIdsOrdered.get(fieldIndex);

            if (screenFieldId.equals(teamsCustomField.getId())) {
                fieldScreen.getTab(SCREEN_FIRST_TAB_INDEX).addFieldScreenLayoutItem(teamsCustomField.getId(), fieldIndex);
                break;
            }
        }
    }

    private void addCreatedCustomFieldToConfiguration(CustomField teamsCustomField) {
        ConfigurationModel configuration = configurationService.getConfiguration();
        // The stored configuration is copied into a bean, the Teams ID is added to its field map,
        // and the bean is written back. The other field entries are kept.
        ConfigurationBean configurationBean = new ConfigurationBean(configuration);
        Map<VmField, Long> customFields = configurationBean.getFields();
        customFields.put(VmField.TEAMS, teamsCustomField.getIdAsLong());
        configurationBean.setFields(customFields);

        configurationManagerService.put(configurationBean);
    }

    private void assignTeamsToExistingIssues() {
        // Caches the team list per reporter so getAllTeamsForUser runs once for each distinct
        // user. For example, ten issues from three reporters cause three lookups.
        Map<ApplicationUser, List<TeamModel>> teamsGroupedByUsers = new HashMap<>();
        for (Issue issue : getAllVacmanIssues()) {
            ApplicationUser reporter = issue.getReporter();
            if (!teamsGroupedByUsers.containsKey(reporter)) {
                teamsGroupedByUsers.put(reporter, teamService.getAllTeamsForUser(reporter));
            }
            // Every issue gets the full team list of its reporter, whether or not the list was
            // just fetched or came from the cache.
            vacationDocumentIssueService.setTeams(issue, teamsGroupedByUsers.get(reporter));
        }
    }

    private List<Issue> getAllVacmanIssues() {
        try {
            // Issues without a reporter are dropped, so the team lookup always has a user. A
            // SearchException is logged and yields an empty list. In that case no issue gets
            // teams, but the field stays created and the reindex message is still pushed.
            return issueSearcher.getAll()
                    .stream()
                    .filter(issue -> issue.getReporter() != null)
                    .collect(Collectors.toList());
        } catch (SearchException e) {
            log.error("cannot find VacMan issues", e);
            return Collections.emptyList();
        }
    }

    private void showReindexMessage(ApplicationUser user) {
        // The reindex manager is looked up through ComponentLocator when the message is sent,
        // rather than injected into the constructor.
        ReindexMessageManager messageManager = ComponentLocator.getComponent(ReindexMessageManager.class);
        messageManager.pushMessage(user, "vacationmanager.name.plugin");
    }
}
