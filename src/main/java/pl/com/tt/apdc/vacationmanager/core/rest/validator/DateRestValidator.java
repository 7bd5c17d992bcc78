/*
 * Checks date inputs for REST resources. The validate methods throw BadRequestRestException,
 * carrying the enum name and a translated message, on the first failure. getDateYearIsValid
 * instead returns a collection of errors, so callers can gather several field errors before
 * failing.
 */
package pl.com.tt.apdc.vacationmanager.core.rest.validator;

import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.time.LocalDate;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorInfoBean;
import pl.com.tt.apdc.vacationmanager.core.rest.enums.DateRestValidatorError;
import pl.com.tt.apdc.vacationmanager.core.rest.exception.BadRequestRestException;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

@Named
public class DateRestValidator
{

    private final I18nHelper i18nHelper;

    /**
     * The bounds are inclusive: 1970 and 3000 pass, while 1969 and 3001 fail.
     */
    private static final int MIN_VALID_YEAR = 1970;
    private static final int MAX_VALID_YEAR = 3000;

    @Inject
    public DateRestValidator(@ComponentImport I18nHelper i18nHelper)
    {
        this.i18nHelper = i18nHelper;
    }

    public void validateStringLocalDate(String date)
    {
        // DateConverter signals a failed parse by returning null.
        if (DateConverter.stringToLocalDate(date) == null)
        {
            throw new BadRequestRestException(DateRestValidatorError.STRING_DATE_TO_LOCAL_DATE_FAIL.name(),
                    i18nHelper.getText("vacationmanager.rest.date.error.convert.string.to.local.date.fail"));
        }
    }

    public void validateStringDate(String date)
    {
        if (DateConverter.stringToDate(date) == null)
        {
            throw new BadRequestRestException(DateRestValidatorError.STRING_DATE_TO_DATE_FAIL.name(),
                    i18nHelper.getText("vacationmanager.rest.date.error.convert.string.to.date.fail"));
        }
    }

    public void validateStartDateBeforeEndDate(LocalDate startDate, LocalDate endDate)
    {
        // Equal start and end dates are rejected as well, and a null argument throws
        // NullPointerException.
        if (!startDate.isBefore(endDate))
        {
            throw new BadRequestRestException(DateRestValidatorError.START_DATE_IS_NOT_BEFORE_END_DATE.name(),
                    i18nHelper.getText("vacationmanager.rest.date.error.start.date.not.before.end.date"));
        }
    }

    public Collection<ErrorInfoBean> getDateYearIsValid(String fieldName, LocalDate date)
    {
        List<ErrorInfoBean> errors = new LinkedList<>();
        // The result is empty when the year is in range and holds one error tagged with fieldName
        // when it is not.
        if (date.getYear() < MIN_VALID_YEAR || date.getYear() > MAX_VALID_YEAR)
        {
            errors.add(new ErrorInfoBean(DateRestValidatorError.INVALID_YEAR.name(),
                    i18nHelper.getText("vacationmanager.rest.vacationtype.error.date.year.invalid"), fieldName));
        }

        return errors;
    }

    public Collection<ErrorInfoBean> getDateYearIsValid(String fieldName, Date date)
    {
        // The Date is converted to a LocalDate and then goes through the same year check.
        return getDateYearIsValid(fieldName, DateConverter.toLocalDate(date));
    }
}
