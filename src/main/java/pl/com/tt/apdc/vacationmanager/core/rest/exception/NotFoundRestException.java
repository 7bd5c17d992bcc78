package pl.com.tt.apdc.vacationmanager.core.rest.exception;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;

/**
 * Answers 404 with the ErrorContainerBean as the JSON body.
 */
public class NotFoundRestException extends WebApplicationException {

    public NotFoundRestException(ErrorContainerBean errors) {
        super(Response.status(Response.Status.NOT_FOUND).entity(errors).type(MediaType.APPLICATION_JSON).build());
    }

    public NotFoundRestException(String code, String message, String field) {
        this(errorOf(code, message, field));
    }

    public NotFoundRestException(String code, String message) {
        this(code, message, null);
    }

    public ErrorContainerBean getErrors() {
        return (ErrorContainerBean) getResponse().getEntity();
    }

    private static ErrorContainerBean errorOf(String code, String message, String field) {
        ErrorContainerBean errors = new ErrorContainerBean();
        errors.add(code, message, field);
        return errors;
    }
}
