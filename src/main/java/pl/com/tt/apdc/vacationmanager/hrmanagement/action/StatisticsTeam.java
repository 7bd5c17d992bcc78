/*
 * Serves JSON strings describing teams, vacation types, holiday schemes and the logged-in user,
 * each built by mapping service models to bean objects and serializing them with Gson. The team
 * list depends on the caller: members of the HR group get every team, everyone else only the teams
 * they belong to as user or supervisor. The holiday scheme output makes one holiday-data lookup
 * per scheme. All getters read the current user from the Jira authentication context at call time,
 * so no per-request state is kept in fields.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.action;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.UserManagementService;
import pl.com.tt.apdc.vacationmanager.meta.bean.VacationTypeBean;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationTypeFinder;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserBean;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidayDataModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean.HolidaySchemeBean;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidayDataService;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeService;

@Scanned
public class StatisticsTeam extends ActionSupport {

    private final ApplicationProperties applicationProperties;
    private final Gson gson;
    private final HolidayDataService holidayDataService;
    private final HolidaySchemeService holidaySchemeService;
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final TeamService teamService;
    private final UserManagementService userManagementService;
    private final VacationTypeFinder vacationTypeFinder;

    /**
     * Jira host components are brought in with ComponentImport, while the plugin's own services
     * and the shared Gson instance are injected directly.
     */
    @Autowired
    public StatisticsTeam(
            @SuppressWarnings("SpringJavaAutowiringInspection")
            @ComponentImport ApplicationProperties applicationProperties,
            HolidayDataService holidayDataService,
            @SuppressWarnings("SpringJavaAutowiringInspection")
            @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
            Gson gson,
            HolidaySchemeService holidaySchemeService,
            TeamService teamService,
            UserManagementService userManagementService,
            VacationTypeFinder vacationTypeFinder) {
        this.applicationProperties = applicationProperties;
        this.holidayDataService = holidayDataService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.gson = gson;
        this.holidaySchemeService = holidaySchemeService;
        this.teamService = teamService;
        this.userManagementService = userManagementService;
        this.vacationTypeFinder = vacationTypeFinder;
    }

    /**
     * Returns the Jira option for the ISO 8601 date picker. ISO 8601 weeks start on Monday, so a
     * true value means calendars should begin the week on Monday.
     */
    public boolean isMondayFirstDay() {
        return applicationProperties.getOption("jira.date.time.picker.use.iso8061");
    }

    /**
     * Serializes the teams visible to the logged-in user as a JSON array of team beans.
     */
    public String getTeamsJsonHTML() {
        ApplicationUser loggedInUser = jiraAuthenticationContext.getLoggedInUser();
        Collection<TeamModel> teams;
        if (userManagementService.isUserInGroup(loggedInUser, VmGroup.HR)) {
            teams = teamService.getAll();
        } else {
            teams = teamService.getAllTeamsForUser(loggedInUser, TeamRole.USER);
            teams.addAll(
                    teamService.getAllTeamsForUser(loggedInUser, TeamRole.SUPERVISOR));
        }

        // A team where the user is both user and supervisor is returned by both lookups.
        // distinct() drops beans that TeamBean.equals treats as equal, so the team is listed once
        // only if that equality matches it.
        List<TeamBean> teamBeans = teams.stream()
                .map(TeamBean::new)
                .distinct()
                .collect(Collectors.toList());
        return gson.toJson(teamBeans);
    }

    /**
     * Maps every vacation type to a bean and serializes the list; an empty finder result gives the
     * JSON text "[]".
     */
    public String getVacationTypesJsonHTML() {
        List<VacationTypeBean> vacationTypeBeans =
                vacationTypeFinder.getAll().stream()
                        .map(VacationTypeBean::new)
                        .collect(Collectors.toList());
        return gson.toJson(vacationTypeBeans);
    }

    /**
     * Builds one bean per holiday scheme, each carrying that scheme's holiday entries. With three
     * schemes this makes one scheme query plus three holiday queries.
     */
    public String getHolidaySchemesJsonHTML() {
        List<HolidaySchemeBean> holidaySchemeBeans = new ArrayList<>();
        List<HolidaySchemeModel> holidaySchemes = holidaySchemeService.getAll();
        for (HolidaySchemeModel holidayScheme : holidaySchemes) {
            List<HolidayDataModel> holidays = holidayDataService.getAll(holidayScheme);
            holidaySchemeBeans.add(new HolidaySchemeBean(holidayScheme, holidays));
        }
        return gson.toJson(holidaySchemeBeans);
    }

    /**
     * Wraps the current user in a UserBean before serializing, so the JSON holds only the fields
     * that bean exposes.
     */
    public String getLoggedInUserJsonHTML() {
        return gson.toJson(new UserBean(jiraAuthenticationContext.getLoggedInUser()));
    }
}
