package pl.com.tt.apdc.vacationmanager.vacationdocument.enums;

/**
 * DRAFT: read from a Jira issue not approved yet; APPROVED: stored, its time taken from an instance.
 */
public enum VacationDocumentStatus {
    DRAFT,
    APPROVED
}
