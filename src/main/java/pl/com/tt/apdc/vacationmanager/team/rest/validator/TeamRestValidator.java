/*
 * Checks team and team-member REST input, and whether the logged-in user may see a team, using the
 * injected Jira and team services. Each failed check throws a NotFoundRestException or
 * BadRequestRestException with a TeamRestError code, a message from i18nHelper and, in most cases,
 * the offending field name. The class keeps no state of its own beyond these services. The
 * composite methods run single checks in a fixed order, so the first failing check decides the
 * error. validateTeamMemberBean is the one method that gathers several errors before throwing.
 */
package pl.com.tt.apdc.vacationmanager.team.rest.validator;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.I18nHelper;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.VacationManager;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;
import pl.com.tt.apdc.vacationmanager.core.rest.exception.BadRequestRestException;
import pl.com.tt.apdc.vacationmanager.core.rest.exception.NotFoundRestException;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.UserManagementService;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberGroupModel;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamMemberManagementBean;
import pl.com.tt.apdc.vacationmanager.team.rest.enums.TeamRestError;
import pl.com.tt.apdc.vacationmanager.team.service.TeamMemberGroupService;
import pl.com.tt.apdc.vacationmanager.team.service.TeamMemberUserService;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;

@Named
public class TeamRestValidator {

    private final TeamService teamService;
    private final UserManager userManager;
    private final I18nHelper i18nHelper;
    private final GroupManager groupManager;
    private final TeamMemberUserService teamMemberUserService;
    private final TeamMemberGroupService teamMemberGroupService;
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final UserManagementService userManagementService;

    @Inject
    public TeamRestValidator(TeamService teamService, UserManager userManager, I18nHelper i18nHelper, GroupManager groupManager, TeamMemberUserService teamMemberUserService, TeamMemberGroupService teamMemberGroupService, JiraAuthenticationContext jiraAuthenticationContext, UserManagementService userManagementService) {
        this.teamService = teamService;
        this.userManager = userManager;
        this.i18nHelper = i18nHelper;
        this.groupManager = groupManager;
        this.teamMemberUserService = teamMemberUserService;
        this.teamMemberGroupService = teamMemberGroupService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.userManagementService = userManagementService;
    }

    /**
     * Existence is tested through the Optional from getById, and the message is filled with the
     * requested teamId.
     */
    public void validateTeamExist(int teamId) throws NotFoundRestException {
        if (!teamService.getById(teamId).isPresent()) {
            throw new NotFoundRestException(TeamRestError.TEAM_ID_NOT_EXIST.name(), i18nHelper.getText("vacationmanager.rest.teams.error.team.id.not.exist", teamId));
        }
    }

    /**
     * The name is trimmed before the lookup, so " Dev " clashes with an existing "Dev". It expects
     * a non-null name, which validateCreatingTeamName ensures by running the emptiness check
     * first.
     */
    public void validateTeamNameNotExist(TeamBean teamBean) throws BadRequestRestException {
        if (teamService.isAlreadyExistsWithName(teamBean.getName().trim())) {
            throw new BadRequestRestException(TeamRestError.TEAM_NAME_ALREADY_EXIST.name(), i18nHelper.getText("vacationmanager.rest.teams.error.team.name.already.exist", teamBean.getName().trim()), "name");
        }

    }

    /**
     * StringUtils.isBlank is true for null, "" and whitespace-only values such as "   ", so all
     * three are rejected as empty.
     */
    public void validateTeamNameNotEmpty(TeamBean teamBean) throws BadRequestRestException {
        if(StringUtils.isBlank(teamBean.getName())) {
            throw new BadRequestRestException(TeamRestError.TEAM_NAME_EMPTY.name(), i18nHelper.getText("vacationmanager.rest.teams.error.team.name.empty"), "name");
        }
    }

    /**
     * On update, a null name means the name was not sent and passes. Only a name that is present
     * but blank, such as "  ", is rejected.
     */
    public void validateUpdatedTeamNameNotEmpty(TeamBean teamBean) throws BadRequestRestException {
        if(teamBean.getName() != null) {
            if (StringUtils.isBlank(teamBean.getName())) {
                throw new BadRequestRestException(TeamRestError.TEAM_NAME_EMPTY.name(), i18nHelper.getText("vacationmanager.rest.teams.error.team.name.empty"), "name");
            }
        }
    }

    /**
     * The name is rejected only when some team already has it and it differs, after trimming, from
     * this team's current name. For example, renaming team 5 from "Dev" to " Dev " passes, while
     * renaming it to another team's name fails. It assumes the team with getId exists, because
     * Optional.get throws NoSuchElementException otherwise.
     */
    public void validateUpdatedTeamNameCorrect(TeamBean teamBean) throws BadRequestRestException {
        if (teamService.isAlreadyExistsWithName(teamBean.getName().trim()) &&
                !teamService.getById(teamBean.getId()).get().getName().trim().equals(teamBean.getName().trim())) {
            throw new BadRequestRestException(TeamRestError.TEAM_NAME_ALREADY_EXIST.name(), i18nHelper.getText("vacationmanager.rest.teams.error.team.name.already.exist", teamBean.getName().trim()), "name");
        }
    }

    /**
     * GroupManager.getGroup returns null for an unknown group name, and that case is reported as
     * not found.
     */
    public void validateGroupExist(String groupName) throws NotFoundRestException {
        if (groupManager.getGroup(groupName) == null) {
            throw new NotFoundRestException(TeamRestError.TEAM_GROUP_NOT_EXIST.name(), i18nHelper.getText("vacationmanager.rest.teams.error.group.name.not.exist", groupName), "name");
        }
    }

    /**
     * All three fields are checked before any exception is thrown. A bean missing both name and
     * role yields one exception carrying both errors, and nothing is thrown when the container
     * stays empty.
     */
    public void validateTeamMemberBean(TeamMemberManagementBean teamMemberManagementBean) throws BadRequestRestException {
        ErrorContainerBean errorContainerBean = new ErrorContainerBean();
        if(StringUtils.isBlank(teamMemberManagementBean.getName())){
            errorContainerBean.add(TeamRestError.TEAM_MEMBER_NAME_EMPTY.name(), i18nHelper.getText("vacationmanager.rest.teams.error.team.member.name.empty"), "name");
        }
        if(teamMemberManagementBean.getType() == null){
            errorContainerBean.add(TeamRestError.TEAM_MEMBER_TYPE_EMPTY.name(), i18nHelper.getText("vacationmanager.rest.teams.error.team.member.type.empty"), "type");
        }
        if(teamMemberManagementBean.getRole() == null){
            errorContainerBean.add(TeamRestError.TEAM_MEMBER_ROLE_EMPTY.name(), i18nHelper.getText("vacationmanager.rest.teams.error.team.member.role.empty"), "role");
        }
        if(!errorContainerBean.getErrors().isEmpty()) {
            throw new BadRequestRestException(errorContainerBean);
        }
    }

    /**
     * A duplicate means the same team, role and user, looked up by trimmed name, so the same user
     * may still be added under a different role. The team must exist for get() to succeed.
     */
    public void validateUserNotExistInTeam(Integer teamId, TeamMemberManagementBean teamMemberManagementBean) throws BadRequestRestException {
        TeamModel teamModel = teamService.getById(teamId).get();
        TeamRole teamRole = teamMemberManagementBean.getRole();
        ApplicationUser user = userManager.getUserByName(teamMemberManagementBean.getName().trim());
        if(teamMemberUserService.isMemberAlreadyExists(teamModel, teamRole, user)) {
            throw new BadRequestRestException(TeamRestError.TEAM_USER_ALREADY_EXIST_IN_TEAM.name(),
                    i18nHelper.getText("vacationmanager.rest.teams.error.user.exist.in.team", teamMemberManagementBean.getName().trim(), teamModel.getName()), "name");
        }
    }

    /**
     * This is the inverse of validateUserNotExistInTeam, with the same team, role and user lookup.
     * It fails with not-found when that exact membership is absent.
     */
    public void validateUserExistInTeam(Integer teamId, TeamMemberManagementBean teamMemberManagementBean) throws NotFoundRestException {
        TeamModel teamModel = teamService.getById(teamId).get();
        TeamRole teamRole = teamMemberManagementBean.getRole();
        ApplicationUser user = userManager.getUserByName(teamMemberManagementBean.getName().trim());

        if(!teamMemberUserService.isMemberAlreadyExists(teamModel, teamRole, user)) {
            throw new NotFoundRestException(TeamRestError.USER_NOT_IN_TEAM.name(),
                    i18nHelper.getText("vacationmanager.rest.teams.error.user.not.in.team", teamMemberManagementBean.getName().trim(), teamModel.getName()), "name");
        }
    }

    /**
     * This is the group counterpart of validateUserNotExistInTeam. It reuses the
     * TEAM_USER_ALREADY_EXIST_IN_TEAM code with a group-specific message key.
     */
    public void validateGroupNotExistInTeam(Integer teamId, TeamMemberManagementBean teamMemberManagementBean) throws BadRequestRestException {
        TeamModel teamModel = teamService.getById(teamId).get();
        TeamRole teamRole = teamMemberManagementBean.getRole();
        Group group = groupManager.getGroup(teamMemberManagementBean.getName().trim());
        if(teamMemberGroupService.isMemberAlreadyExists(teamModel, teamRole, group)) {
            throw new BadRequestRestException(TeamRestError.TEAM_USER_ALREADY_EXIST_IN_TEAM.name(),
                    i18nHelper.getText("vacationmanager.rest.teams.error.group.exist.in.team", teamMemberManagementBean.getName().trim(), teamModel.getName()), "name");
        }
    }

    /**
     * This is the group counterpart of validateUserExistInTeam. It reuses the USER_NOT_IN_TEAM
     * code with a group-specific message.
     */
    public void validateGroupExistInTeam(Integer teamId, TeamMemberManagementBean teamMemberManagementBean) throws NotFoundRestException {
        TeamModel teamModel = teamService.getById(teamId).get();
        TeamRole teamRole = teamMemberManagementBean.getRole();
        Group group = groupManager.getGroup(teamMemberManagementBean.getName().trim());
        if(!teamMemberGroupService.isMemberAlreadyExists(teamModel, teamRole, group)) {
            throw new NotFoundRestException(TeamRestError.USER_NOT_IN_TEAM.name(),
                    i18nHelper.getText("vacationmanager.rest.teams.error.group.not.in.team", teamMemberManagementBean.getName().trim(), teamModel.getName()), "name");
        }
    }

    /**
     * Length is measured after trimming and must not exceed VacationManager.MAX_STRING_LENGTH, so
     * a name exactly that long passes. The name must be non-null here.
     */
    public void validateTeamNameNotTooLong(TeamBean teamBean) throws BadRequestRestException {
        if (teamBean.getName().trim().length() > VacationManager.MAX_STRING_LENGTH) {
            throw new BadRequestRestException(TeamRestError.TEAM_NAME_TOO_MANY_CHARACTERS.name(),
                    i18nHelper.getText("vacationmanager.rest.teams.error.team.name.too.many.characters"), "name");
        }
    }

    /**
     * The description is optional: null skips the check, otherwise its trimmed length is compared
     * with the same limit as the name.
     */
    public void validateTeamDescriptionNotTooLong(TeamBean teamBean) throws BadRequestRestException {
        if (teamBean.getDescription() != null && teamBean.getDescription().trim().length() > VacationManager.MAX_STRING_LENGTH) {
            throw new BadRequestRestException(TeamRestError.TEAM_DESCRIPTION_TOO_MANY_CHARACTERS.name(),
                    i18nHelper.getText("vacationmanager.rest.teams.error.team.description.too.many.characters"), "description");
        }
    }

    /**
     * The order is needed: the blank check comes first, so the later trim() calls see a non-null
     * name, and the duplicate lookup runs only for a name of valid length.
     */
    public void validateCreatingTeamName(TeamBean teamBean) {
        this.validateTeamNameNotEmpty(teamBean);
        this.validateTeamNameNotTooLong(teamBean);
        this.validateTeamNameNotExist(teamBean);
    }

    /**
     * Unlike creation, there is no blank check here. Both called checks trim the name, so they
     * expect a non-null name, and the duplicate check also expects the team's id to exist.
     */
    public void validateUpdatedTeamName(TeamBean teamBean) {
        this.validateUpdatedTeamNameCorrect(teamBean);
        this.validateTeamNameNotTooLong(teamBean);
    }

    /**
     * Access is granted by the first of three paths that matches: membership in the HR group,
     * sharing any group that is a member of the team, or direct membership as USER or SUPERVISOR.
     * Otherwise a BadRequestRestException is thrown.
     */
    public void validateLoggedUserCanGetAccessToTeam(int teamId) {
        ApplicationUser loggedUser = jiraAuthenticationContext.getLoggedInUser();
        // The team is loaded before the HR shortcut, so an unknown teamId makes get() throw even
        // for HR users.
        TeamModel team = teamService.getById(teamId).get();

        // HR users return early and bypass all team membership checks.
        if (userManagementService.isLoggedUserInGroup(VmGroup.HR)) {
            return;
        }

        // For the group path, any group registered on the team in any role grants access when the
        // logged-in user belongs to it.
        Collection<Group> userGroups = groupManager.getGroupsForUser(loggedUser);
        List<TeamMemberGroupModel> teamGroups = teamMemberGroupService.getByTeam(team);

        // The match relies on Group equality between the user's groups and the groups stored on
        // the team members.
        for (TeamMemberGroupModel teamGroup : teamGroups) {
            if (userGroups.contains(teamGroup.getGroup())) {
                return;
            }
        }

        // Direct membership counts only for the USER and SUPERVISOR roles, and both must be absent
        // to deny access. This exception carries no field name, unlike the input checks.
        if (!teamMemberUserService.isMemberAlreadyExists(team, TeamRole.USER, loggedUser)
                && !teamMemberUserService.isMemberAlreadyExists(team, TeamRole.SUPERVISOR, loggedUser)) {
            throw new BadRequestRestException(TeamRestError.USER_NOT_IN_TEAM.name(),
                    i18nHelper.getText("vacationmanager.rest.teams.error.user.not.in.team", loggedUser.getName(), team.getName()));
        }
    }
}
