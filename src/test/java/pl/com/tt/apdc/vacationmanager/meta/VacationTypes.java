/*
 * Test helpers that create a vacation type through VacationTypeManager, assign it to a user
 * through UserVacationManager, and read audit records. Tests call create first and pass the
 * returned model to giveTo. The audit helpers cast AuditingManager to StandinAuditing, so they
 * work only when StandinJira supplies that class.
 */
package pl.com.tt.apdc.vacationmanager.meta;

import com.atlassian.jira.auditing.AuditingManager;
import com.atlassian.jira.auditing.RecordRequest;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import pl.com.tt.apdc.vacationmanager.meta.bean.VacationTypeCreateBean;
import pl.com.tt.apdc.vacationmanager.meta.enums.VacationKindType;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationTypeManager;
import pl.com.tt.apdc.vacationmanager.uservacation.UserVacationManager;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import standin.StandinAuditing;
import standin.StandinJira;

/** Set-up and look-ups shared by the vacation type tests. */
public final class VacationTypes {

    private VacationTypes() {
    }

    /** A one-time type with a 10 day limit, made as the add action makes it. */
    public static VacationTypeModel create(StandinJira jira, String name) {
        VacationTypeCreateBean bean = new VacationTypeCreateBean();
        bean.setName(name);
        bean.setKindType(VacationKindType.ONE_TIME);
        bean.setHasDayLimit(true);
        bean.setDefaultDayLimit(10.0);
        return jira.getComponent(VacationTypeManager.class).createAndAddToScreen(bean);
    }

    /**
     * The user must exist in StandinJira. The definition always starts on 2024-01-01 with a 10 day
     * limit, whatever the type's default, so the 2024 ranges used by the statistics tests cover
     * it.
     */
    public static void giveTo(StandinJira jira, String userName, VacationTypeModel type) {
        jira.getComponent(UserVacationManager.class).addVacationDefinitionToUser(UserVacationDefinitionModel.builder()
                .user(jira.user(userName)).startDate(LocalDate.of(2024, 1, 1)).dayLimit(BigDecimal.TEN)
                .vacationTypeModel(type).build());
    }

    public static List<RecordRequest> audit(StandinJira jira) {
        // The cast fails with ClassCastException if AuditingManager is any other implementation.
        return ((StandinAuditing) jira.getComponent(AuditingManager.class)).getRecords();
    }

    public static List<String> auditSummaries(StandinJira jira) {
        // Stream.toList gives an unmodifiable list, so callers cannot add or remove summaries.
        return audit(jira).stream().map(RecordRequest::getSummary).toList();
    }
}
