/*
 * Administrative form action that picks the group for the HR role and saves it into the plugin
 * configuration. doValidation rejects a missing or unknown group. On a Save request, doExecute
 * stores the group. Unless modifyScheme was switched off, it then rebuilds the project's security
 * and permission configurations from the stored HR group and redirects to the main configuration
 * page. Any other request just renders the form, whose field is filled by getGroupHr.
 */
package pl.com.tt.apdc.vacationmanager.configuration.action;

import com.atlassian.jira.issue.security.IssueSecurityLevelManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.PermissionService;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.SecurityService;

public class ConfigureGroups extends ActionSupport {


    private final I18nHelper i18nHelper;

    /**
     * Label for the submit button; it equals the action value that doValidation and doExecute
     * compare against, ignoring case.
     */
    private final String saveBtnVal = "Save";
    private final ConfigurationService configurationService;
    private final ConfigurationManagerService configurationManagerService;
    private final GroupManager groupManager;
    private final SecurityService securityService;
    private final PermissionService permissionService;
    private final IssueSecurityLevelManager issueSecurityLevelManager;

    private String groupHr;
    /**
     * Starts true, so schemes are updated unless the submitted form sets it to false.
     */
    private Boolean modifyScheme = true;

    @Autowired
    public ConfigureGroups(final ConfigurationService configurationService,
            ConfigurationManagerService configurationManagerService,
            GroupManager groupManager,
            @ComponentImport final I18nHelper i18nHelper,
            SecurityService securityService,
            PermissionService permissionService,
            @ComponentImport IssueSecurityLevelManager issueSecurityLevelManager) {
        this.configurationService = configurationService;
        this.configurationManagerService = configurationManagerService;
        this.groupManager = groupManager;
        this.i18nHelper = i18nHelper;
        this.securityService = securityService;
        this.permissionService = permissionService;
        this.issueSecurityLevelManager = issueSecurityLevelManager;
    }

    @Override
    public boolean hasPermissionsToView() {
        // Only administrators may open or submit this page; every other user is refused.
        if (isAdmin()) {
            return true;
        }
        return false;
    }

    @Override
    protected String doExecute() throws Exception {

        // compareToIgnoreCase returning 0 accepts the same inputs as equalsIgnoreCase in
        // doValidation, so "save" or "SAVE" also trigger the update.
        if (getAction() != null && getAction().compareToIgnoreCase("Save") == 0) {
            updateConfigurationGroups();
            // The configuration is saved first because both scheme updates read the HR group back
            // through configurationService rather than using groupHr.
            if (modifyScheme) {
                updateSchemes();
            }
            // A save ends with a redirect to the main configuration page; any other request
            // renders this form with the success result.
            return getRedirect("VacationManager.ConfigureVacationManager.jspa");
        }
        return "success";
    }

    @Override
    protected void doValidation() {
        if (getAction() != null && getAction().equalsIgnoreCase("Save")) {
            // A null value or a name that groupManager does not know records an error under the
            // groupHrValidator key, for example when the form omits the field or names a deleted
            // group.
            if (groupHr == null || !groupManager.groupExists(groupHr)) {
                getErrors().put("groupHrValidator", i18nHelper.getText("vacationmanager.action.error.group.not.exists"));
            }
        }
    }

    private void updateProjectSecurityScheme() {
        Project project = configurationService.getConfiguration().getProject();
        securityService
                .createSecurityConfiguration(project, configurationService.getConfiguration().getGroup(VmGroup.HR));
    }

    private void updateConfigurationGroups() {
        // The copy starts from the current configuration, so its project and other settings carry
        // over; only its groups are replaced below.
        ConfigurationBean updatedConfig = new ConfigurationBean(configurationService.getConfiguration());

        // The map passed to setGroups holds only the HR entry.
        Map<VmGroup, String> newGroups = new HashMap<>();
        newGroups.put(VmGroup.HR, groupHr);
        updatedConfig.setGroups(newGroups);

        configurationManagerService.put(updatedConfig);
    }

    private void updateProjectPermissionScheme() {
        Project project = configurationService.getConfiguration().getProject();
        permissionService.createPermissionConfiguration(
                project,
                configurationService.getConfiguration().getGroup(VmGroup.HR));
    }

    private void updateSchemes() {
        // Security is set up before permissions; both use the same project and HR group taken from
        // the stored configuration.
        updateProjectSecurityScheme();
        updateProjectPermissionScheme();
    }

    public String getGroupHr() {
        // Before a submission groupHr is null, so the field shows the group already configured;
        // after a submission it echoes what the user entered, even if validation rejected it.
        return (groupHr != null) ? groupHr : configurationService.getConfiguration().getGroupName(VmGroup.HR);
    }

    public void setGroupHr(String groupHr) {
        this.groupHr = groupHr;
    }

    public String getSaveBtnVal() {
        return saveBtnVal;
    }

    public Boolean getModifyScheme() {
        return modifyScheme;
    }

    public void setModifyScheme(Boolean modifyScheme) {
        this.modifyScheme = modifyScheme;
    }
}
