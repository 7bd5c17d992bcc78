package pl.com.tt.apdc.vacationmanager.upgrade.ao.v5.db.entity;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.schema.Table;

import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindEntity;

/**
 * User vacation definition table of model 4 and 5: the user is stored by key and the day limit in
 * whole days. Read only by UpgradeTaskV6.
 */
@Table("User_Vac_Def")
public interface UserVacationDefinitionEntityV4 extends Entity {

    String getUserKey();

    Date getStartDate();

    Date getValidThrough();

    Integer getDayLimit();

    VacationKindEntity getVacationKind();
}
