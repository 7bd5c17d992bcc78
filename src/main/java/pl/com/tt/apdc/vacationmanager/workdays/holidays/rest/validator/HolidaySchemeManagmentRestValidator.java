/*
 * Validates input to the holiday scheme REST methods. Each check either returns normally or throws
 * a REST exception carrying a HolidaySchemeRestError code, a localized message and, for name
 * checks, the field "name". Name lookups use the trimmed name, so surrounding spaces cannot slip
 * past the uniqueness checks. Checks that call trim need a non-null name, so a null name must be
 * rejected before them; only the update empty check lets a null name pass. Existence and default
 * checks consult the scheme service and the stored configuration.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.rest.validator;

import com.atlassian.jira.util.I18nHelper;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.VacationManager;
import pl.com.tt.apdc.vacationmanager.core.rest.exception.BadRequestRestException;
import pl.com.tt.apdc.vacationmanager.core.rest.exception.NotFoundRestException;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean.HolidaySchemeBean;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.rest.enums.HolidaySchemeRestError;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeService;

/**
 * Validator for holiday scheme managment rest methods.
 */
@Named
public class HolidaySchemeManagmentRestValidator {

    /**
     * Shared by every check; the configuration service is used only for the default-scheme test.
     */
    private final HolidaySchemeService holidaySchemeService;
    private final I18nHelper i18nHelper;
    private final ConfigurationService configurationService;

    @Inject
    public HolidaySchemeManagmentRestValidator(HolidaySchemeService holidaySchemeService,
                                               I18nHelper i18nHelper, ConfigurationService configurationService) {
        this.holidaySchemeService = holidaySchemeService;
        this.i18nHelper = i18nHelper;
        this.configurationService = configurationService;
    }

    /**
     * The lookup uses the trimmed name, but the message shows the name as received. A null name
     * fails on trim with a NullPointerException.
     */
    public void validateHolidaySchemeNameExist(String holidaySchemeName) throws NotFoundRestException {
        if (!holidaySchemeService.isAlreadyExistsWithName(holidaySchemeName.trim())) {
            throw new NotFoundRestException(
                    HolidaySchemeRestError.NAME_NOT_EXIST.name(),
                    i18nHelper.getText("vacationmanager.rest.holidays.scheme.error.scheme.name.not.exist",
                            holidaySchemeName),
                    "name"
            );
        }
    }

    public void validateHolidaySchemeNameNotExist(HolidaySchemeBean holidaySchemeBean) throws BadRequestRestException {
        // Example: with "Poland" stored, " Poland " fails, because both the lookup and the message
        // use the trimmed name.
        if (holidaySchemeService.isAlreadyExistsWithName(holidaySchemeBean.getName().trim())) {
            throw new BadRequestRestException(
                    HolidaySchemeRestError.NAME_ALREADY_EXIST.name(),
                    i18nHelper.getText("vacationmanager.rest.holidays.scheme.error.scheme.name.already.exist",
                            holidaySchemeBean.getName()
                                    .trim()),
                    "name"
            );
        }
    }

    public void validateUpdatedHolidaySchemeNameNotExist(HolidaySchemeBean holidaySchemeBean)
            throws BadRequestRestException {
        // Holds the scheme's current name, or "" when the id matches nothing, in which case any
        // name already taken is rejected.
        String nameOfExistingHolidaySchemeWithId = holidaySchemeService.getById(holidaySchemeBean.getId())
                .map(HolidaySchemeModel::getName)
                .orElse("");
        if (holidaySchemeService.isAlreadyExistsWithName(holidaySchemeBean.getName().trim())) {
            // A scheme may keep its own name: updating scheme 5 named "Poland" to " Poland "
            // passes, but renaming it to another scheme's "Germany" throws. This comparison is
            // exact and case-sensitive.
            if (!nameOfExistingHolidaySchemeWithId.equals(holidaySchemeBean.getName().trim())) {
                throw new BadRequestRestException(
                        HolidaySchemeRestError.NAME_ALREADY_EXIST.name(),
                        i18nHelper.getText("vacationmanager.rest.holidays.scheme.error.scheme.name.already.exist",
                                holidaySchemeBean.getName()
                                        .trim()),
                        "name"
                );
            }
        }
    }

    public void validateHolidaySchemeNameNotEmpty(HolidaySchemeBean holidaySchemeBean) throws BadRequestRestException {
        // isBlank rejects null, "" and whitespace-only names such as "   ".
        if (StringUtils.isBlank(holidaySchemeBean.getName())) {
            throw new BadRequestRestException(
                    HolidaySchemeRestError.NAME_EMPTY.name(),
                    i18nHelper.getText("vacationmanager.rest.holidays.scheme.error.scheme.name.empty"),
                    "name"
            );
        }

    }

    public void validateUpdatedHolidaySchemeNameNotEmpty(HolidaySchemeBean holidaySchemeBean) throws BadRequestRestException {
        // A null name passes here, while a blank non-null name is rejected the same way as in the
        // create check.
        if (holidaySchemeBean.getName() != null) {
            if (StringUtils.isBlank(holidaySchemeBean.getName())) {
                throw new BadRequestRestException(
                        HolidaySchemeRestError.NAME_EMPTY.name(),
                        i18nHelper.getText("vacationmanager.rest.holidays.scheme.error.scheme.name.empty"),
                        "name"
                );
            }
        }
    }

    public void validateHolidaySchemeNameLength(HolidaySchemeBean holidaySchemeBean) throws BadRequestRestException {
        // Length is measured after trimming, so "  abc  " counts as 3, and a length equal to the
        // maximum passes. A null name fails on trim.
        if (holidaySchemeBean.getName().trim().length() > VacationManager.MAX_STRING_LENGTH) {
            throw new BadRequestRestException(
                    HolidaySchemeRestError.NAME_TOO_LONG.name(),
                    i18nHelper.getText("vacationmanager.rest.holidays.scheme.error.scheme.name.too.long"),
                    "name"
            );
        }
    }

    public void validateHolidaySchemeIdExist(Integer holidaySchemeId) throws NotFoundRestException {
        // Unlike the name checks, this error names no field.
        if (!holidaySchemeService.getById(holidaySchemeId).isPresent()) {
            throw new NotFoundRestException(
                    HolidaySchemeRestError.ID_NOT_EXIST.name(),
                    i18nHelper.getText("vacationmanager.rest.holidays.scheme.error.scheme.id.not.exist",
                            holidaySchemeId)
            );
        }
    }

    /**
     * BadRequestRestException is thrown here without a throws clause, which the compiler allows
     * only for an unchecked exception.
     */
    public void validateHolidaySchemeNotDefault(Integer holidaySchemeId) {
        if (isHolidaySchemeDefault(holidaySchemeId)) {
            throw new BadRequestRestException(
                    HolidaySchemeRestError.DEFAULT_SCHEME.name(),
                    i18nHelper.getText("vacationmanager.rest.holidays.scheme.error.scheme.default",
                            holidaySchemeId)
            );
        }
    }

    private boolean isHolidaySchemeDefault(int holidaySchemeId) {
        // The Integer id is unboxed when passed here, so a null id throws a NullPointerException.
        // The default scheme is read from the configuration on every call and compared by id
        // value.
        return configurationService.getConfiguration().getDefaultHolidayScheme().getId() == holidaySchemeId;
    }
}
