package pl.com.tt.apdc.vacationmanager.uservacation.service;

import java.math.BigDecimal;
import java.util.Arrays;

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
     * Gives the time back to the instance of the issue's document, where it has one (see
     * UserVacationInstanceService.restoreDaysAndMinutes), and deletes the document. Does nothing
     * when the issue has no stored document.
     */
    public void cancelVacation(Long issueId, BigDecimal carryOverDays, BigDecimal availableDays,
                               int carryOverMinutes, int availableMinutes) {
        // Not getByIssueId: its join on the instance would skip a document without instance.
        VacationDocumentEntity document = Arrays.stream(vacationDocumentDAO.getAll())
                .filter(entity -> issueId.equals(entity.getIssueId())).findFirst().orElse(null);
        if (document == null) {
            return;
        }
        UserVacationInstanceModel instance = userVacationInstanceService.getForIssueId(issueId);
        if (instance != null) {
            userVacationInstanceService.restoreDaysAndMinutes(instance, carryOverDays, availableDays, carryOverMinutes, availableMinutes);
        }
        vacationDocumentDAO.delete(document);
    }
}
