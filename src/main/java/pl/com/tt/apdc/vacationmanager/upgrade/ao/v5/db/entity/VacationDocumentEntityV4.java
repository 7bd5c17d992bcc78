/*
 * Active Objects mapping of the older vacation document table: getters only, for the issue,
 * reporter and supervisor ids, the period type and dates, the calculated days and minutes, and the
 * linked instance row.
 */
package pl.com.tt.apdc.vacationmanager.upgrade.ao.v5.db.entity;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.schema.Table;

import pl.com.tt.apdc.vacationmanager.vacationdocument.enums.PeriodType;

/**
 * Vacation document table of model 4 and 5. Read only by UpgradeTaskV6.
 */
@Table("Vac_Document")
public interface VacationDocumentEntityV4 extends Entity {

    Long getIssueId();

    Long getReporterId();

    Long getSupervisorId();

    PeriodType getPeriodType();

    Date getStartDate();

    Date getEndDate();

    Double getCalculatedDays();

    Integer getCalculatedMinutes();

    UserVacationInstanceEntityV4 getUserVacationInstance();
}
