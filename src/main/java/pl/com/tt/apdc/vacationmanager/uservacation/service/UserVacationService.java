package pl.com.tt.apdc.vacationmanager.uservacation.service;

import java.math.BigDecimal;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.db.dao.VacationDocumentDAO;
import pl.com.tt.apdc.vacationmanager.vacationdocument.db.entity.VacationDocumentEntity;

/**
 * Cancels vacations taken from user vacation instances.
 */
@Named
public class UserVacationService {

    private final UserVacationInstanceService userVacationInstanceService;
    private final VacationDocumentDAO vacationDocumentDAO;

    @Inject
    public UserVacationService(UserVacationInstanceService userVacationInstanceService,
                               VacationDocumentDAO vacationDocumentDAO) {
        this.userVacationInstanceService = userVacationInstanceService;
        this.vacationDocumentDAO = vacationDocumentDAO;
    }

    /**
     * Gives the time back to the instance of the issue's document (see
     * UserVacationInstanceService.restoreDaysAndMinutes) and deletes the document. Does nothing
     * when the issue has no stored document.
     */
    public void cancelVacation(Long issueId, BigDecimal carryOverDays, BigDecimal availableDays,
                               int carryOverMinutes, int availableMinutes) {
        VacationDocumentEntity document = vacationDocumentDAO.getByIssueId(issueId);
        if (document == null) {
            return;
        }
        UserVacationInstanceModel instance = userVacationInstanceService.getForIssueId(issueId);
        userVacationInstanceService.restoreDaysAndMinutes(instance, carryOverDays, availableDays, carryOverMinutes, availableMinutes);
        vacationDocumentDAO.delete(document);
    }
}
