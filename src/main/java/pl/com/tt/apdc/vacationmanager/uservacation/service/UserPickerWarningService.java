/*
 * Builds the user-picker leave text for an approved vacation document. The document decides the
 * message type: ON_LEAVE while the leave is under way, UPCOMING_LEAVE otherwise. That type chooses
 * both the configured template and which set of extractor values to gather. Each accepting
 * extractor adds placeholder values, the values replace the matching ${name} tokens in the
 * template, and the result is cut to VacationManager.MAX_STRING_LENGTH.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.VacationManager;
import pl.com.tt.apdc.vacationmanager.uservacation.enums.UserPickerLeaveMessageType;
import pl.com.tt.apdc.vacationmanager.uservacation.service.userpickerwarning.VacationDocumentVariablesExtractor;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.VacationDocumentApprovedModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.VacationDocumentModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentTimeService;

/**
 * Service that creates the leave message shown for a user in the user picker.
 */
@Named
public class UserPickerWarningService {

    private final ConfigurationService configurationService;
    private final VacationDocumentTimeService vacationDocumentTimeService;
    /**
     * List order matters: when two accepting extractors give the same key, the one later in the
     * list overwrites the earlier value.
     */
    private List<VacationDocumentVariablesExtractor> variablesExtractors;

    @Inject
    public UserPickerWarningService(ConfigurationService configurationService,
                                    VacationDocumentTimeService vacationDocumentTimeService,
                                    List<VacationDocumentVariablesExtractor> variablesExtractors) {
        this.configurationService = configurationService;
        this.vacationDocumentTimeService = vacationDocumentTimeService;
        this.variablesExtractors = variablesExtractors;
    }

    public String createMessage(VacationDocumentApprovedModel vacationDocument) {
        ConfigurationModel config = configurationService.getConfiguration();

        Map<String, String> variablesToReplace = new HashMap<>();

        UserPickerLeaveMessageType userPickerLeaveMessageType = vacationDocumentTimeService.isVacationUndergoing(vacationDocument)
                ? UserPickerLeaveMessageType.ON_LEAVE : UserPickerLeaveMessageType.UPCOMING_LEAVE;
        String message = config.getUserPickerText(userPickerLeaveMessageType);

        // The same type picks the template and the variable set, so upcoming-leave values are
        // never put into the on-leave text.
        variablesToReplace.putAll(userPickerLeaveMessageType == UserPickerLeaveMessageType.ON_LEAVE
                ? getVariablesForUndergoingLeave(vacationDocument) : getVariablesForUpcomingLeave(vacationDocument));

        message = replaceValuesInMessage(message, variablesToReplace);
        // Truncation happens after substitution, so long substituted values can push the end of
        // the template past the limit.
        return StringUtils.left(message, VacationManager.MAX_STRING_LENGTH);
    }

    /**
     * Only extractors that accept the document contribute. When none accept, the map is empty and
     * the template is returned unchanged.
     */
    private Map<String, String> getVariablesForUndergoingLeave(VacationDocumentModel vacationDocument) {
        Map<String, String> variables = new HashMap<>();
        variablesExtractors.stream()
                .filter(extractor -> extractor.accepts(vacationDocument))
                .forEach(extractor -> variables.putAll(extractor.extractForUndergoingLeave(vacationDocument)));
        return variables;
    }

    private Map<String, String> getVariablesForUpcomingLeave(VacationDocumentModel vacationDocument) {
        Map<String, String> variables = new HashMap<>();
        variablesExtractors.stream()
                .filter(extractor -> extractor.accepts(vacationDocument))
                .forEach(extractor -> variables.putAll(extractor.extractForUpcomingLeave(vacationDocument)));
        return variables;
    }

    /**
     * Each key replaces every literal "${key}" in the message, and a null value becomes an empty
     * string. For example, key "name" with value "X" turns "${name} is away" into "X is away".
     * Placeholders with no matching key stay in the text.
     */
    private String replaceValuesInMessage(String message, Map<String, String> variablesToReplace) {
        for (Map.Entry<String, String> entry : variablesToReplace.entrySet()) {
            message = message.replace("${" + entry.getKey() + "}", ObjectUtils.defaultIfNull(entry.getValue(), ""));
        }
        return message;
    }
}
