package pl.com.tt.apdc.vacationmanager.vacationdocument.db.dao;

import java.util.Date;

import lombok.Builder;
import lombok.Value;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.PeriodType;

/**
 * Filters of VacationDocumentDAO.search; a null filter is not applied. startDate and endDate pick
 * the documents that overlap them (a document on startDate or endDate matches).
 */
@Value
@Builder
public class VacationDocumentEntitySearchParams {
    Long reporterId;
    Long supervisorId;
    Integer userVacationInstanceId;
    PeriodType periodType;
    Date startDate;
    Date endDate;
}
