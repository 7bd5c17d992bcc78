/*
 * Active Objects mapping of the older user vacation instance table: getters only, for a period's
 * start and end dates, its entitled, carry-over, available and used days and minutes, and its
 * definition row.
 */
package pl.com.tt.apdc.vacationmanager.upgrade.ao.v5.db.entity;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.schema.Table;

/**
 * User vacation instance table of model 4 and 5. Read only by UpgradeTaskV6.
 */
@Table("User_Vac_Inst")
public interface UserVacationInstanceEntityV4 extends Entity {

    Date getPeriodStartDate();

    Date getPeriodEndDate();

    Double getEntitledDays();

    Double getCarryOverDays();

    Integer getCarryOverMinutes();

    Double getAvailableDays();

    Integer getAvailableMinutes();

    Double getUsedDays();

    Integer getUsedMinutes();

    UserVacationDefinitionEntityV4 getUserVacationDefinition();
}
