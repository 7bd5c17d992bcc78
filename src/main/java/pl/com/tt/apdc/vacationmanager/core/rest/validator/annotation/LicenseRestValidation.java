/*
 * Jersey request filter that rejects a call before the resource runs when LicenseService reports
 * the licence as invalid. It then throws UnauthorizedRestException with INVALID_LICENSE and a
 * translated message. Otherwise it returns the request unchanged, so the chain goes on. The
 * licence is checked on every request.
 */
package pl.com.tt.apdc.vacationmanager.core.rest.validator.annotation;

import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.sun.jersey.spi.container.ContainerRequest;

import javax.inject.Inject;

import pl.com.tt.apdc.vacationmanager.core.rest.enums.PermissionRestError;
import pl.com.tt.apdc.vacationmanager.core.rest.exception.UnauthorizedRestException;
import pl.com.tt.apdc.vacationmanager.core.service.LicenseService;

/** Refuses (401, INVALID_LICENSE) every call while the plugin has no valid licence. */
public class LicenseRestValidation extends RequestResourceFilter {

    private final LicenseService licenseService;
    private final I18nHelper i18nHelper;

    @Inject
    public LicenseRestValidation(LicenseService licenseService, @ComponentImport I18nHelper i18nHelper) {
        this.licenseService = licenseService;
        this.i18nHelper = i18nHelper;
    }

    @Override
    public ContainerRequest filter(ContainerRequest request) {
        // Throwing here ends the request with the exception's 401 response.
        if (!licenseService.isLicenseValid()) {
            throw new UnauthorizedRestException(PermissionRestError.INVALID_LICENSE.name(),
                    i18nHelper.getText("vacationmanager.rest.error.invalid.license"));
        }
        return request;
    }
}
