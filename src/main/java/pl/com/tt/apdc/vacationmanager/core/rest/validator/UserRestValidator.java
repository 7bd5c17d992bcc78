/*
 * Checks user names in REST input through Jira's UserManager. getUserExistsErrors returns either
 * an empty list or one USER_NOT_EXISTS error tagged with the field name, whose translated message
 * names the user. validateUserExists throws NotFoundRestException holding those errors when the
 * list is not empty, so callers can either fail at once or merge the errors with other field
 * checks.
 */
package pl.com.tt.apdc.vacationmanager.core.rest.validator;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorInfoBean;
import pl.com.tt.apdc.vacationmanager.core.rest.enums.UserRestError;
import pl.com.tt.apdc.vacationmanager.core.rest.exception.NotFoundRestException;

@Named
public class UserRestValidator
{

    private final I18nHelper i18nHelper;
    private final UserManager userManager;

    @Inject
    public UserRestValidator(@ComponentImport I18nHelper i18nHelper, @ComponentImport UserManager userManager)
    {
        this.i18nHelper = i18nHelper;
        this.userManager = userManager;
    }

    public void validateUserExists(String fieldName, String userName)
    {
        // Nothing is thrown when the user is found.
        Collection<ErrorInfoBean> errors = getUserExistsErrors(fieldName, userName);

        if (!errors.isEmpty())
        {
            throw new NotFoundRestException(new ErrorContainerBean(errors));
        }
    }

    public Collection<ErrorInfoBean> getUserExistsErrors(String fieldName, String userName)
    {
        List<ErrorInfoBean> errors = new LinkedList<>();

        // A null result from getUserByName means no user has this name, and that is the only case
        // that produces an error.
        ApplicationUser user = userManager.getUserByName(userName);

        if (user == null)
        {
            errors.add(new ErrorInfoBean(UserRestError.USER_NOT_EXISTS.name(),
                    i18nHelper.getText("vacationmanager.rest.error.user.not.exists", userName), fieldName));
        }

        return errors;
    }
}
