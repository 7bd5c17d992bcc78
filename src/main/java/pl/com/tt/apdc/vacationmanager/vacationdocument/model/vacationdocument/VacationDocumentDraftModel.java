package pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument;

import lombok.experimental.SuperBuilder;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.VacationDocumentStatus;

/**
 * A document read from a Jira issue that is not stored yet.
 */
@SuperBuilder
public class VacationDocumentDraftModel extends VacationDocumentModel {

    @Override
    public VacationDocumentStatus getStatus() {
        return VacationDocumentStatus.DRAFT;
    }

    public String getSummary() {
        return getIssue().getSummary();
    }
}
