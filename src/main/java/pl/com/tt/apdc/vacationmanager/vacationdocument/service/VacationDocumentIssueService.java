/*
 * Every read goes through getValue. It looks up the configured field id on each call, resolves the
 * custom field and wraps the issue's value in an Optional. Typed helpers then cast dates or parse
 * numbers from the value's string form. getSelectedPeriod combines these readers into the period
 * model that matches the issue's period type. setTeams is the only writer, and it updates the
 * Teams field through that field's layout item.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.service;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.ModifiedValue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.util.DefaultIssueChangeHolder;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.HalfDayType;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.PeriodType;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod.SelectedPeriodHalfDailyModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod.SelectedPeriodHourlyModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod.SelectedPeriodModel;

/**
 * Reads a vacation document's values from the custom fields of its Jira issue (the fields whose
 * ids the configuration keeps) and writes its Teams field. A field not configured or not set
 * reads as empty. The radio fields hold the names of PeriodType and HalfDayType; the dates are
 * Dates; END_TIME_MINUTES, USED_VACATION_DAYS and USED_VACATION_MINUTES are numbers.
 */
@Named
public class VacationDocumentIssueService {

    private final CustomFieldManager customFieldManager;
    private final FieldLayoutManager fieldLayoutManager;
    private final ConfigurationService configurationService;

    @Inject
    public VacationDocumentIssueService(@ComponentImport CustomFieldManager customFieldManager,
                                        @ComponentImport FieldLayoutManager fieldLayoutManager,
                                        ConfigurationService configurationService) {
        this.customFieldManager = customFieldManager;
        this.fieldLayoutManager = fieldLayoutManager;
        this.configurationService = configurationService;
    }

    public PeriodType getPeriodType(Issue issue) {
        // valueOf needs the stored option text to equal an enum name exactly. Any other text
        // throws IllegalArgumentException.
        return getValue(issue, VmField.PERIOD_TYPE).map(value -> PeriodType.valueOf(value.toString())).orElse(null);
    }

    /**
     * DAILY: START_DATE to END_DATE; HALF_DAILY: START_DATE with HALF_DAY; HOURLY: START_DATE_TIME
     * with END_TIME_MINUTES minutes. Null when the period type is not set.
     */
    public SelectedPeriodModel getSelectedPeriod(Issue issue) {
        PeriodType periodType = getPeriodType(issue);
        // Without a period type there is no way to tell which date fields apply, so the caller
        // gets null instead of a model.
        if (periodType == null) {
            return null;
        }
        switch (periodType) {
            case HALF_DAILY:
                // An unset HALF_DAY gives a null type, which the half-daily model treats as AM.
                HalfDayType halfDayType = getValue(issue, VmField.HALF_DAY)
                        .map(value -> HalfDayType.valueOf(value.toString())).orElse(null);
                // An unset START_DATE gives a null date. The model keeps it, and its date-time
                // getters then throw NullPointerException.
                return new SelectedPeriodHalfDailyModel(DateConverter.toLocalDate(getDate(issue, VmField.START_DATE)), halfDayType);
            case HOURLY:
                // A missing START_DATE_TIME reaches the hourly model as null, and its constructor
                // then throws NullPointerException.
                LocalDateTime start = DateConverter.toLocalDateTime(getDate(issue, VmField.START_DATE_TIME));
                // END_TIME_MINUTES is passed as the number of minutes after the start. intValue
                // drops any fraction, so 90.5 gives 90, and an unset field gives 0.
                return new SelectedPeriodHourlyModel(start, getNumber(issue, VmField.END_TIME_MINUTES).map(BigDecimal::intValue).orElse(0));
            // DAILY, and any type without its own case, reads START_DATE through END_DATE.
            default:
                return new SelectedPeriodModel(DateConverter.toLocalDate(getDate(issue, VmField.START_DATE)),
                        DateConverter.toLocalDate(getDate(issue, VmField.END_DATE)));
        }
    }

    public Optional<ApplicationUser> getReporter(Issue issue) {
        // The reporter is a built-in issue field rather than a configured custom field, so it is
        // read even when no field ids are configured.
        return Optional.ofNullable(issue.getReporter());
    }

    public Optional<ApplicationUser> getSupervisor(Issue issue) {
        // The cast expects a user value. A configured field holding anything else throws
        // ClassCastException.
        return getValue(issue, VmField.SUPERVISOR).map(ApplicationUser.class::cast);
    }

    public Optional<ApplicationUser> getSubstitute(Issue issue) {
        return getValue(issue, VmField.SUBSTITUTE).map(ApplicationUser.class::cast);
    }

    public Optional<Double> getUsedDays(Issue issue) {
        // doubleValue can lose digits that the BigDecimal held exactly.
        return getNumber(issue, VmField.USED_VACATION_DAYS).map(BigDecimal::doubleValue);
    }

    public Optional<Integer> getUsedMinutes(Issue issue) {
        return getNumber(issue, VmField.USED_VACATION_MINUTES).map(BigDecimal::intValue);
    }

    /**
     * Puts the team names into the Teams field as its labels, replacing what it held.
     */
    public void setTeams(Issue issue, List<TeamModel> teams) {
        CustomField field = getField(VmField.TEAMS);
        // Without a configured Teams field the call does nothing.
        if (field == null) {
            return;
        }
        // An empty team list writes an empty list, which clears the field.
        List<String> teamNames = teams.stream().map(TeamModel::getName).collect(Collectors.toList());
        // The old value comes from the issue object as it is currently loaded.
        ModifiedValue modifiedValue = new ModifiedValue(issue.getCustomFieldValue(field), teamNames);
        // The value is written through the custom field itself rather than through an issue
        // update.
        field.updateValue(fieldLayoutManager.getFieldLayout(issue).getFieldLayoutItem(field), issue, modifiedValue,
                new DefaultIssueChangeHolder());
    }

    private Date getDate(Issue issue, VmField vmField) {
        // A value that is not a Date throws ClassCastException.
        return getValue(issue, vmField).map(Date.class::cast).orElse(null);
    }

    private Optional<BigDecimal> getNumber(Issue issue, VmField vmField) {
        // Parsing the toString form accepts Double, Long and similar values, so 2.5 becomes 2.5.
        // Text that is not a number throws NumberFormatException.
        return getValue(issue, vmField).map(value -> new BigDecimal(value.toString()));
    }

    private Optional<Object> getValue(Issue issue, VmField vmField) {
        CustomField field = getField(vmField);
        // An unconfigured field and an unset value both read as empty.
        return field == null ? Optional.empty() : Optional.ofNullable(issue.getCustomFieldValue(field));
    }

    private CustomField getField(VmField vmField) {
        // The configuration is fetched on every lookup, so changed field ids apply at once. A
        // missing id gives a null field, which callers treat as unconfigured.
        Long fieldId = configurationService.getConfiguration().getFieldId(vmField);
        return fieldId == null ? null : customFieldManager.getCustomFieldObject(fieldId);
    }
}
