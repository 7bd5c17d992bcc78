/*
 * Maps one vacation type to a row of the Vac_Kind table through Active Objects, with each getter
 * and setter pair naming a column. VacationTypeDAO writes the row: it gives the issue type id when
 * the row is inserted, then sets every other column through the setters and saves. Because of
 * @Preload, the columns are read along with the row when it is loaded, not fetched one by one
 * through the getters.
 */
package pl.com.tt.apdc.vacationmanager.meta.model.ao;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.Table;

import pl.com.tt.apdc.vacationmanager.meta.enums.PeriodDefinitionValueType;
import pl.com.tt.apdc.vacationmanager.meta.enums.VacationDocumentPeriodType;
import pl.com.tt.apdc.vacationmanager.meta.enums.VacationKindType;

/**
 * A vacation type. The period columns are set for recurring types only.
 */
@Preload
@Table("Vac_Kind")
public interface VacationKindEntity extends Entity {

    /**
     * VacationTypeDAO uses this name both as the DBParam on insert and in its lookup query, so it
     * must name the same column that getIssueTypeId reads.
     */
    String ISSUE_TYPE_ID_COLUMN = "ISSUE_TYPE_ID";

    /**
     * Not null and with no setter, so its value can only be given when the row is inserted, as
     * VacationTypeDAO.create does; a later update keeps the issue type the row was created with.
     */
    @NotNull
    String getIssueTypeId();

    String getName();

    void setName(String name);

    VacationKindType getKindType();

    void setKindType(VacationKindType kindType);

    Boolean getHasCarryOver();

    void setHasCarryOver(Boolean hasCarryOver);

    Boolean getHasDayLimit();

    void setHasDayLimit(Boolean hasDayLimit);

    /**
     * The type is boxed, so a row can hold no limit (null) as well as a fractional number of days.
     */
    Double getDefaultDayLimit();

    void setDefaultDayLimit(Double defaultDayLimit);

    Boolean getHasEndDate();

    void setHasEndDate(Boolean hasEndDate);

    Boolean getUseWorklog();

    void setUseWorklog(Boolean useWorklog);

    VacationDocumentPeriodType getVacationDocumentPeriodType();

    void setVacationDocumentPeriodType(VacationDocumentPeriodType vacationDocumentPeriodType);

    PeriodDefinitionValueType getPeriodType();

    void setPeriodType(PeriodDefinitionValueType periodType);

    Integer getPeriodValue();

    void setPeriodValue(Integer periodValue);

    Date getPeriodStartDate();

    void setPeriodStartDate(Date periodStartDate);

    Integer getMinutesCountToChangeToFullDays();

    void setMinutesCountToChangeToFullDays(Integer minutes);

    Integer getMinutesCountToChangeToHalfDays();

    void setMinutesCountToChangeToHalfDays(Integer minutes);

    Integer getMinutesCountToGetFromHalfDays();

    void setMinutesCountToGetFromHalfDays(Integer minutes);
}
