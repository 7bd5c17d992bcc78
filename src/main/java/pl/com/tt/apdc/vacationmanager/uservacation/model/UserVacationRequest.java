/*
 * Immutable value that pairs a user, a vacation type and a selected period. It can be built from a
 * vacation document, and its start and end dates are read straight from the period.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.model;

import com.atlassian.jira.user.ApplicationUser;

import java.time.LocalDate;

import lombok.Builder;
import lombok.Value;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod.SelectedPeriodModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.VacationDocumentModel;

/**
 * A user's request for a period of one vacation type.
 */
@Value
@Builder
public class UserVacationRequest {
    ApplicationUser user;
    VacationTypeModel vacationType;
    SelectedPeriodModel selectedPeriod;

    public static UserVacationRequest fromVacationDocument(VacationDocumentModel document) {
        // The document's reporter becomes the requesting user.
        return new UserVacationRequest(document.getReporter(), document.getVacationType(), document.getSelectedPeriod());
    }

    /**
     * Both date accessors need a non-null selected period.
     */
    public LocalDate getStartDate() {
        return selectedPeriod.getStartDate();
    }

    public LocalDate getEndDate() {
        return selectedPeriod.getEndDate();
    }
}
