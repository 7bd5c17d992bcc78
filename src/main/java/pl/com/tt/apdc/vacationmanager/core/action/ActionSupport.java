/*
 * Base web action for the plugin's pages. execute first calls the hasPermissionsToView hook and
 * then checks the license, returning "invalid-permissions" or "invalid-license" before handing
 * over to Jira's action flow. doExecute also requires BROWSE_PROJECTS on the project taken from
 * the stored configuration and returns "permissionviolation" otherwise. The remaining getters give
 * templates the configuration, current user, group checks, avatar URLs, URLs and a MathTool.
 */
package pl.com.tt.apdc.vacationmanager.core.action;

import com.atlassian.jira.avatar.Avatar;
import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.action.JiraWebActionSupport;

import javax.servlet.http.HttpServletRequest;

import org.apache.velocity.tools.generic.MathTool;
import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.service.LicenseService;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.UserManagementService;

import webwork.action.ActionContext;

public class ActionSupport extends JiraWebActionSupport {

    /**
     * toString yields the result string that execute returns for a failed check.
     */
    public  enum ACTION_TYPE {
        INVALID_LICENSE("invalid-license"),
        INVALID_PERMISSIONS("invalid-permissions");

        private String actionString;

        ACTION_TYPE(String actionString) {
            this.actionString = actionString;
        }

        @Override
        public String toString() {
            return this.actionString;
        }

    }

    @Autowired
    protected ConfigurationService configurationService;
    @Autowired
    protected LicenseService licenseService;
    @Autowired
    protected UserManagementService userManagementService;

    private String action;

    /**
     * Subclasses override this hook; by default only the license check can stop execute.
     */
    public boolean hasPermissionsToView() {
        return true;
    }

    @Override
    public String doDefault() throws Exception {
        // The superclass result is discarded, and "none" is always returned.
        super.doDefault();
        return "none";
    }

    @Override
    public String execute() throws Exception {

        // Permissions are checked before the license, so a user without permission gets
        // invalid-permissions even when the license is invalid too.
        if (!hasPermissionsToView()) {
            return ACTION_TYPE.INVALID_PERMISSIONS.toString();
        }

        if (!licenseService.isLicenseValid()) {
            return ACTION_TYPE.INVALID_LICENSE.toString();
        }
        return super.execute();
    }


    @Override
    protected String doExecute() throws Exception
    {
       // The project checked comes from the configuration, not from the request.
       if (hasPermissions())
       {
           return super.doExecute();
       }
       return "permissionviolation";
    }

    public boolean hasPermissions()
    {
       return getPermissionManager().hasPermission(ProjectPermissions.BROWSE_PROJECTS, getProject(), getLoggedInUser());
    }

    /**
     * Getter for ACTION
     *
     * @return Value of ACTION
     */
    public String getAction() {
        // Null becomes an empty string, so templates can compare the value without a null check.
        return action == null ? "" : action;
    }

    /**
     * Setter for action
     *
     * @param action action
     */
    public void setAction(String action) {
        this.action = action;
    }

    public ApplicationUser getUser() {
        return getLoggedInUser();
    }

    public boolean isAdmin() {
        return getGlobalPermissionManager().hasPermission(GlobalPermissionKey.ADMINISTER, getUser());
    }

    public String getRedirectToReferer() {
        // The referer header may be absent, and whatever it holds is passed to getRedirect as it
        // is.
        HttpServletRequest httpServletRequest = ActionContext.getRequest();

        String referer = httpServletRequest.getHeader("referer");
        return getRedirect(referer);

    }

    public String getBaseUrl() {
        return getHttpRequest().getContextPath();
    }

    public String getProjectLink() {
        // The link is built from the context path, "/projects/" and the configured key; for
        // example, context path "/jira" and key "VAC" give "/jira/projects/VAC".
        return getBaseUrl() + "/projects/" + configurationService.getConfiguration().getProjectKey();
    }

    public Project getProject() {
        return configurationService.getConfiguration().getProject();
    }
    
    

    public ConfigurationService getConfigurationService() {
        return configurationService;
    }

    public ConfigurationModel getConfiguration() {
        return configurationService.getConfiguration();
    }

    public boolean isLoggedUserInGroup(VmGroup group) {
        return userManagementService.isUserInGroup(getLoggedInUser(), group);
    }

    public boolean isLoggedUserInGroup(String group) {
        // VmGroup.valueOf needs an exact constant name; any other string throws
        // IllegalArgumentException, and null throws NullPointerException.
        return  isLoggedUserInGroup(VmGroup.valueOf(group));
    }

    public String getAvatarUrl(ApplicationUser user) {
        // The logged-in user is the viewer, and the argument is the user whose small avatar is
        // requested.
        return userManagementService.getAvatarUrl(getLoggedInUser(), user, Avatar.Size.SMALL);
    }

    public MathTool getMath() {
        return new MathTool();
    }

}
