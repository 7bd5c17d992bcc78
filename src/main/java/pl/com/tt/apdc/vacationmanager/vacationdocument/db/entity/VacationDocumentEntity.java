/*
 * Maps one vacation document row in table Vac_Document_V6 for ActiveObjects. @Preload loads all
 * columns together with each entity. The column-name constants serve as DBParam keys and in query
 * strings in the DAO, so they must match the names ActiveObjects derives from the getters, such as
 * START_DATE for getStartDate.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.db.entity;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.Table;

import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;
import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.PeriodType;

@Preload
@Table("Vac_Document_V6")
public interface VacationDocumentEntity extends Entity {

    String ISSUE_ID_COLUMN = "ISSUE_ID";
    String REPORTER_ID_COLUMN = "REPORTER_ID";
    String SUPERVISOR_ID_COLUMN = "SUPERVISOR_ID";
    String PERIOD_TYPE_COLUMN = "PERIOD_TYPE";
    String START_DATE_TIME_COLUMN = "START_DATE";
    String END_DATE_TIME_COLUMN = "END_DATE";
    String CALCULATED_DAYS_COLUMN = "CALCULATED_DAYS";
    String CALCULATED_MINUTES_COLUMN = "CALCULATED_MINUTES";
    String USER_VACATION_INSTANCE_ID_COLUMN = "USER_VACATION_INSTANCE_ID";

    /**
     * Issue id is the only not-null column, so create supplies it as a DBParam when the row is
     * made.
     */
    @NotNull
    Long getIssueId();

    void setIssueId(Long issueId);

    Long getReporterId();

    void setReporterId(Long reporterId);

    Long getSupervisorId();

    void setSupervisorId(Long supervisorId);

    Date getStartDate();

    void setStartDate(Date startDate);

    Date getEndDate();

    void setEndDate(Date endDate);

    Double getCalculatedDays();

    void setCalculatedDays(Double calculatedDays);

    Integer getCalculatedMinutes();

    void setCalculatedMinutes(Integer minutes);

    PeriodType getPeriodType();

    void setPeriodType(PeriodType periodType);

    /**
     * Stored as the USER_VACATION_INSTANCE_ID column, which the DAO joins on in getByInstanceId
     * and getByIssueId.
     */
    UserVacationInstanceEntity getUserVacationInstance();

    void setUserVacationInstance(UserVacationInstanceEntity userVacationInstance);
}
