/*
 * Creates, fetches and lists holiday schemes through Active Objects, keyed by id or matched by
 * name.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.db.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.DBParam;
import net.java.ao.Query;

import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.entity.HolidaySchemeEntity;

@Named
public class HolidaySchemeDAO {

    private final ActiveObjects activeObjects;

    @Inject
    public HolidaySchemeDAO(@ComponentImport ActiveObjects activeObjects) {
        this.activeObjects = activeObjects;
    }

    public HolidaySchemeEntity create(String name) {
        // Nothing here stops two schemes from sharing a name, so getByName returns every match.
        return activeObjects.create(HolidaySchemeEntity.class, new DBParam(HolidaySchemeEntity.NAME_COLUMN, name));
    }

    public HolidaySchemeEntity getById(Integer id) {
        return activeObjects.get(HolidaySchemeEntity.class, id);
    }

    public List<HolidaySchemeEntity> getAll() {
        // Sorting by ID keeps the list order independent of how the database returns rows.
        return Arrays.asList(activeObjects.find(HolidaySchemeEntity.class, Query.select().order("ID")));
    }

    public List<HolidaySchemeEntity> getByName(String name) {
        // No order is given, so matches come back in whatever order the database uses.
        return Arrays.asList(activeObjects.find(HolidaySchemeEntity.class,
                Query.select().where(HolidaySchemeEntity.NAME_COLUMN + " = ?", name)));
    }
}
