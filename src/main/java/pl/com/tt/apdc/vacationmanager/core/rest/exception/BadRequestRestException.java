/*
 * A 400 REST failure. The shorter constructors wrap a single error in a new container, and the
 * field is null when none is given.
 */
package pl.com.tt.apdc.vacationmanager.core.rest.exception;

import javax.ws.rs.core.Response;

import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;

public class BadRequestRestException extends RestException {

    public BadRequestRestException(ErrorContainerBean errors) {
        super(Response.Status.BAD_REQUEST, errors);
    }

    public BadRequestRestException(String code, String message, String field) {
        this(errorOf(code, message, field));
    }

    public BadRequestRestException(String code, String message) {
        this(code, message, null);
    }
}
