package pl.com.tt.apdc.vacationmanager.uservacation.service.userpickerwarning;

import java.util.Map;

import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.VacationDocumentModel;

/**
 * Supplies the ${...} variables of the user picker message for the documents it accepts.
 */
public interface VacationDocumentVariablesExtractor {

    Map<String, String> extractForUndergoingLeave(VacationDocumentModel vacationDocument);

    Map<String, String> extractForUpcomingLeave(VacationDocumentModel vacationDocument);

    boolean accepts(VacationDocumentModel vacationDocument);
}
