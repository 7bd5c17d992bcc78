/*
 * Answers group-membership questions for the vacation roles in VmGroup. Each role is resolved in
 * one of three ways: ADMIN maps to Jira's global administer permission, roles with a team role go
 * to TeamService, and the others use the Jira group named for that role in the plugin
 * configuration. It also has helpers to check the logged-in user and to build absolute avatar
 * URLs.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.service;

import com.atlassian.jira.avatar.Avatar;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;

@Component
@Slf4j
public class UserManagementService {

    private final ConfigurationService configurationService;
    private final GroupManager groupManager;
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final GlobalPermissionManager globalPermissionManager;
    private final AvatarService avatarService;
    private final TeamService teamService;

    @Autowired
    public UserManagementService(
            @ComponentImport GroupManager groupManager,
            ConfigurationService configurationService,
            @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
            @ComponentImport GlobalPermissionManager globalPermissionManager,
            @ComponentImport AvatarService avatarService,
            TeamService teamService) {

        this.groupManager = groupManager;
        this.configurationService = configurationService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.globalPermissionManager = globalPermissionManager;
        this.avatarService = avatarService;
        this.teamService = teamService;
    }

    /**
     * ADMIN has no member list here and yields an empty list. Team-role groups return what
     * TeamService returns. Other groups look up the configured group name and copy its members
     * into a new LinkedList, so the caller gets its own list.
     */
    public Collection<ApplicationUser> getVacationUsersInGroup(VmGroup group) {
        if (group == VmGroup.ADMIN)
            return new ArrayList<>();

        if (group.hasTeamRole()) {
            return teamService.getAllUsersWithRole(group.getTeamRole());
        } else {
            Collection<ApplicationUser> users = groupManager
                    .getUsersInGroup(configurationService.getConfiguration().getGroup(group));
            List<ApplicationUser> usersOut = new LinkedList<>();
            for (ApplicationUser user : users) {
                usersOut.add(user);
            }
            return usersOut;
        }
    }

    /**
     * Checks follow the same three paths as getVacationUsersInGroup, except that ADMIN is answered
     * through the global ADMINISTER permission rather than by an empty result.
     */
    public boolean isUserInGroup(ApplicationUser user, VmGroup group) {
        if (group == VmGroup.ADMIN)
            return globalPermissionManager.hasPermission(GlobalPermissionKey.ADMINISTER, user);

        if (group.hasTeamRole()) {
            return teamService.isUserHasTeamRole(user, group.getTeamRole());
        } else {
            return groupManager.isUserInGroup(user, configurationService.getConfiguration().getGroup(group));
        }
    }

    public boolean isLoggedUserInGroup(VmGroup group) {
        // The logged-in user is passed through as it is, so with no one logged in, isUserInGroup
        // receives null.
        ApplicationUser user = jiraAuthenticationContext.getLoggedInUser();
        return isUserInGroup(user, group);
    }

    /**
     * The check is case-insensitive, so "JDoe" matches a logged-in user named "jdoe". With no one
     * logged in, the result is false.
     */
    public boolean isLoggedUser(String userName) {
        ApplicationUser user = jiraAuthenticationContext.getLoggedInUser();
        if (user != null && user.getName().equalsIgnoreCase(userName))
            return true;
        else
            return false;
    }

    /**
     * getBy is the user viewing the avatar and forUser is the user whose avatar is shown. The
     * absolute URL from AvatarService comes back as a string in the requested size.
     */
    public String getAvatarUrl(ApplicationUser getBy, ApplicationUser forUser, Avatar.Size size) {
        return avatarService.getAvatarAbsoluteURL(getBy, forUser, size).toString();

    }


}
