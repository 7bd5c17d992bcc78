/*
 * Builds the placeholder map for a user-picker warning about a vacation document: the vacation
 * type's name under vacationType and an HTML span describing the substitute under substitute. The
 * undergoing and upcoming variants both return the same map from extractStandard. The substitute
 * span carries the escaped user name and display name when a substitute is set, or the localized
 * not-selected text when none is.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service.userpickerwarning.impl;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.ImmutableMap;
import com.google.common.html.HtmlEscapers;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.uservacation.service.userpickerwarning.VacationDocumentVariablesExtractor;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.VacationDocumentModel;

@Named
public class CommonVacationDocumentVariablesExtractor implements VacationDocumentVariablesExtractor {

    private final I18nHelper i18nHelper;


    @Inject
    public CommonVacationDocumentVariablesExtractor(@ComponentImport I18nHelper i18nHelper) {
        this.i18nHelper = i18nHelper;
    }

    @Override
    public Map<String, String> extractForUndergoingLeave(VacationDocumentModel vacationDocument) {
        return extractStandard(vacationDocument);
    }

    @Override
    public Map<String, String> extractForUpcomingLeave(VacationDocumentModel vacationDocument) {
        return extractStandard(vacationDocument);
    }

    /**
     * Returns true for any document, unlike the period-type checks made by the other extractors in
     * this package.
     */
    @Override
    public boolean accepts(VacationDocumentModel vacationDocument) {
        return true;
    }

    /**
     * ImmutableMap rejects null values, so a vacation type with a null name makes build throw
     * instead of returning a map.
     */
    private Map<String, String> extractStandard(VacationDocumentModel vacationDocument) {
        return new ImmutableMap.Builder<String, String>()
                .put("vacationType", vacationDocument.getVacationType().getName())
                .put("substitute", extractFormattedTextForSubstitute(vacationDocument))
                .build();
    }

    private String extractFormattedTextForSubstitute(VacationDocumentModel vacationDocument) {
        return vacationDocument.getSubstitute().isPresent() ?
                extractFormattedTextForExistedSubstitute(vacationDocument) :
                extractFormattedTextForNotExistedSubstitute();
    }

    private String extractFormattedTextForExistedSubstitute(VacationDocumentModel vacationDocument) {
        ApplicationUser substitute = vacationDocument.getSubstitute().get();
        // The user name goes into the rel attribute and the display name into the visible text;
        // both are escaped because either could hold quotes or angle brackets that would break the
        // markup.
        return "<span class=\"user-hover vm-user-picker-warning-substitute\" rel=\"" + escapeHtml(substitute.getName()) + "\">" + escapeHtml(substitute.getDisplayName()) + "</span>";
    }

    private String extractFormattedTextForNotExistedSubstitute() {
        String substituteNotSelectedText = i18nHelper.getText("vacationmanager.variables.names.user.picker.warning.signature.substitute.not.selected");
        // Same class as the user span but without user-hover; the text comes from the message
        // bundle, not the document.
        return "<span class=\"vm-user-picker-warning-substitute\">" + substituteNotSelectedText + "</span>";
    }

    // User-supplied values are embedded into HTML markup
    private String escapeHtml(String value) {
        return value == null ? null : HtmlEscapers.htmlEscaper().escape(value);
    }
}
