package pl.com.tt.apdc.vacationmanager.vacationdocument.service;

import java.time.LocalDateTime;

import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod.SelectedPeriodModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.VacationDocumentModel;

/**
 * Where a vacation document stands in time.
 */
@Named
public class VacationDocumentTimeService {

    /**
     * True from the start of the selected period to its end, both included.
     */
    public boolean isVacationUndergoing(VacationDocumentModel vacationDocument) {
        LocalDateTime now = LocalDateTime.now();
        SelectedPeriodModel period = vacationDocument.getSelectedPeriod();
        return !now.isBefore(period.getStartDateTime()) && !now.isAfter(period.getEndDateTime());
    }
}
