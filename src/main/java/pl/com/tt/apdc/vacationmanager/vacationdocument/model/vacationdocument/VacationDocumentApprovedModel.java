/*
 * A vacation document backed by a stored row. It adds the row id and always reports APPROVED,
 * whatever its other fields hold.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument;

import lombok.Getter;
import lombok.experimental.SuperBuilder;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.VacationDocumentStatus;

/**
 * A stored document (a VacationDocumentEntity row).
 */
@Getter
@SuperBuilder
public class VacationDocumentApprovedModel extends VacationDocumentModel {

    private final Integer id;

    @Override
    public VacationDocumentStatus getStatus() {
        return VacationDocumentStatus.APPROVED;
    }
}
