/*
 * Immutable base of vacation documents, built with Lombok's SuperBuilder. Subclasses decide the
 * status and may add fields. Fields are read through generated getters, except the substitute,
 * which is returned as an Optional because it may be unset.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.model.vacationdocument;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

import java.math.BigDecimal;
import java.util.Optional;

import lombok.Getter;
import lombok.experimental.SuperBuilder;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.VacationDocumentStatus;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.selectedperiod.SelectedPeriodModel;

/**
 * A vacation request: its Jira issue, people, vacation type, selected period and the days and
 * minutes calculated for it.
 */
@Getter
@SuperBuilder
public abstract class VacationDocumentModel {

    private final Issue issue;
    private final ApplicationUser reporter;
    private final ApplicationUser supervisor;
    private final ApplicationUser substitute;
    private final VacationTypeModel vacationType;
    private final SelectedPeriodModel selectedPeriod;
    /**
     * BigDecimal lets the day count hold fractions. calculatedMinutes is a primitive, so it is 0
     * when the builder leaves it unset.
     */
    private final BigDecimal calculatedDays;
    private final int calculatedMinutes;

    public abstract VacationDocumentStatus getStatus();

    public Optional<ApplicationUser> getSubstitute() {
        return Optional.ofNullable(substitute);
    }
}
