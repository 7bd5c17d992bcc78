/*
 * The 404 counterpart of BadRequestRestException: it has the same three constructors, and each
 * ends in the container constructor with NOT_FOUND.
 */
package pl.com.tt.apdc.vacationmanager.core.rest.exception;

import javax.ws.rs.core.Response;

import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;

public class NotFoundRestException extends RestException {

    public NotFoundRestException(ErrorContainerBean errors) {
        super(Response.Status.NOT_FOUND, errors);
    }

    public NotFoundRestException(String code, String message, String field) {
        this(errorOf(code, message, field));
    }

    public NotFoundRestException(String code, String message) {
        this(code, message, null);
    }
}
