/*
 * Creates and queries holiday rows through Active Objects. Every read filters by holiday scheme
 * and sorts by holiday date, then by ID, so holidays on the same date come back in a stable order.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.db.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.DBParam;
import net.java.ao.Query;

import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.entity.HolidayDataEntity;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidayDataService.HolidayType;

@Named
public class HolidayDataDAO {

    /**
     * ID breaks ties between rows with the same date, so repeated queries list them in the same
     * order.
     */
    private static final String ORDER = HolidayDataEntity.HOLIDAY_DATE_COLUMN + ", ID";

    private final ActiveObjects activeObjects;

    @Inject
    public HolidayDataDAO(@ComponentImport ActiveObjects activeObjects) {
        this.activeObjects = activeObjects;
    }

    /**
     * Nothing checks for an existing holiday on the same date, so two calls make two rows. Queries
     * match the type by its name.
     */
    public HolidayDataEntity create(Integer holidaySchemeId, Date date, HolidayType type, String name) {
        return activeObjects.create(HolidayDataEntity.class,
                new DBParam(HolidayDataEntity.HOLIDAY_SCHEME_ID_COLUMN, holidaySchemeId),
                new DBParam(HolidayDataEntity.HOLIDAY_DATE_COLUMN, date),
                new DBParam(HolidayDataEntity.TYPE_COLUMN, type),
                new DBParam("NAME", name));
    }

    public List<HolidayDataEntity> getByScheme(Integer holidaySchemeId) {
        // Arrays.asList wraps the result array in a fixed-size list: set works, but add and remove
        // throw.
        return Arrays.asList(activeObjects.find(HolidayDataEntity.class, Query.select()
                .where(HolidayDataEntity.HOLIDAY_SCHEME_ID_COLUMN + " = ?", holidaySchemeId)
                .order(ORDER)));
    }

    public List<HolidayDataEntity> getByType(Integer holidaySchemeId, HolidayType type) {
        return Arrays.asList(activeObjects.find(HolidayDataEntity.class, Query.select()
                .where(HolidayDataEntity.HOLIDAY_SCHEME_ID_COLUMN + " = ? AND " + HolidayDataEntity.TYPE_COLUMN + " = ?",
                        holidaySchemeId, type.name())
                .order(ORDER)));
    }

    /**
     * BETWEEN includes both start and end, and the values are compared as full Dates including
     * their time of day.
     */
    public List<HolidayDataEntity> getByTypeBetween(Integer holidaySchemeId, HolidayType type, Date start, Date end) {
        return Arrays.asList(activeObjects.find(HolidayDataEntity.class, Query.select()
                .where(HolidayDataEntity.HOLIDAY_SCHEME_ID_COLUMN + " = ? AND " + HolidayDataEntity.TYPE_COLUMN
                                + " = ? AND " + HolidayDataEntity.HOLIDAY_DATE_COLUMN + " BETWEEN ? AND ?",
                        holidaySchemeId, type.name(), start, end)
                .order(ORDER)));
    }
}
