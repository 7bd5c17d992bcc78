/*
 * Sets up the same base permission validation as the admin-or-HR variant, but with four groups,
 * ADMIN, HR, USERS and SUPERVISORS, and the validator supplied by injection.
 */
package pl.com.tt.apdc.vacationmanager.core.rest.validator.annotation;

import javax.inject.Inject;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.PermissionsRestValidator;

public class PermissionRestValidationAdminOrHrOrUserOrSupervisor extends PermissionRestValidation {

    @Inject
    public PermissionRestValidationAdminOrHrOrUserOrSupervisor(PermissionsRestValidator permissionsRestValidator) {
        super(permissionsRestValidator, VmGroup.ADMIN, VmGroup.HR, VmGroup.USERS, VmGroup.SUPERVISORS);
    }
}
