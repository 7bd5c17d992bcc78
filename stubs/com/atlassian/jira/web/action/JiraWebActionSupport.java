// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.web.action;

import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.sal.api.component.ComponentLocator;
import javax.servlet.http.HttpServletRequest;
import webwork.action.ActionSupport;
import webwork.action.ServletActionContext;

public class JiraWebActionSupport extends ActionSupport {
    private String redirectUrl;

    public ApplicationUser getLoggedInUser() {
        return ComponentLocator.getComponent(JiraAuthenticationContext.class).getLoggedInUser();
    }

    public PermissionManager getPermissionManager() {
        return ComponentLocator.getComponent(PermissionManager.class);
    }

    public GlobalPermissionManager getGlobalPermissionManager() {
        return ComponentLocator.getComponent(GlobalPermissionManager.class);
    }

    public HttpServletRequest getHttpRequest() {
        return ServletActionContext.getRequest();
    }

    /** Keeps the URL for the caller (the launcher sends it) and answers webwork's "none" result. */
    public String getRedirect(String url) {
        this.redirectUrl = url;
        return NONE;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
