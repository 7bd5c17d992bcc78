/*
 * Exposes REST endpoints under /statistics that return vacation-instance statistics, either for
 * one vacation type across many users or for a single user together with that user's free days.
 * Each endpoint checks the date strings before parsing them, then checks the order of the parsed
 * dates, so malformed input is rejected before DateConverter sees it. Access is decided in two
 * layers: a Jersey resource filter on each method, then checks in code. These checks scope the
 * user list to HR or supervisor reach, or allow a single-user query only for the user, HR, admins
 * or one of the user's team supervisors. The name-based and logged-in-user variants meet in one
 * private method that gathers free days and instance beans.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.rest;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.sun.jersey.spi.container.ResourceFilters;

import java.time.LocalDate;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.rest.exception.UnauthorizedRestException;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.DateRestValidator;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.annotation.LicenseRestValidation;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.annotation.PermissionRestValidationAdminOrHrOrUserOrSupervisor;
import pl.com.tt.apdc.vacationmanager.hrmanagement.rest.bean.UserInstancesBean;
import pl.com.tt.apdc.vacationmanager.hrmanagement.rest.bean.UserStatisticsBean;
import pl.com.tt.apdc.vacationmanager.hrmanagement.rest.bean.VacationTypeStatisticsBean;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.UserManagementService;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.VacationManagementService;
import pl.com.tt.apdc.vacationmanager.meta.bean.VacationTypeBean;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.meta.rest.validator.VacationTypeRestValidator;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationTypeFinder;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;
import pl.com.tt.apdc.vacationmanager.usermanagement.rest.validator.UserManagmentRestValidator;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserBean;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserVacationInstanceResponseBean;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentService;
import pl.com.tt.apdc.vacationmanager.workdays.service.WorkdaysService;

@Path("/statistics")
public class StatisticsManagmentRest {

    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final VacationManagementService vacationManagementService;
    private final WorkdaysService workdaysService;
    private final TeamService teamService;
    private final VacationTypeFinder vacationTypeFinder;
    private final DateRestValidator dateRestValidator;
    private final VacationDocumentService vacationDocumentService;
    private final VacationTypeRestValidator vacationTypeRestValidator;
    private final UserManager userManager;
    private final UserManagmentRestValidator userManagmentRestValidator;
    private final UserManagementService userManagementService;
    private final UserVacationInstanceService userVacationInstanceService;

    /**
     * Jira's authentication context and user manager are host components imported with
     * ComponentImport; the other collaborators are plugin services.
     */
    @Inject
    public StatisticsManagmentRest(@SuppressWarnings("SpringJavaAutowiringInspection")
            @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
            VacationManagementService vacationManagementService,
            WorkdaysService workdaysService,
            TeamService teamService,
            VacationTypeFinder vacationTypeFinder,
            DateRestValidator dateRestValidator,
            VacationDocumentService vacationDocumentService,
            VacationTypeRestValidator vacationTypeRestValidator,
            @SuppressWarnings("SpringJavaAutowiringInspection") @ComponentImport UserManager userManager,
            UserManagmentRestValidator userManagmentRestValidator,
            UserManagementService userManagementService,
            UserVacationInstanceService userVacationInstanceService) {
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.vacationManagementService = vacationManagementService;
        this.workdaysService = workdaysService;
        this.teamService = teamService;
        this.vacationTypeFinder = vacationTypeFinder;
        this.dateRestValidator = dateRestValidator;
        this.vacationDocumentService = vacationDocumentService;
        this.vacationTypeRestValidator = vacationTypeRestValidator;
        this.userManager = userManager;
        this.userManagmentRestValidator = userManagmentRestValidator;
        this.userManagementService = userManagementService;
        this.userVacationInstanceService = userVacationInstanceService;
    }

    /**
     * Returns instances of one vacation type between startDate and endDate for every user the
     * caller may see, each with that user's teams.
     */
    @GET
    @Path("/vacation-type/{vacationTypeId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ResourceFilters(PermissionRestValidationAdminOrHrOrUserOrSupervisor.class)
    public Response getInstancesStatisticsByVacationType(
            @PathParam("vacationTypeId") Integer vacationTypeId,
            @QueryParam("startDate") String startDate,
            @QueryParam("endDate") String endDate) {

        // Both strings are validated before DateConverter parses them, and the vacation type is
        // checked to exist before getById is called.
        dateRestValidator.validateStringLocalDate(startDate);
        dateRestValidator.validateStringLocalDate(endDate);
        vacationTypeRestValidator.validateVacationTypeExist(vacationTypeId);

        LocalDate start = DateConverter.stringToLocalDate(startDate);
        LocalDate end = DateConverter.stringToLocalDate(endDate);
        // The order check needs parsed LocalDate values, so it can only run after conversion.
        dateRestValidator.validateStartDateBeforeEndDate(start, end);

        VacationTypeStatisticsBean vacationKindStatisticsBean = new VacationTypeStatisticsBean();

        VacationTypeModel vacationKind = vacationTypeFinder.getById(vacationTypeId);
        vacationKindStatisticsBean.setVacationType(new VacationTypeBean(vacationKind));

        // HR users see all users holding the USER team role; anyone else who passed the resource
        // filter sees only users they supervise, which may be an empty collection.
        ApplicationUser loggedInUser = jiraAuthenticationContext.getLoggedInUser();
        Collection<ApplicationUser> users;
        if (userManagementService.isUserInGroup(loggedInUser, VmGroup.HR)) {
            users = teamService.getAllUsersWithRole(TeamRole.USER);
        } else {
            users = teamService.getAllUsersSupervisedBy(loggedInUser);
        }

        // The user-to-teams map is loaded once before the loop instead of querying teams for each
        // user.
        Map<ApplicationUser, Set<TeamModel>> teamsGroupedByUsers = teamService.getAllGroupedByUsers();
        for (ApplicationUser user : users) {
            UserInstancesBean userInstancesBean = new UserInstancesBean(user.getId());

            // Each instance is converted with access to the document service, so the response bean
            // can include document-related data for that instance.
            userVacationInstanceService.getInstances(user, vacationKind, start, end).stream()
                    .map(instance -> new UserVacationInstanceResponseBean(instance, vacationDocumentService))
                    .forEach(userInstancesBean::addInstance);
            // A user with no entry in the map passes null here; how that is handled is up to
            // addTeams.
            userInstancesBean.addTeams(teamsGroupedByUsers.get(user));

            vacationKindStatisticsBean.addUserInstance(userInstancesBean);
        }

        return Response.ok(vacationKindStatisticsBean).build();
    }

    /**
     * Returns a named user's statistics. The resource filter checks only the license, so the
     * authorization decision is made in the method body.
     */
    @GET
    @Path("/user/{userName}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ResourceFilters(LicenseRestValidation.class)
    public Response getInstancesStatisticsByUser(@PathParam("userName") String userName,
                                                 @QueryParam("startDate") String startDate,
                                                 @QueryParam("endDate") String endDate) {

        // Existence is validated first, which lets later name lookups return a real user.
        userManagmentRestValidator.validateUserExistByUserNameParam(userName);
        ApplicationUser loggedInUser = jiraAuthenticationContext.getLoggedInUser();
        // Access is refused only when every condition holds: the name differs from the caller's
        // (ignoring case), the caller is in neither HR nor ADMIN, and the caller supervises none
        // of the target's teams. Because && short-circuits, the team lookup runs only after the
        // cheaper checks fail.
        if (!loggedInUser.getName().equalsIgnoreCase(userName) &&
                !userManagementService.isUserInGroup(loggedInUser, VmGroup.HR) &&
                !userManagementService.isUserInGroup(loggedInUser, VmGroup.ADMIN) && loggedInUserIsNotSupervisorOf(userName)) {
            throw new UnauthorizedRestException();
        }
        return getInstancesStatisticsForUser(userName, startDate, endDate);
    }

    @GET
    @Path("/user")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ResourceFilters(LicenseRestValidation.class)
    public Response getInstancesStatisticsByLoggedUser(@QueryParam("startDate") String startDate,
                                                       @QueryParam("endDate") String endDate) {
        // Passes the logged-in user object directly, skipping the name lookup and the
        // authorization checks, since callers can only read their own data here.
        return getInstancesStatisticsForUser(jiraAuthenticationContext.getLoggedInUser(), startDate, endDate);
    }

    /**
     * Resolves the name through Jira's user manager and delegates to the ApplicationUser overload.
     */
    private Response getInstancesStatisticsForUser(String userName, String startDate, String endDate) {
        ApplicationUser user = userManager.getUserByName(userName);
        return getInstancesStatisticsForUser(user, startDate, endDate);
    }

    /**
     * Shared body for both single-user endpoints. It validates and parses the range, then asks the
     * workdays service for non-working dates in it and the vacation management service for the
     * user's instance beans.
     */
    private Response getInstancesStatisticsForUser(ApplicationUser user, String startDate, String endDate) {
        dateRestValidator.validateStringLocalDate(startDate);
        dateRestValidator.validateStringLocalDate(endDate);

        LocalDate start = DateConverter.stringToLocalDate(startDate);
        LocalDate end = DateConverter.stringToLocalDate(endDate);
        dateRestValidator.validateStartDateBeforeEndDate(start, end);

        List<LocalDate> freeDays = workdaysService.getFreeDaysBetween(user, start, end);

        UserStatisticsBean userStatisticsBean = new UserStatisticsBean();
        userStatisticsBean.setUser(new UserBean(user));
        userStatisticsBean.setFreeDays(freeDays);
        userStatisticsBean.setVacationKindInstances(vacationManagementService.getInstancesBeanList(user, start, end));

        return Response.ok(userStatisticsBean).build();
    }

    /**
     * Collects the supervisors of every team where the named user has the USER role and reports
     * whether the caller is absent from all of them. For example, if the user belongs to teams A
     * and B with supervisors {x} and {y}, a caller y gets false. If the user belongs to no team,
     * noneMatch on the empty stream gives true.
     */
    private boolean loggedInUserIsNotSupervisorOf(String userName) {
        ApplicationUser user = userManager.getUserByName(userName);
        ApplicationUser loggedInUser = jiraAuthenticationContext.getLoggedInUser();
        return teamService.getAllTeamsForUser(user, TeamRole.USER).stream()
                .flatMap(team -> teamService.getApplicationUsersForTeam(team, TeamRole.SUPERVISOR).stream())
                .noneMatch(loggedInUser::equals);
    }
}
