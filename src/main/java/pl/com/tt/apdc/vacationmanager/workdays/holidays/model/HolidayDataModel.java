/*
 * Immutable snapshot of one HolidayDataEntity, with every value read once in the constructor, so
 * callers get a LocalDate instead of the entity's java.util.Date.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.model;

import java.time.LocalDate;

import lombok.Value;

import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.entity.HolidayDataEntity;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidayDataService;

@Value
public class HolidayDataModel {

    Integer id;
    LocalDate date;
    HolidayDataService.HolidayType type;
    String name;

    public HolidayDataModel(HolidayDataEntity entity) {
        this.id = entity.getID();
        // DateConverter turns the stored Date into a LocalDate; the entity itself is not kept.
        this.date = DateConverter.toLocalDate(entity.getHolidayDate());
        this.type = entity.getType();
        this.name = entity.getName();
    }
}
