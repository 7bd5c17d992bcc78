/*
 * Creates, looks up and lists holiday schemes through HolidaySchemeDAO, returning
 * HolidaySchemeModel snapshots instead of entities.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.service;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.dao.HolidaySchemeDAO;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean.HolidaySchemeBean;

@Named
public class HolidaySchemeService {

    private final HolidaySchemeDAO holidaySchemeDAO;

    @Inject
    public HolidaySchemeService(HolidaySchemeDAO holidaySchemeDAO) {
        this.holidaySchemeDAO = holidaySchemeDAO;
    }

    /**
     * Only the bean's name is used; its id and holidays are ignored. No duplicate-name check
     * happens here, and isAlreadyExistsWithName offers that separately.
     */
    public HolidaySchemeModel create(HolidaySchemeBean holidaySchemeBean) {
        return new HolidaySchemeModel(holidaySchemeDAO.create(holidaySchemeBean.getName()));
    }

    /**
     * A null id returns empty without a DAO call, and a null from the DAO also maps to empty.
     */
    public Optional<HolidaySchemeModel> getById(Integer id) {
        if (id == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(holidaySchemeDAO.getById(id)).map(HolidaySchemeModel::new);
    }

    public List<HolidaySchemeModel> getAll() {
        return holidaySchemeDAO.getAll().stream().map(HolidaySchemeModel::new).collect(Collectors.toList());
    }

    /**
     * True when the DAO's getByName returns at least one scheme; how names are matched is up to
     * the DAO.
     */
    public boolean isAlreadyExistsWithName(String name) {
        return !holidaySchemeDAO.getByName(name).isEmpty();
    }
}
