/*
 * Builds warning placeholders for a vacation whose selected period is HOURLY, measuring remaining
 * time in minutes rather than days. Each method casts the selected period to
 * SelectedPeriodHourlyModel, so accepts must approve the document first for the cast to succeed.
 * extractStandard formats start and end as date-times, builds periodTime from the start date-time
 * and the end time alone, and takes lengthOfLeave from the minutes stored on the period. The
 * public methods add the minutes from now to the end or the start, rendered by
 * MinutesSelectionUtils, plus a label derived from the matching date.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service.userpickerwarning.impl;

import com.atlassian.jira.datetime.DateTimeStyle;
import com.google.common.collect.ImmutableMap;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.uservacation.service.userpickerwarning.SharedExtractor;
import pl.com.tt.apdc.vacationmanager.uservacation.service.userpickerwarning.VacationDocumentVariablesExtractor;
import pl.com.tt.apdc.vacationmanager.utils.MinutesSelectionUtils;
import pl.com.tt.apdc.vacationmanager.utils.TimeService;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.PeriodType;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod.SelectedPeriodHourlyModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument.VacationDocumentModel;

@Named
public class HourlyVacationDocumentVariablesExtractor implements VacationDocumentVariablesExtractor {

    private final MinutesSelectionUtils minutesSelectionUtils;
    private final TimeService timeService;
    private final SharedExtractor sharedExtractor;

    @Inject
    public HourlyVacationDocumentVariablesExtractor(MinutesSelectionUtils minutesSelectionUtils,
                                                    TimeService timeService, SharedExtractor sharedExtractor) {
        this.minutesSelectionUtils = minutesSelectionUtils;
        this.timeService = timeService;
        this.sharedExtractor = sharedExtractor;
    }

    @Override
    public Map<String, String> extractForUndergoingLeave(VacationDocumentModel vacationDocument) {
        SelectedPeriodHourlyModel hourlyPeriod = (SelectedPeriodHourlyModel) vacationDocument.getSelectedPeriod();
        // Both the exact end date-time and its date are read: the minutes to the date-time drive
        // the value, while the label is derived from the date only.
        LocalDateTime endDateTime = hourlyPeriod.getEndDateTime();
        LocalDate endDate = hourlyPeriod.getEndDate();
        long minutesToEnd = timeService.getMinutesFromNowUntil(endDateTime);
        return new ImmutableMap.Builder<String, String>()
                .putAll(extractStandard(vacationDocument))
                .put("timeToEndOfLeave", minutesSelectionUtils.getTimeLabelWithDays(minutesToEnd))
                .put("timeToEndOfLeaveLabel", sharedExtractor.extractFormattedLabelOfDaysCountFromLocalDate(endDate))
                .build();
    }

    @Override
    public Map<String, String> extractForUpcomingLeave(VacationDocumentModel vacationDocument) {
        SelectedPeriodHourlyModel hourlyPeriod = (SelectedPeriodHourlyModel) vacationDocument.getSelectedPeriod();
        LocalDateTime startDateTime = hourlyPeriod.getStartDateTime();
        LocalDate startDate = hourlyPeriod.getStartDate();
        // Same split as the undergoing case, aimed at the start: minutes to the start date-time
        // give the value, and the start date gives the label.
        long minutesToStart = timeService.getMinutesFromNowUntil(startDateTime);
        return new ImmutableMap.Builder<String, String>()
                .putAll(extractStandard(vacationDocument))
                .put("timeToStartOfLeave", minutesSelectionUtils.getTimeLabelWithDays(minutesToStart))
                .put("timeToStartOfLeaveLabel", sharedExtractor.extractFormattedLabelOfDaysCountFromLocalDate(startDate))
                .build();
    }

    @Override
    public boolean accepts(VacationDocumentModel vacationDocument) { return vacationDocument.getSelectedPeriod().getType() == PeriodType.HOURLY; }

    private Map<String, String> extractStandard(VacationDocumentModel vacationDocument) {
        SelectedPeriodHourlyModel hourlyPeriod = (SelectedPeriodHourlyModel) vacationDocument.getSelectedPeriod();
        LocalDate startDate = hourlyPeriod.getStartDate();
        LocalDate endDate = hourlyPeriod.getEndDate();
        LocalTime startTime = hourlyPeriod.getStartTime();
        LocalTime endTime = hourlyPeriod.getEndTime();
        // Date and time are passed separately and combined by SharedExtractor in date-time-picker
        // style.
        String formattedStartDate = sharedExtractor.extractFormattedDateWithStyle(startDate, startTime, DateTimeStyle.DATE_TIME_PICKER);
        String formattedEndDate = sharedExtractor.extractFormattedDateWithStyle(endDate, endTime, DateTimeStyle.DATE_TIME_PICKER);
        // The end is formatted a second time in TIME style so periodTime can show the start as a
        // full date-time followed by just the end time.
        String formattedEndTime = sharedExtractor.extractFormattedDateWithStyle(endDate, endTime, DateTimeStyle.TIME);
        // lengthOfLeave comes from the period's stored minutes, not from the gap between start and
        // end, so the two values are not reconciled here.
        int minutes = hourlyPeriod.getMinutes();
        return new ImmutableMap.Builder<String, String>()
                .put("startDate", formattedStartDate)
                .put("endDate", formattedEndDate)
                .put("periodTime", sharedExtractor.extractPeriodTime(formattedStartDate, formattedEndTime))
                .put("lengthOfLeave", minutesSelectionUtils.getTimeLabelWithDays(minutes))
                .build();
    }
}
