package pl.com.tt.apdc.vacationmanager.core.rest.exception;

import javax.ws.rs.core.Response;

import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;
import pl.com.tt.apdc.vacationmanager.core.rest.enums.PermissionRestError;

/**
 * Answers 401 with the ErrorContainerBean as the JSON body.
 */
public class UnauthorizedRestException extends RestException {

    public UnauthorizedRestException() {
        this(PermissionRestError.NO_PERMISSIONS.name(), null);
    }

    public UnauthorizedRestException(ErrorContainerBean errors) {
        super(Response.Status.UNAUTHORIZED, errors);
    }

    public UnauthorizedRestException(String code, String message, String field) {
        this(errorOf(code, message, field));
    }

    public UnauthorizedRestException(String code, String message) {
        this(code, message, null);
    }
}
