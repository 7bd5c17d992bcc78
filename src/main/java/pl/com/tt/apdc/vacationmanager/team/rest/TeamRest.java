/*
 * Exposes team management as a JSON REST resource under /team: creating, reading, editing and
 * deleting teams, and adding or removing user and group members in a TeamRole. Every endpoint runs
 * its validators before touching data. The later teamService.getById(...).get() calls come after
 * validateTeamExist and unwrap the Optional without a check. Writes go through TeamManagerService
 * with trimmed names and descriptions. Reads go through TeamService, TeamMemberUserService,
 * TeamMemberGroupService and VacmanUserService, and their results are mapped to beans for the
 * response.
 */
package pl.com.tt.apdc.vacationmanager.team.rest;

import com.atlassian.annotations.PublicApi;
import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.sun.jersey.spi.container.ResourceFilters;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.rest.httpmethod.PATCH;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.PermissionsRestValidator;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.UserRestValidator;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.annotation.LicenseRestValidation;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.annotation.PermissionRestValidationAdminOrHr;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.annotation.PermissionRestValidationAdminOrHrOrUserOrSupervisor;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberGroupModel;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberUserModel;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamInfoBean;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamMemberGroupBean;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamMemberManagementBean;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamMemberUserBean;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamMembersInfoBean;
import pl.com.tt.apdc.vacationmanager.team.rest.enums.TeamRestMemberType;
import pl.com.tt.apdc.vacationmanager.team.rest.validator.TeamRestValidator;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import pl.com.tt.apdc.vacationmanager.team.service.TeamMemberGroupService;
import pl.com.tt.apdc.vacationmanager.team.service.TeamMemberUserService;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;
import pl.com.tt.apdc.vacationmanager.usermanagement.rest.validator.UserManagmentRestValidator;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserBean;
import pl.com.tt.apdc.vacationmanager.vacmanuser.service.VacmanUserService;

@Path("/team")
@PublicApi
public class TeamRest {

  private static final String QUERY_PARAM_USER_NAME = "userName";
  private final TeamManagerService teamManagerService;
  private final TeamService teamService;
  private final TeamRestValidator teamRestValidator;
  private final TeamMemberGroupService teamMemberGroupService;
  private final GroupManager groupManager;
  private final TeamMemberUserService teamMemberUserService;
  private final UserManager userManager;
  private final UserManagmentRestValidator userManagmentRestValidator;
  private final VacmanUserService vacmanUserService;
  private final PermissionsRestValidator permissionsRestValidator;
  private final UserRestValidator userRestValidator;

  @Inject
  public TeamRest(TeamManagerService teamManagerService, TeamService teamService,
      TeamRestValidator teamRestValidator, TeamMemberGroupService teamMemberGroupService, GroupManager groupManager,
      TeamMemberUserService teamMemberUserService, UserManager userManager,
      UserManagmentRestValidator userManagmentRestValidator, VacmanUserService vacmanUserService,
      PermissionsRestValidator permissionsRestValidator, UserRestValidator userRestValidator) {
    this.teamManagerService = teamManagerService;
    this.teamService = teamService;
    this.teamRestValidator = teamRestValidator;
    this.teamMemberGroupService = teamMemberGroupService;
    this.groupManager = groupManager;
    this.teamMemberUserService = teamMemberUserService;
    this.userManager = userManager;
    this.userManagmentRestValidator = userManagmentRestValidator;
    this.vacmanUserService = vacmanUserService;
    this.permissionsRestValidator = permissionsRestValidator;
    this.userRestValidator = userRestValidator;
  }

  @POST
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  @ResourceFilters({LicenseRestValidation.class, PermissionRestValidationAdminOrHr.class})
  public Response createNewTeam(TeamBean teamBean) {
    teamRestValidator.validateCreatingTeamName(teamBean);
    teamRestValidator.validateTeamDescriptionNotTooLong(teamBean);

    // Both validators run on the untrimmed bean, before this normalisation. A blank or missing
    // description is stored as an empty string and any other is trimmed, e.g. "  dev team "
    // becomes "dev team".
    if (StringUtils.isBlank(teamBean.getDescription())) {
      teamBean.setDescription("");
    } else {
      teamBean.setDescription(teamBean.getDescription().trim());
    }
    teamBean.setName(teamBean.getName().trim());
    TeamModel createdTeam = teamManagerService.create(teamBean);
    // Responds 201 with a bean built from the model that TeamManagerService returns, not by
    // echoing the request body.
    return Response.status(Response.Status.CREATED).entity(new TeamBean(createdTeam)).build();
  }

  @POST
  @Path("/{teamId}/member")
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  @ResourceFilters({LicenseRestValidation.class, PermissionRestValidationAdminOrHr.class})
  public Response addMemberToTeam(@PathParam("teamId") Integer teamId,
      TeamMemberManagementBean teamMemberManagementBean) {
    teamRestValidator.validateTeamExist(teamId);
    teamRestValidator.validateTeamMemberBean(teamMemberManagementBean);

    // Only GROUP takes the group path; USER and a null type both fall into the user branch. Names
    // are trimmed for the existence checks here and again in the helpers, so a padded name
    // resolves to the same user or group in both places.
    if (teamMemberManagementBean.getType() == TeamRestMemberType.GROUP) {
      teamRestValidator.validateGroupExist(teamMemberManagementBean.getName().trim());
      teamRestValidator.validateGroupNotExistInTeam(teamId, teamMemberManagementBean);
      return addGroupToTeam(teamId, teamMemberManagementBean.getName(), teamMemberManagementBean.getRole());
    } else {
      userManagmentRestValidator.validateUserExistByUserNameField(teamMemberManagementBean.getName().trim());
      teamRestValidator.validateUserNotExistInTeam(teamId, teamMemberManagementBean);
      return addUserToTeam(teamId, teamMemberManagementBean.getName(), teamMemberManagementBean.getRole());
    }
  }

  /**
   * Resolves the user by its trimmed name, records the membership through TeamManagerService, and
   * responds 200 with the new membership, not the 201 that team creation uses.
   */
  private Response addUserToTeam(Integer teamId, String userName, TeamRole teamRole) {
    TeamModel team = teamService.getById(teamId).get();
    ApplicationUser user = userManager.getUserByName(userName.trim());
    TeamMemberUserModel addedUser = teamManagerService.addUserToTeam(team, teamRole, user);
    return Response.ok(new TeamMemberUserBean(addedUser)).build();
  }

  /**
   * Mirrors addUserToTeam for groups: the group comes from GroupManager by trimmed name and the
   * response is 200 with the new group membership.
   */
  private Response addGroupToTeam(Integer teamId, String groupName, TeamRole teamRole) {
    TeamModel team = teamService.getById(teamId).get();
    Group userGroup = groupManager.getGroup(groupName.trim());
    TeamMemberGroupModel addedGroup = teamManagerService.addGroupToTeam(team, teamRole, userGroup);
    return Response.ok(new TeamMemberGroupBean(addedGroup)).build();
  }

  /**
   * The presence of userName, even as an empty string, selects the per-user listing. The resource
   * filter checks only the licence, because each branch applies its own permission rule.
   */
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @ResourceFilters(LicenseRestValidation.class)
  public Response getTeams(@QueryParam(value = QUERY_PARAM_USER_NAME) String userName) {
    if (userName != null) {
      return getTeamsForUser(userName);
    }
    return getAllTeams();
  }

  /**
   * Only the full listing is limited to the ADMIN and HR groups, which is why this check sits in
   * code and not in the resource filter shared with the per-user listing.
   */
  private Response getAllTeams() {
    permissionsRestValidator.validatePermissions(VmGroup.ADMIN, VmGroup.HR);
    List<TeamBean> teamBeans = teamService.getAll().stream().map(TeamBean::new).collect(Collectors.toList());
    return Response.ok(teamBeans).build();
  }

  public Response getTeamsForUser(@QueryParam(value = QUERY_PARAM_USER_NAME) String userName) {
    permissionsRestValidator.validateUserIsHrAdminOrCurrentlyLogged(userName);
    userRestValidator.validateUserExists(QUERY_PARAM_USER_NAME, userName);

    ApplicationUser user = userManager.getUserByName(userName);
    List<TeamBean> teamBeans =
        teamService.getAllTeamsForUser(user).stream().map(TeamBean::new).collect(Collectors.toList());
    return Response.ok(teamBeans).build();
  }

  @GET
  @Path("/{teamId}")
  @Produces(MediaType.APPLICATION_JSON)
  @ResourceFilters({LicenseRestValidation.class, PermissionRestValidationAdminOrHrOrUserOrSupervisor.class})
  public Response getTeamInfo(@PathParam("teamId") Integer teamId) {
    teamRestValidator.validateTeamExist(teamId);
    teamRestValidator.validateLoggedUserCanGetAccessToTeam(teamId);

    // Members and supervisors are collected separately by TeamRole, and each list is converted to
    // UserBeans through vacmanUserService, so the response keeps the two roles apart.
    TeamModel teamModel = teamService.getById(teamId).get();

    List<ApplicationUser> teamMembers = teamService.getApplicationUsersForTeam(teamModel, TeamRole.USER);
    List<ApplicationUser> teamSupervisors = teamService.getApplicationUsersForTeam(teamModel, TeamRole.SUPERVISOR);

    List<UserBean> userBeans =
        vacmanUserService.getByUsers(teamMembers).stream().map(UserBean::new).collect(Collectors.toList());
    List<UserBean> supervisorsBeans =
        vacmanUserService.getByUsers(teamSupervisors).stream().map(UserBean::new).collect(Collectors.toList());

    return Response.status(Response.Status.OK)
        .entity(new TeamInfoBean(teamModel, userBeans, supervisorsBeans)).build();
  }

  @GET
  @Path("/{teamId}/member")
  @Produces(MediaType.APPLICATION_JSON)
  @ResourceFilters({LicenseRestValidation.class, PermissionRestValidationAdminOrHrOrUserOrSupervisor.class})
  public Response getTeamMembersInfo(@PathParam("teamId") Integer teamId) {
    teamRestValidator.validateTeamExist(teamId);
    teamRestValidator.validateLoggedUserCanGetAccessToTeam(teamId);

    TeamModel team = teamService.getById(teamId).get();

    // Unlike getTeamInfo, this returns the membership records themselves. Direct users and groups
    // are each split into USER and SUPERVISOR, which gives four lists in the response.
    List<TeamMemberUserBean> users = teamMemberUserService.getByTeam(team, TeamRole.USER).stream()
        .map(TeamMemberUserBean::new).collect(Collectors.toList());
    List<TeamMemberUserBean> supervisors = teamMemberUserService.getByTeam(team, TeamRole.SUPERVISOR).stream()
        .map(TeamMemberUserBean::new).collect(Collectors.toList());

    List<TeamMemberGroupBean> groupsUsers = teamMemberGroupService.getByTeam(team, TeamRole.USER).stream()
        .map(TeamMemberGroupBean::new).collect(Collectors.toList());
    List<TeamMemberGroupBean> groupsSupervisors = teamMemberGroupService.getByTeam(team, TeamRole.SUPERVISOR).stream()
        .map(TeamMemberGroupBean::new).collect(Collectors.toList());

    return Response.status(Response.Status.OK)
        .entity(new TeamMembersInfoBean(team, users, supervisors, groupsUsers, groupsSupervisors)).build();
  }

  @PATCH
  @Path("/{teamId}")
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  @ResourceFilters({LicenseRestValidation.class, PermissionRestValidationAdminOrHr.class})
  public Response updateTeam(@PathParam("teamId") Integer teamId, TeamBean teamBean) {
    teamRestValidator.validateTeamExist(teamId);
    teamRestValidator.validateUpdatedTeamNameNotEmpty(teamBean);

    // The path id replaces any id in the body, so the population step and the update both target
    // the team named in the URL.
    teamBean.setId(teamId);

    populateMissingFieldsFromExistingTeam(teamBean);

    // The name checks against other teams run only after the final name is known. A blank name
    // that fell back to the stored one is therefore validated too, and so is a trimmed name.
    teamBean.setName(teamBean.getName().trim());
    teamBean.setDescription(teamBean.getDescription().trim());
    teamRestValidator.validateUpdatedTeamName(teamBean);
    teamRestValidator.validateTeamDescriptionNotTooLong(teamBean);

    // TeamManagerService receives the fully merged bean, so fields left out of the PATCH body keep
    // their stored values.
    TeamModel teamModel = teamManagerService.update(teamBean);

    return Response.ok(new TeamBean(teamModel)).build();
  }

  /**
   * Gives the endpoint PATCH semantics. A null description keeps the stored one, while a blank
   * description clears it to an empty string. A null or blank name keeps the stored name. E.g. a
   * body of {"name":" "} with no description leaves both fields as stored. The same bean instance
   * is returned after being changed in place.
   */
  private TeamBean populateMissingFieldsFromExistingTeam(TeamBean teamBean) {
    TeamModel oldTeamModel = teamService.getById(teamBean.getId()).get();
    if (teamBean.getDescription() == null) {
      teamBean.setDescription(oldTeamModel.getDescription());
    } else if (StringUtils.isBlank(teamBean.getDescription())) {
      teamBean.setDescription("");
    }
    if (StringUtils.isBlank(teamBean.getName())) {
      teamBean.setName(oldTeamModel.getName());
    } else {
      teamBean.setName(teamBean.getName().trim());
    }
    return teamBean;
  }

  @DELETE
  @Path("/{teamId}")
  @Produces(MediaType.APPLICATION_JSON)
  @ResourceFilters({LicenseRestValidation.class, PermissionRestValidationAdminOrHr.class})
  public Response deleteTeam(@PathParam("teamId") Integer teamId) {
    teamRestValidator.validateTeamExist(teamId);
    // ifPresent checks again for the team, so a team that disappears between validation and this
    // lookup still gets 204 and no exception.
    teamService.getById(teamId).ifPresent(teamManagerService::delete);

    return Response.noContent().build();
  }

  @DELETE
  @Path("/{teamId}/member")
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  @ResourceFilters({LicenseRestValidation.class, PermissionRestValidationAdminOrHr.class})
  public Response removeMemberFromTeam(@PathParam("teamId") Integer teamId,
      TeamMemberManagementBean teamMemberManagementBean) {
    teamRestValidator.validateTeamExist(teamId);

    // The branch test is the reverse of addMemberToTeam: only USER takes the user path here, and
    // any other type, null included, is treated as a group.
    if (teamMemberManagementBean.getType() == TeamRestMemberType.USER) {
      userManagmentRestValidator.validateUserExistByUserNameField(teamMemberManagementBean.getName().trim());
      teamRestValidator.validateUserExistInTeam(teamId, teamMemberManagementBean);
      return removeUserFromTeam(teamId, teamMemberManagementBean.getName(), teamMemberManagementBean.getRole());
    } else {
      teamRestValidator.validateGroupExist(teamMemberManagementBean.getName().trim());
      teamRestValidator.validateGroupExistInTeam(teamId, teamMemberManagementBean);
      return removeGroupFromTeam(teamId, teamMemberManagementBean.getName(), teamMemberManagementBean.getRole());
    }
  }

  /**
   * Removal responds 204 with no body, whereas adding a member responds 200 with the new
   * membership.
   */
  private Response removeUserFromTeam(Integer teamId, String userName, TeamRole teamRole) {
    ApplicationUser user = userManager.getUserByName(userName.trim());
    TeamModel team = teamService.getById(teamId).get();
    teamManagerService.removeUserFromTeam(team, teamRole, user);
    return Response.noContent().build();
  }

  /**
   * Mirrors removeUserFromTeam for groups, passing the trimmed-name group from GroupManager with
   * the requested role to TeamManagerService.
   */
  private Response removeGroupFromTeam(Integer teamId, String groupName, TeamRole teamRole) {
    TeamModel team = teamService.getById(teamId).get();
    Group group = groupManager.getGroup(groupName.trim());
    teamManagerService.removeGroupFromTeam(team, teamRole, group);
    return Response.noContent().build();
  }

}
