/*
 * A 401 failure with one error and no field. The no-argument form uses the NO_PERMISSIONS code and
 * a null message.
 */
package pl.com.tt.apdc.vacationmanager.core.rest.exception;

import javax.ws.rs.core.Response;

import pl.com.tt.apdc.vacationmanager.core.rest.enums.PermissionRestError;

public class UnauthorizedRestException extends RestException {

    public UnauthorizedRestException() {
        this(PermissionRestError.NO_PERMISSIONS.name(), null);
    }

    public UnauthorizedRestException(String code, String message) {
        super(Response.Status.UNAUTHORIZED, errorOf(code, message, null));
    }
}
