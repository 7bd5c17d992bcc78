/*
 * Turns dates into the text used in user picker warning variables. LocalDate values, or a date
 * with a time, are converted to java.util.Date and formatted with Jira's formatter for the
 * logged-in user in a chosen DateTimeStyle. Two formatted ends are joined into a period text, and
 * the day count from now to a date becomes a label.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service.userpickerwarning;

import com.atlassian.jira.datetime.DateTimeFormatter;
import com.atlassian.jira.datetime.DateTimeStyle;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.utils.MinutesSelectionUtils;
import pl.com.tt.apdc.vacationmanager.utils.TimeService;

/**
 * Formatting shared by the variable extractors: dates in the logged-in user's Jira format, the
 * period text and the days-count label.
 */
@Named
public class SharedExtractor {

    private final DateTimeFormatter dateTimeFormatter;
    private final MinutesSelectionUtils minutesSelectionUtils;
    private final TimeService timeService;

    @Inject
    public SharedExtractor(@ComponentImport DateTimeFormatter dateTimeFormatter,
                           MinutesSelectionUtils minutesSelectionUtils,
                           TimeService timeService) {
        this.dateTimeFormatter = dateTimeFormatter;
        this.minutesSelectionUtils = minutesSelectionUtils;
        this.timeService = timeService;
    }

    public String extractDateWithStyle(LocalDate date, DateTimeStyle style) {
        // Only the date is converted, so any time shown by a style that includes time depends on
        // DateConverter.
        return format(DateConverter.toDate(date), style);
    }

    public String extractFormattedDateWithStyle(LocalDate date, LocalTime time, DateTimeStyle style) {
        // Date and time are joined first so that styles showing a time print the given one.
        return format(DateConverter.toDate(LocalDateTime.of(date, time)), style);
    }

    public String extractPeriodTime(String formattedStart, String formattedEnd) {
        // Plain joining with a spaced hyphen; the inputs are taken as already formatted, for
        // example by the methods above.
        return formattedStart + " - " + formattedEnd;
    }

    public String extractFormattedLabelOfDaysCountFromLocalDate(LocalDate date) {
        // TimeService counts the days from now until the date, and MinutesSelectionUtils turns
        // that count into the label.
        return minutesSelectionUtils.getFormattedLabelOfDaysCount(timeService.getDaysFromNowUntil(date));
    }

    private String format(Date date, DateTimeStyle style) {
        // forLoggedInUser is applied on each call, so the output follows the settings of the user
        // making the request.
        return dateTimeFormatter.forLoggedInUser().withStyle(style).format(date);
    }
}
