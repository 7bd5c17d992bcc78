/*
 * Builds warning placeholders for a vacation whose selected period is DAILY. extractStandard
 * supplies start and end dates in date-picker style, the period text made from them, and the
 * length of leave as a day count followed by a localized days word. Each public extract method
 * copies that map and adds a remaining-time value and a label. For a leave under way the count
 * runs to the end date, and for an upcoming one it runs to the start date, with all counts taken
 * from TimeService at call time.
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

import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationTimeService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.userpickerwarning.SharedExtractor;
import pl.com.tt.apdc.vacationmanager.uservacation.service.userpickerwarning.VacationDocumentVariablesExtractor;
import pl.com.tt.apdc.vacationmanager.utils.MinutesSelectionUtils;
import pl.com.tt.apdc.vacationmanager.utils.TimeService;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.PeriodType;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.VacationDocumentModel;

@Named
public class DailyVacationDocumentVariablesExtractor implements VacationDocumentVariablesExtractor {

    private final I18nHelper i18nHelper;
    private final MinutesSelectionUtils minutesSelectionUtils;
    private final TimeService timeService;
    private final SharedExtractor sharedExtractor;
    private final UserVacationTimeService userVacationTimeService;

    @Inject
    public DailyVacationDocumentVariablesExtractor(@ComponentImport I18nHelper i18nHelper,
                                                   MinutesSelectionUtils minutesSelectionUtils,
                                                   TimeService timeService,
                                                   SharedExtractor sharedExtractor,
                                                   UserVacationTimeService userVacationTimeService) {
        this.i18nHelper = i18nHelper;
        this.minutesSelectionUtils = minutesSelectionUtils;
        this.timeService = timeService;
        this.sharedExtractor = sharedExtractor;
        this.userVacationTimeService = userVacationTimeService;
    }

    @Override
    public Map<String, String> extractForUndergoingLeave(VacationDocumentModel vacationDocument) {
        // Counts toward the end date because the leave has already begun; the label is built from
        // the date itself by SharedExtractor, not from this count.
        LocalDate endDate = vacationDocument.getSelectedPeriod().getEndDate();
        long timeToEndOfLeave = timeService.getDaysFromNowUntil(endDate);
        // ImmutableMap.Builder throws at build on duplicate keys, so the keys added here must not
        // reuse any key already put by extractStandard.
        return new ImmutableMap.Builder<String, String>()
                .putAll(extractStandard(vacationDocument))
                .put("timeToEndOfLeave", extractDaysCountWithSignature(timeToEndOfLeave))
                .put("timeToEndOfLeaveLabel", sharedExtractor.extractFormattedLabelOfDaysCountFromLocalDate(endDate))
                .build();
    }

    @Override
    public Map<String, String> extractForUpcomingLeave(VacationDocumentModel vacationDocument) {
        // Here the label comes from MinutesSelectionUtils applied to the day count, unlike the
        // undergoing case, which formats the label from the end date.
        LocalDate startDate = vacationDocument.getSelectedPeriod().getStartDate();
        long timeToStartOfLeave = timeService.getDaysFromNowUntil(startDate);
        return new ImmutableMap.Builder<String, String>()
                .putAll(extractStandard(vacationDocument))
                .put("timeToStartOfLeave", extractDaysCountWithSignature(timeToStartOfLeave))
                .put("timeToStartOfLeaveLabel", minutesSelectionUtils.getFormattedLabelOfDaysCount(timeToStartOfLeave))
                .build();
    }

    @Override
    public boolean accepts(VacationDocumentModel vacationDocument) {
        // Matches only DAILY periods; the half-daily and hourly extractors in this package check
        // for HALF_DAILY and HOURLY instead.
        return vacationDocument.getSelectedPeriod().getType() == PeriodType.DAILY;
    }

    /**
     * Both dates are formatted once and reused, so periodTime is built from exactly the strings
     * shown under startDate and endDate.
     */
    private Map<String, String> extractStandard(VacationDocumentModel vacationDocument) {
        LocalDate startDate = vacationDocument.getSelectedPeriod().getStartDate();
        LocalDate endDate = vacationDocument.getSelectedPeriod().getEndDate();
        String formattedStartDate = sharedExtractor.extractDateWithStyle(startDate, DateTimeStyle.DATE_PICKER);
        String formattedEndDate = sharedExtractor.extractDateWithStyle(endDate, DateTimeStyle.DATE_PICKER);
        return new ImmutableMap.Builder<String, String>()
                .put("startDate", formattedStartDate)
                .put("endDate", formattedEndDate)
                .put("periodTime", sharedExtractor.extractPeriodTime(formattedStartDate, formattedEndDate))
                .put("lengthOfLeave", extractLengthOfLeave(vacationDocument))
                .build();
    }

    /**
     * Joins the count and the localized days word with one space, so a count of 3 gives 3, a
     * space, then that word. The count is printed as returned, with no clamp on its sign.
     */
    private String extractDaysCountWithSignature(long daysCount) {
        String daysSignature = i18nHelper.getText("vacationmanager.variables.names.user.picker.warning.signature.days");
        return daysCount + " " + daysSignature;
    }

    private String extractLengthOfLeave(VacationDocumentModel vacationDocument) {
        LocalDate startDate = vacationDocument.getSelectedPeriod().getStartDate();
        LocalDate endDate = vacationDocument.getSelectedPeriod().getEndDate();
        String daysSignature = i18nHelper.getText("vacationmanager.variables.names.user.picker.warning.signature.days");
        // The length is whatever TimeService reports between the two dates; extractStandard puts
        // it under lengthOfLeave with the same days word as the remaining-time values.
        long lengthOfLeave = timeService.getDaysBetweenInclusive(startDate, endDate);
        return lengthOfLeave + " " + daysSignature;
    }
}
