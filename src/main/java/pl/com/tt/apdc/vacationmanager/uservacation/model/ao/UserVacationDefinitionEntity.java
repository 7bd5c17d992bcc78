package pl.com.tt.apdc.vacationmanager.uservacation.model.ao;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.Table;

import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindEntity;

/**
 * A vacation type given to a user from a start date, until validThrough (null: open end), with a
 * day limit per instance.
 */
@Preload
@Table("User_Vac_Def_V6")
public interface UserVacationDefinitionEntity extends Entity {

    String USER_ID_COLUMN = "USER_ID";
    String VACATION_KIND_ID_COLUMN = "VACATION_KIND_ID";

    Long getUserId();

    void setUserId(Long userId);

    Date getStartDate();

    void setStartDate(Date startDate);

    Date getValidThrough();

    void setValidThrough(Date validThrough);

    Double getDayLimit();

    void setDayLimit(Double dayLimit);

    VacationKindEntity getVacationKind();

    void setVacationKind(VacationKindEntity vacationKind);
}
