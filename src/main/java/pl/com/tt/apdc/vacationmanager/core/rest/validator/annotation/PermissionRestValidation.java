/*
 * Base for Jersey filters tied to a fixed group list. A subclass passes its groups to the
 * constructor, and filter runs the shared check on each request, returning the request untouched
 * when the check passes.
 */
package pl.com.tt.apdc.vacationmanager.core.rest.validator.annotation;

import com.sun.jersey.spi.container.ContainerRequest;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.PermissionsRestValidator;

/**
 * Lets through only callers in one of the given groups (401 for anyone else).
 */
public abstract class PermissionRestValidation extends RequestResourceFilter {

    private final PermissionsRestValidator permissionsRestValidator;
    /**
     * The varargs array is kept as given; an empty list refuses every caller.
     */
    private final VmGroup[] groups;

    protected PermissionRestValidation(PermissionsRestValidator permissionsRestValidator, VmGroup... groups) {
        this.permissionsRestValidator = permissionsRestValidator;
        this.groups = groups;
    }

    @Override
    public ContainerRequest filter(ContainerRequest request) {
        permissionsRestValidator.validatePermissions(groups);
        return request;
    }
}
