/*
 * Backs an HR page by exposing getters over injected Jira services and plugin finders. Each getter
 * answers for the logged-in user at call time rather than caching. Vacation types come from the
 * type finder, the current year's instances from VacationManagementService and teams from
 * TeamService. Access is gated by hasPermissionsToView.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.action;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.hrmanagement.rest.bean.VacationTypeStatisticsBean;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.VacationManagementService;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationTypeFinder;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;

/**
 * HR statistics page: the logged-in user's vacation types, instances of the current year and
 * teams. The page asks the statistics REST resource for anything further.
 */
@Scanned
public class Statistics extends ActionSupport {

    protected final ApplicationProperties applicationProperties;
    protected final JiraAuthenticationContext jiraAuthenticationContext;
    protected final VacationTypeFinder vacationTypeFinder;
    protected final VacationManagementService vacationManagementService;
    protected final TeamService teamService;

    @Autowired
    public Statistics(@ComponentImport ApplicationProperties applicationProperties,
                      @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                      VacationTypeFinder vacationTypeFinder,
                      VacationManagementService vacationManagementService,
                      TeamService teamService) {
        this.applicationProperties = applicationProperties;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.vacationTypeFinder = vacationTypeFinder;
        this.vacationManagementService = vacationManagementService;
        this.teamService = teamService;
    }

    /**
     * Only the HR group is tested here. ADMIN is not among the groups checked.
     */
    @Override
    public boolean hasPermissionsToView() {
        return isLoggedUserInGroup(VmGroup.HR);
    }

    /**
     * Reads Jira's boolean option for ISO 8601 date pickers. ISO weeks begin on Monday, so true
     * means the page's calendars start weeks on Monday.
     */
    public boolean isMondayFirstDay() {
        return applicationProperties.getOption("jira.date.time.picker.use.iso8061");
    }

    public List<VacationTypeModel> getVacationTypes() {
        return vacationTypeFinder.getAll();
    }

    /**
     * The range is the whole current calendar year by the server's default time zone: today's date
     * is adjusted to its first and last day, so any day of a year gives 1 January and 31 December
     * of that year.
     */
    public List<VacationTypeStatisticsBean> getInstances() {
        LocalDate today = LocalDate.now();
        return vacationManagementService.getInstancesBeanList(jiraAuthenticationContext.getLoggedInUser(),
                today.with(TemporalAdjusters.firstDayOfYear()), today.with(TemporalAdjusters.lastDayOfYear()));
    }

    /**
     * The teams returned are whichever ones TeamService assigns to the logged-in user.
     */
    public List<TeamModel> getTeams() {
        return teamService.getAllTeamsForUser(jiraAuthenticationContext.getLoggedInUser());
    }
}
