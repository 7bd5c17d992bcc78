/*
 * Active Objects entity for one holiday row in table Vac_Holiday_Data, tied to a holiday scheme;
 * the constants give the database column names for its scheme, date and type.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.db.entity;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.schema.Table;

import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidayDataService;

@Table("Vac_Holiday_Data")
public interface HolidayDataEntity extends Entity {

    String HOLIDAY_SCHEME_ID_COLUMN = "HOLIDAY_SCHEME_ID";
    String HOLIDAY_DATE_COLUMN = "HOLIDAY_DATE";
    String TYPE_COLUMN = "TYPE";

    HolidaySchemeEntity getHolidayScheme();

    Date getHolidayDate();

    HolidayDataService.HolidayType getType();

    String getName();
}
