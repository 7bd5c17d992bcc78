/*
 * Immutable id-and-name snapshot of a HolidaySchemeEntity, read once in the constructor.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.model;

import lombok.Value;

import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.entity.HolidaySchemeEntity;

@Value
public class HolidaySchemeModel {

    Integer id;
    String name;

    public HolidaySchemeModel(HolidaySchemeEntity entity) {
        this.id = entity.getID();
        this.name = entity.getName();
    }
}
