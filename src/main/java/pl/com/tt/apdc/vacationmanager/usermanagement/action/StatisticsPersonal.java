/*
 * Reuses the inherited statistics action unchanged and only narrows who may view it. The
 * constructor passes every dependency to the superclass, and the permission check asks the team
 * service about the logged-in user.
 */
package pl.com.tt.apdc.vacationmanager.usermanagement.action;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.hrmanagement.action.Statistics;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.VacationManagementService;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationTypeFinder;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;

public class StatisticsPersonal extends Statistics {

    @Autowired
    public StatisticsPersonal(@ComponentImport ApplicationProperties applicationProperties, @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                              VacationTypeFinder vacationKindFinder, VacationManagementService vacationManagementService, TeamService teamService) {
        super(applicationProperties, jiraAuthenticationContext, vacationKindFinder, vacationManagementService, teamService);
    }

    @Override
    public boolean hasPermissionsToView() {
        // Viewing is allowed only when the team service reports the USER team role for the
        // currently logged-in user; any other role or no role denies it.
        return teamService.isUserHasTeamRole(getLoggedInUser(), TeamRole.USER);
    }
}
