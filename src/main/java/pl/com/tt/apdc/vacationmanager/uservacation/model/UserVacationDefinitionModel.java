package pl.com.tt.apdc.vacationmanager.uservacation.model;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationDefinitionEntity;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

/**
 * A vacation type given to a user from startDate until endDate (null: open end), with the days
 * each of its instances is entitled to.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UserVacationDefinitionModel {

    private Integer id;
    private ApplicationUser user;
    private LocalDate startDate;
    private LocalDate endDate;
    private BigDecimal dayLimit;
    private VacationTypeModel vacationTypeModel;

    /**
     * The user is null when no user has the stored id any more, the type null when the row has
     * none.
     */
    public UserVacationDefinitionModel(UserVacationDefinitionEntity entity, UserManager userManager,
                                       IssueTypeManager issueTypeManager) {
        this.id = entity.getID();
        this.user = entity.getUserId() == null ? null : userManager.getUserById(entity.getUserId()).orElse(null);
        this.startDate = DateConverter.toLocalDate(entity.getStartDate());
        this.endDate = DateConverter.toLocalDate(entity.getValidThrough());
        this.dayLimit = entity.getDayLimit() == null ? null : BigDecimal.valueOf(entity.getDayLimit());
        this.vacationTypeModel = entity.getVacationKind() == null ? null
                : new VacationTypeModel(entity.getVacationKind(), issueTypeManager);
    }
}
