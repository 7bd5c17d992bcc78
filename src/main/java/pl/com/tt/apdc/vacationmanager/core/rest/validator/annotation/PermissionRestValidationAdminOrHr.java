/*
 * Sets up the base permission validation with the injected validator and two groups, ADMIN and HR,
 * passed in that order; the constructor is the class's only member.
 */
package pl.com.tt.apdc.vacationmanager.core.rest.validator.annotation;

import javax.inject.Inject;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.PermissionsRestValidator;

/**
 * Lets through only admins and HR (401 for anyone else).
 */
public class PermissionRestValidationAdminOrHr extends PermissionRestValidation {

    @Inject
    public PermissionRestValidationAdminOrHr(PermissionsRestValidator permissionsRestValidator) {
        super(permissionsRestValidator, VmGroup.ADMIN, VmGroup.HR);
    }
}
