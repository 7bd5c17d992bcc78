/*
 * Checks that a user with a given name exists by delegating to UserRestValidator. Each method
 * passes a fixed label, so the shared validator knows whether the name came from a request
 * parameter or a body field.
 */
package pl.com.tt.apdc.vacationmanager.usermanagement.rest.validator;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.core.rest.validator.UserRestValidator;

@Named
public class UserManagmentRestValidator {

    /**
     * The two labels are the only difference between the two methods.
     */
    private static final String USER_NAME_PARAM = "userName";
    private static final String USER_NAME_FIELD = "name";

    private final UserRestValidator userRestValidator;

    @Inject
    public UserManagmentRestValidator(UserRestValidator userRestValidator) {
        this.userRestValidator = userRestValidator;
    }

    public void validateUserExistByUserNameParam(String userName) {
        userRestValidator.validateUserExists(USER_NAME_PARAM, userName);
    }

    public void validateUserExistByUserNameField(String userName) {
        userRestValidator.validateUserExists(USER_NAME_FIELD, userName);
    }
}
