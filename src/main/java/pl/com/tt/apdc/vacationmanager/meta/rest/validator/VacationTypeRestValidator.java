/*
 * Checks REST input for vacation types and turns each problem into a REST exception with a
 * localized message from I18nHelper. validateVacationTypeUpdateBean gathers every field error into
 * one ErrorContainerBean and throws once, so the client gets all problems in a single response.
 * The other two methods stop at their single condition: a name clash with an existing Jira issue
 * type, or a vacation type id that VacationTypeFinder cannot resolve. Calls keep no per-call state
 * in fields, and the methods can be called in any order.
 */
package pl.com.tt.apdc.vacationmanager.meta.rest.validator;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.util.I18nHelper;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;
import pl.com.tt.apdc.vacationmanager.core.rest.exception.BadRequestRestException;
import pl.com.tt.apdc.vacationmanager.core.rest.exception.NotFoundRestException;
import pl.com.tt.apdc.vacationmanager.meta.bean.VacationTypeBean;
import pl.com.tt.apdc.vacationmanager.meta.bean.VacationTypeUpdateBean;
import pl.com.tt.apdc.vacationmanager.meta.rest.enums.VacationTypeRestError;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationTypeFinder;

@Named
public class VacationTypeRestValidator {

    private I18nHelper i18nHelper;
    private final IssueTypeManager issueTypeManager;
    private final VacationTypeFinder vacationKindFinder;

    @Inject
    public VacationTypeRestValidator(I18nHelper i18nHelper,
                                     IssueTypeManager issueTypeManager,
                                     VacationTypeFinder vacationKindFinder) {
        this.i18nHelper = i18nHelper;
        this.issueTypeManager = issueTypeManager;
        this.vacationKindFinder = vacationKindFinder;
    }

    /**
     * Each check adds to the same container instead of throwing, so a bean with a null period type
     * and a negative full-day count gives two errors in one response. Null minute counts pass,
     * zero passes, and only values below zero are rejected.
     */
    public void validateVacationTypeUpdateBean(VacationTypeUpdateBean bean) throws BadRequestRestException {
        ErrorContainerBean errorContainer = new ErrorContainerBean();

        if (bean.getVacationDocumentPeriodType() == null) {
            errorContainer.add(
                    VacationTypeRestError.VACATION_DOCUMENT_PERIOD_TYPE_EMPTY.name(),
                    i18nHelper.getText("vacationmanager.rest.vacationtype.error.period.type.empty"),
                    "vacationDocumentPeriodType"
            );
        }

        // All three minute checks use the ERROR_UPDATING_VACATION_TYPE code, so only the message
        // and the field name tell them apart.
        if (bean.getMinutesCountToChangeToFullDays() != null && bean.getMinutesCountToChangeToFullDays() < 0) {
            errorContainer.add(
                    VacationTypeRestError.ERROR_UPDATING_VACATION_TYPE.name(),
                    i18nHelper.getText("vacationmanager.rest.vacationtype.error.minutes.count.to.change.to.full.day"),
                    "minutesCountToChangeToFullDays"
            );
        }

        if (bean.getMinutesCountToChangeToHalfDays() != null && bean.getMinutesCountToChangeToHalfDays() < 0) {
            errorContainer.add(
                    VacationTypeRestError.ERROR_UPDATING_VACATION_TYPE.name(),
                    i18nHelper.getText("vacationmanager.rest.vacationtype.error.minutes.count.to.change.to.half.day"),
                    "minutesCountToChangeToHalfDays"
            );
        }

        if (bean.getMinutesCountToGetFromHalfDays() != null && bean.getMinutesCountToGetFromHalfDays() < 0) {
            errorContainer.add(
                    VacationTypeRestError.ERROR_UPDATING_VACATION_TYPE.name(),
                    i18nHelper.getText("vacationmanager.rest.vacationtype.error.minutes.count.to.get.half.day"),
                    "minutesCountToGetFromHalfDays"
            );
        }

        // The throw comes after all checks so that every error is reported together; an empty
        // container means the bean passed.
        if (errorContainer.containsErrors()) {
            throw new BadRequestRestException(errorContainer);
        }
    }

    /**
     * The bean name is trimmed, but existing issue type names are not, and case is ignored:
     * "Vacation " clashes with an existing "vacation". The bean name must be non-null because trim
     * is called on it.
     */
    public void validateIssueTypeNameNotExists(VacationTypeBean bean) throws BadRequestRestException {
        Optional<IssueType> existingIssueType = issueTypeManager.getIssueTypes()
                .stream()
                .filter(issueType -> issueType.getName().equalsIgnoreCase(bean.getName().trim()))
                .findFirst();

        if (existingIssueType.isPresent()) {
            throw new BadRequestRestException(
                    VacationTypeRestError.ISSUE_TYPE_NAME_ALREADY_EXIST.name(),
                    i18nHelper.getText("vacationmanager.rest.vacationtype.error.issue.type.name.already.exists", bean.getName().trim()),
                    "name"
            );
        }
    }

    /**
     * The Integer is unboxed when passed to getById(int), so a null id throws NullPointerException
     * instead of NotFoundRestException.
     */
    public void validateVacationTypeExist(Integer vacationKindId) throws NotFoundRestException {
        if (vacationKindFinder.getById(vacationKindId) == null) {
            throw new NotFoundRestException(
                    VacationTypeRestError.ID_NOT_EXIST.name(),
                    i18nHelper.getText("vacationmanager.rest.vacationtype.error.vacationkind.not.exist", vacationKindId)
            );
        }
    }
}
