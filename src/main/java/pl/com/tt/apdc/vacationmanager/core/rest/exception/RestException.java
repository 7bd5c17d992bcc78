/*
 * Base of the REST exceptions. Each subclass picks a status, and the error container becomes the
 * JSON entity of the WebApplicationException's built response.
 */
package pl.com.tt.apdc.vacationmanager.core.rest.exception;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;

/** Answers with the status and the ErrorContainerBean as the JSON body. */
public abstract class RestException extends WebApplicationException {

    protected RestException(Response.Status status, ErrorContainerBean errors) {
        super(Response.status(status).entity(errors).type(MediaType.APPLICATION_JSON).build());
    }

    public ErrorContainerBean getErrors() {
        // The cast holds because the constructor stores the container as the response entity.
        return (ErrorContainerBean) getResponse().getEntity();
    }

    /**
     * Wraps a single error in a new container for the one-error constructors.
     */
    protected static ErrorContainerBean errorOf(String code, String message, String field) {
        ErrorContainerBean errors = new ErrorContainerBean();
        errors.add(code, message, field);
        return errors;
    }
}
