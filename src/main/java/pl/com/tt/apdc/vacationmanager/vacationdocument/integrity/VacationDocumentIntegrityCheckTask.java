/*
 * Runs as an integrity check that looks for vacation documents whose Jira issue no longer exists.
 * It loads every document through the DAO and keeps those for which IssueManager returns null for
 * the stored issue id. For each one it logs an error, then calls
 * UserVacationService.cancelVacation with the issue id and the stored day and minute totals, each
 * value passed twice. This class deletes no rows itself.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.integrity;

import com.atlassian.jira.issue.IssueManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.core.integrity.IntegrityCheckTask;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationService;
import pl.com.tt.apdc.vacationmanager.vacationdocument.db.dao.VacationDocumentDAO;
import pl.com.tt.apdc.vacationmanager.vacationdocument.db.entity.VacationDocumentEntity;

@Named
public class VacationDocumentIntegrityCheckTask implements IntegrityCheckTask {

    private static final Logger log = LoggerFactory.getLogger(VacationDocumentIntegrityCheckTask.class);

    private final IssueManager issueManager;
    private final UserVacationService userVacationService;
    private final VacationDocumentDAO vacationDocumentDAO;

    @Inject
    public VacationDocumentIntegrityCheckTask(
            @ComponentImport IssueManager issueManager,
            UserVacationService userVacationService,
            VacationDocumentDAO vacationDocumentDAO) {
        this.issueManager = issueManager;
        this.userVacationService = userVacationService;
        this.vacationDocumentDAO = vacationDocumentDAO;
    }

    @Override
    public void checkAndFixIntegrityIssues() {
        removeAllVacationDocumentsWithoutIssue();
    }

    protected void removeAllVacationDocumentsWithoutIssue() {
        getVacationDocumentsWithoutIssue()
                .stream()
                .forEach(entity -> {
                    // Logged at error level with the document id, issue id, day total and reporter
                    // id; the minute total that is also passed on is not logged.
                    log.error("Removing VacationDocument (ID: {}) without issue (ID: {}). " +
                                    "Restoring {} days to user ID: {}",
                            entity.getID(),
                            entity.getIssueId(),
                            entity.getCalculatedDays(),
                            entity.getReporterId());

                    // BigDecimal.valueOf(double) goes through the double's shortest decimal
                    // string, so a stored 1.5 days becomes exactly 1.5 rather than a long binary
                    // expansion.
                    userVacationService.cancelVacation(
                            entity.getIssueId(),
                            BigDecimal.valueOf(entity.getCalculatedDays()),
                            BigDecimal.valueOf(entity.getCalculatedDays()),
                            entity.getCalculatedMinutes(),
                            entity.getCalculatedMinutes()
                    );
                });

    }

    /**
     * Issues one issue lookup per stored document, so the cost grows with the size of the whole
     * table.
     */
    protected List<VacationDocumentEntity> getVacationDocumentsWithoutIssue() {
        return Arrays.stream(vacationDocumentDAO.getAll())
                .filter(this::issueRelatedToVacationDocumentNotExists)
                .collect(Collectors.toList());
    }

    /**
     * Only a null result from getIssueObject counts as a missing issue.
     */
    protected boolean issueRelatedToVacationDocumentNotExists(VacationDocumentEntity vacationDocumentEntity) {
        return issueManager.getIssueObject(vacationDocumentEntity.getIssueId()) == null;
    }
}
