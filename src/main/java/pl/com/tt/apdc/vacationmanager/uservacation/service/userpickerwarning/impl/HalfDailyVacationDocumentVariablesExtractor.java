/*
 * Builds warning placeholders for a vacation whose selected period is HALF_DAILY. extractStandard
 * casts the period to SelectedPeriodHalfDailyModel to read its half-day type. It then fills in
 * dates in date-picker style, a period text made of the start date plus AM or PM wording, and a
 * length of leave that is that wording alone. A leave under way gets the localized today text for
 * both its remaining time and its label, with no time arithmetic, while an upcoming leave gets a
 * day count to its start date.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service.userpickerwarning.impl;

import com.atlassian.jira.datetime.DateTimeStyle;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.ImmutableMap;

import java.time.LocalDate;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.uservacation.service.userpickerwarning.SharedExtractor;
import pl.com.tt.apdc.vacationmanager.uservacation.service.userpickerwarning.VacationDocumentVariablesExtractor;
import pl.com.tt.apdc.vacationmanager.utils.MinutesSelectionUtils;
import pl.com.tt.apdc.vacationmanager.utils.TimeService;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.HalfDayType;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.PeriodType;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod.SelectedPeriodHalfDailyModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.VacationDocumentModel;

@Named
public class HalfDailyVacationDocumentVariablesExtractor implements VacationDocumentVariablesExtractor {

    private final I18nHelper i18nHelper;
    private final MinutesSelectionUtils minutesSelectionUtils;
    private final TimeService timeService;
    private final SharedExtractor sharedExtractor;

    @Inject
    public HalfDailyVacationDocumentVariablesExtractor(@ComponentImport I18nHelper i18nHelper,
                                                       MinutesSelectionUtils minutesSelectionUtils,
                                                       TimeService timeService, SharedExtractor sharedExtractor) {
        this.i18nHelper = i18nHelper;
        this.minutesSelectionUtils = minutesSelectionUtils;
        this.timeService = timeService;
        this.sharedExtractor = sharedExtractor;
    }

    @Override
    public Map<String, String> extractForUndergoingLeave(VacationDocumentModel vacationDocument) {
        // The same localized today text fills both the value and the label; nothing is measured
        // against the end date.
        String todaySignature = i18nHelper.getText("vacationmanager.variables.names.user.picker.warning.signature.today");
        return new ImmutableMap.Builder<String, String>()
                .putAll(extractStandard(vacationDocument))
                .put("timeToEndOfLeave", todaySignature)
                .put("timeToEndOfLeaveLabel", todaySignature)
                .build();
    }

    @Override
    public Map<String, String> extractForUpcomingLeave(VacationDocumentModel vacationDocument) {
        LocalDate startDate = vacationDocument.getSelectedPeriod().getStartDate();
        long timeToStartOfLeave = timeService.getDaysFromNowUntil(startDate);
        // The count is joined inline with the localized days word, and the label comes from
        // MinutesSelectionUtils applied to that same count.
        return new ImmutableMap.Builder<String, String>()
                .putAll(extractStandard(vacationDocument))
                .put("timeToStartOfLeave", timeToStartOfLeave + " "
                        + i18nHelper.getText("vacationmanager.variables.names.user.picker.warning.signature.days"))
                .put("timeToStartOfLeaveLabel", minutesSelectionUtils.getFormattedLabelOfDaysCount(timeToStartOfLeave))
                .build();
    }

    /**
     * Accepting only HALF_DAILY periods is what keeps the cast in extractStandard valid, provided
     * such periods are SelectedPeriodHalfDailyModel instances; calling the extract methods without
     * this check can throw ClassCastException.
     */
    @Override
    public boolean accepts(VacationDocumentModel vacationDocument) { return vacationDocument.getSelectedPeriod().getType() == PeriodType.HALF_DAILY; }

    private Map<String, String> extractStandard(VacationDocumentModel vacationDocument) {
        SelectedPeriodHalfDailyModel halfDailyPeriod = (SelectedPeriodHalfDailyModel) vacationDocument.getSelectedPeriod();
        LocalDate startDate = halfDailyPeriod.getStartDate();
        LocalDate endDate = halfDailyPeriod.getEndDate();
        HalfDayType halfDayType = halfDailyPeriod.getHalfDayType();
        String formattedStartDate = sharedExtractor.extractDateWithStyle(startDate, DateTimeStyle.DATE_PICKER);
        // endDate is reported but left out of periodTime, which describes only the start day and
        // its half.
        return new ImmutableMap.Builder<String, String>()
                .put("startDate", formattedStartDate)
                .put("endDate", sharedExtractor.extractDateWithStyle(endDate, DateTimeStyle.DATE_PICKER))
                .put("periodTime", extractPeriodTime(formattedStartDate, halfDayType))
                .put("lengthOfLeave", getHalfDayTypeText(halfDayType))
                .build();
    }

    private String extractPeriodTime(String formattedStartDate, HalfDayType halfDayType) {
        // For example, a formatted start date D and type AM give D, a space, then the localized AM
        // summary text.
        return formattedStartDate + " " + getHalfDayTypeText(halfDayType);
    }

    private String getHalfDayTypeText(HalfDayType type) {
        // Anything other than AM, including a null type, yields the PM text, because only equality
        // with AM is tested.
        return type == HalfDayType.AM ? i18nHelper.getText("vacationmanager.action.configure.description.auto.summary.half.daily.am") :
                i18nHelper.getText("vacationmanager.action.configure.description.auto.summary.half.daily.pm");
    }
}
