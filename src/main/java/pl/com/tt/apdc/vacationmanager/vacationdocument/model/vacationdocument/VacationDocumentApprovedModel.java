package pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument;

import lombok.Getter;
import lombok.experimental.SuperBuilder;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.VacationDocumentStatus;

/**
 * A stored document (a VacationDocumentEntity row) whose time is taken from a user vacation
 * instance.
 */
@Getter
@SuperBuilder
public class VacationDocumentApprovedModel extends VacationDocumentModel {

    private final Integer id;
    private final Integer userVacationInstanceId;

    @Override
    public VacationDocumentStatus getStatus() {
        return VacationDocumentStatus.APPROVED;
    }
}
