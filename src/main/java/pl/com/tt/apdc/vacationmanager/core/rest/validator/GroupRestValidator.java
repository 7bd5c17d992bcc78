/*
 * Checks group names in REST input against Jira's GroupManager. getGroupExistsErrors returns
 * either an empty list or one error tagged with the field name, whose translated message names the
 * group. validateGroupExists wraps a non-empty list in NotFoundRestException, so a missing group
 * is reported as not found rather than as a bad request.
 */
package pl.com.tt.apdc.vacationmanager.core.rest.validator;

import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorInfoBean;
import pl.com.tt.apdc.vacationmanager.core.rest.enums.GroupRestError;
import pl.com.tt.apdc.vacationmanager.core.rest.exception.NotFoundRestException;

@Named
public class GroupRestValidator
{

    private final I18nHelper i18nHelper;
    private final GroupManager groupManager;

    @Inject
    public GroupRestValidator(@ComponentImport I18nHelper i18nHelper, @ComponentImport GroupManager groupManager)
    {
        this.i18nHelper = i18nHelper;
        this.groupManager = groupManager;
    }

    public void validateGroupExists(String fieldName, String groupName)
    {
        // Nothing is thrown when the list is empty.
        Collection<ErrorInfoBean> errors = getGroupExistsErrors(fieldName, groupName);

        if (!errors.isEmpty())
        {
            throw new NotFoundRestException(new ErrorContainerBean(errors));
        }
    }

    public Collection<ErrorInfoBean> getGroupExistsErrors(String fieldName, String groupName)
    {
        List<ErrorInfoBean> errors = new LinkedList<>();

        if (!groupManager.groupExists(groupName))
        {
            // The group name is passed as the message argument, so the translated text can show
            // which group is missing.
            errors.add(new ErrorInfoBean(GroupRestError.GROUP_NOT_EXISTS.name(),
                    i18nHelper.getText("vacationmanager.rest.error.group.not.exists", groupName), fieldName));
        }

        return errors;
    }
}
