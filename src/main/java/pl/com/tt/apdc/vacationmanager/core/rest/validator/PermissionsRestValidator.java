/*
 * Group checks for REST calls, with membership and identity left to UserManagementService.
 * validatePermissions passes when the logged user is in at least one given group. The HR-or-self
 * check asks for HR or ADMIN only when the name belongs to someone else. A failed check throws
 * UnauthorizedRestException with NO_PERMISSIONS and a translated message.
 */
package pl.com.tt.apdc.vacationmanager.core.rest.validator;

import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.rest.enums.PermissionRestError;
import pl.com.tt.apdc.vacationmanager.core.rest.exception.UnauthorizedRestException;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.UserManagementService;

/** Refuses (401) a logged-in user who is in none of the given VmGroups. */
@Named
public class PermissionsRestValidator
{

    private final UserManagementService userManagementService;
    private final I18nHelper i18nHelper;

    @Inject
    public PermissionsRestValidator(UserManagementService userManagementService, @ComponentImport I18nHelper i18nHelper)
    {
        this.userManagementService = userManagementService;
        this.i18nHelper = i18nHelper;
    }

    public void validatePermissions(VmGroup... groups)
    {
        // With no groups given, noneMatch is true, so the call always fails.
        if (Arrays.stream(groups).noneMatch(userManagementService::isLoggedUserInGroup))
        {
            throw new UnauthorizedRestException(PermissionRestError.NO_PERMISSIONS.name(),
                    i18nHelper.getText("vacationmanager.rest.error.no.permissions"));
        }
    }

    public void validateUserIsHrAdminOrCurrentlyLogged(String userName)
    {
        // For example, users asking about their own name pass without a group check, while asking
        // about another user needs HR or ADMIN.
        if (!userManagementService.isLoggedUser(userName))
        {
            validatePermissions(VmGroup.HR, VmGroup.ADMIN);
        }
    }
}
