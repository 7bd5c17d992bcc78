/*
 * Builds localized labels for durations and day counts through Jira's I18nHelper, plus the
 * quarter-hour minute choices up to twelve hours. The label methods only split a minute count into
 * days, hours and minutes and pass the parts to message keys. The wording comes from the
 * translation bundle.
 */
package pl.com.tt.apdc.vacationmanager.utils;

import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class MinutesSelectionUtils {

    private static final int STEP_MINUTES = 15;
    private static final int TWELVE_HOURS_MINUTES = 12 * 60;
    private static final long DAY_MINUTES = 24 * 60;

    private final I18nHelper i18nHelper;

    @Inject
    public MinutesSelectionUtils(@ComponentImport I18nHelper i18nHelper) {
        this.i18nHelper = i18nHelper;
    }

    /** 15, 30, ... 720. */
    public List<Integer> getMinutesOptionsForTwelveHoursWithStep() {
        List<Integer> options = new ArrayList<>();
        // Starts at one step rather than zero and includes 720 itself, which gives 48 options.
        for (int minutes = STEP_MINUTES; minutes <= TWELVE_HOURS_MINUTES; minutes += STEP_MINUTES) {
            options.add(minutes);
        }
        return options;
    }

    /** 90 gives "1 h 30 min". */
    public String getTimeLabel(int minutes) {
        // Integer division and remainder split the count: 90 gives 1 and 30. A negative count
        // gives negative parts, so -90 gives -1 and -30.
        return i18nHelper.getText("vacationmanager.time.label.hours.minutes", minutes / 60, minutes % 60);
    }

    /** 1530 gives "1 d 1 h 30 min" (days of 24 hours). */
    public String getTimeLabelWithDays(long minutes) {
        long days = minutes / DAY_MINUTES;
        // The remainder is below 1440, so it fits an int. For 1530 this gives days 1 and rest 90,
        // which then becomes 1 hour 30 minutes.
        int rest = (int) (minutes % DAY_MINUTES);
        // A count under one day falls back to the shorter hours-and-minutes label.
        if (days == 0) {
            return getTimeLabel(rest);
        }
        return i18nHelper.getText("vacationmanager.time.label.days.hours.minutes", days, rest / 60, rest % 60);
    }

    /** "today", "tomorrow" or "in 5 days". */
    public String getFormattedLabelOfDaysCount(long days) {
        if (days == 0) {
            return i18nHelper.getText("vacationmanager.variables.names.user.picker.warning.signature.today");
        }
        if (days == 1) {
            return i18nHelper.getText("vacationmanager.variables.names.user.picker.warning.signature.tomorrow");
        }
        // Every other count, negative ones included, goes into the in-days message as it is.
        return i18nHelper.getText("vacationmanager.variables.names.user.picker.warning.signature.in.days", days);
    }
}
