package pl.com.tt.apdc.vacationmanager.core.rest.validator.annotation;

import com.sun.jersey.spi.container.ContainerRequest;
import com.sun.jersey.spi.container.ContainerRequestFilter;
import com.sun.jersey.spi.container.ContainerResponseFilter;
import com.sun.jersey.spi.container.ResourceFilter;

import javax.inject.Inject;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.PermissionsRestValidator;

public class PermissionRestValidationAdminOrHrOrUserOrSupervisor implements ResourceFilter, ContainerRequestFilter {

    private final PermissionsRestValidator permissionsRestValidator;

    @Inject
    public PermissionRestValidationAdminOrHrOrUserOrSupervisor(PermissionsRestValidator permissionsRestValidator) {
        this.permissionsRestValidator = permissionsRestValidator;
    }

    @Override
    public ContainerRequest filter(ContainerRequest request) {
        permissionsRestValidator.validatePermissions(VmGroup.ADMIN, VmGroup.HR, VmGroup.USERS, VmGroup.SUPERVISORS);
        return request;
    }

    @Override
    public ContainerRequestFilter getRequestFilter() {
        return this;
    }

    @Override
    public ContainerResponseFilter getResponseFilter() {
        return null;
    }
}
