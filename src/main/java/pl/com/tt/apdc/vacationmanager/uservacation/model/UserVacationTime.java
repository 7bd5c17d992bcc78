/*
 * Immutable snapshot of one user's vacation balance for a date range, built through the Lombok
 * builder. Day amounts are BigDecimal, so they can hold fractional days, while minute amounts are
 * plain ints.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.model;

import com.atlassian.jira.user.ApplicationUser;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class UserVacationTime {
    private final ApplicationUser user;
    private final LocalDate start;
    private final LocalDate end;
    private final BigDecimal availableDays;
    private final int availableMinutes;
    private final BigDecimal entitledDays;
    private final BigDecimal carryOverDays;
    private final BigDecimal usedDays;
    private final int usedMinutes;
}
