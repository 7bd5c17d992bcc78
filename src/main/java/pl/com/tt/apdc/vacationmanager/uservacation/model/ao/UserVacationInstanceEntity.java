/*
 * Active Objects mapping of the current instance table. It has getters and setters for a period's
 * dates and for its entitled, carry-over, available and used balances, with days as Double and
 * minutes as Integer.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.model.ao;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.Table;

/**
 * One period of a user vacation definition with its balance of days and minutes.
 */
@Preload
@Table("User_Vac_Inst_V6")
public interface UserVacationInstanceEntity extends Entity {

    /**
     * Column names used in raw query strings: the DAO filters on the definition column and orders
     * by period start.
     */
    String PERIOD_START_DATE_COLUMN = "PERIOD_START_DATE";
    String PERIOD_END_DATE_COLUMN = "PERIOD_END_DATE";
    String USER_VACATION_DEFINITION_ID_COLUMN = "USER_VACATION_DEFINITION_ID";

    Date getPeriodStartDate();

    void setPeriodStartDate(Date periodStartDate);

    Date getPeriodEndDate();

    void setPeriodEndDate(Date periodEndDate);

    Double getEntitledDays();

    void setEntitledDays(Double entitledDays);

    Double getCarryOverDays();

    void setCarryOverDays(Double carryOverDays);

    Integer getCarryOverMinutes();

    void setCarryOverMinutes(Integer carryOverMinutes);

    Double getAvailableDays();

    void setAvailableDays(Double availableDays);

    Integer getAvailableMinutes();

    void setAvailableMinutes(Integer availableMinutes);

    Double getUsedDays();

    void setUsedDays(Double usedDays);

    Integer getUsedMinutes();

    void setUsedMinutes(Integer usedMinutes);

    /**
     * There is no setter, so the DAO sets the definition link once, by column name, when it
     * creates the row.
     */
    UserVacationDefinitionEntity getUserVacationDefinition();
}
