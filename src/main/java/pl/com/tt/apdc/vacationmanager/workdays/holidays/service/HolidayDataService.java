/*
 * Creates and reads holiday rows through HolidayDataDAO and turns each entity into a
 * HolidayDataModel. Every query is keyed only by the scheme's id. Date-range lookups split by
 * type: ONE_TIME holidays are range-filtered by the DAO. YEARLY holidays are fetched by type and
 * then filtered here by matching their month and day against every year the range touches.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.service;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.dao.HolidayDataDAO;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.entity.HolidayDataEntity;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidayDataModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;

@Named
public class HolidayDataService {

    /** YEARLY: on the month and day of its date every year. */
    public enum HolidayType {
        YEARLY,
        ONE_TIME
    }

    private final HolidayDataDAO holidayDataDAO;

    @Inject
    public HolidayDataService(HolidayDataDAO holidayDataDAO) {
        this.holidayDataDAO = holidayDataDAO;
    }

    /**
     * The LocalDate is converted to java.util.Date for storage, and the created entity is wrapped
     * so that the returned model carries the id the entity reports.
     */
    public HolidayDataModel create(HolidaySchemeModel scheme, LocalDate date, HolidayType type, String name) {
        return new HolidayDataModel(holidayDataDAO.create(scheme.getId(), DateConverter.toDate(date), type, name));
    }

    public List<HolidayDataModel> getAll(HolidaySchemeModel scheme) {
        return toModels(holidayDataDAO.getByScheme(scheme.getId()));
    }

    public List<HolidayDataModel> getByType(HolidaySchemeModel scheme, HolidayType type) {
        return toModels(holidayDataDAO.getByType(scheme.getId(), type));
    }

    /** Both dates inclusive; a YEARLY holiday (with its stored date) when its month and day fall in the range. */
    public List<HolidayDataModel> getByDate(HolidaySchemeModel scheme, LocalDate startDate, LocalDate endDate,
                                            HolidayType type) {
        // ONE_TIME holidays have fixed dates, so the range test is left to the DAO; YEARLY falls
        // through to the in-memory month-and-day filter below.
        if (type == HolidayType.ONE_TIME) {
            return toModels(holidayDataDAO.getByTypeBetween(scheme.getId(), type, DateConverter.toDate(startDate),
                    DateConverter.toDate(endDate)));
        }
        return getByType(scheme, type).stream()
                .filter(holiday -> fallsBetween(holiday.getDate(), startDate, endDate))
                .collect(Collectors.toList());
    }

    /**
     * Moves the holiday's month and day into each year from startDate's to endDate's and tests
     * both bounds inclusively. Example: 2020-12-25 against 2023-12-01..2024-01-10 tries
     * 2023-12-25, which is inside, so the result is true. withYear turns 02-29 into 02-28 in a
     * non-leap year.
     */
    private boolean fallsBetween(LocalDate yearlyDate, LocalDate startDate, LocalDate endDate) {
        // If startDate is after endDate, no date can pass both bounds, so the result is false.
        for (int year = startDate.getYear(); year <= endDate.getYear(); year++) {
            LocalDate date = yearlyDate.withYear(year);
            if (!date.isBefore(startDate) && !date.isAfter(endDate)) {
                return true;
            }
        }
        return false;
    }

    private List<HolidayDataModel> toModels(List<HolidayDataEntity> entities) {
        return entities.stream().map(HolidayDataModel::new).collect(Collectors.toList());
    }
}
