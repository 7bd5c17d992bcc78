package pl.com.tt.apdc.vacationmanager.upgrade.ao.v6.db.entity;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.schema.Table;

/**
 * The user vacation definition table that model 5 started with the user stored by id. Model 6
 * replaces it by UserVacationDefinitionEntity, so UpgradeTaskV6 only empties it.
 */
@Table("User_Vac_Def_V5")
public interface UserVacationDefinitionEntityV5 extends Entity {

    Long getUserId();

    Date getStartDate();

    Date getValidThrough();

    Double getDayLimit();
}
