/*
 * Reads and writes user vacation definition rows through Active Objects. create and update both go
 * through copy, which moves a model's user id, dates, day limit and vacation kind onto a row and
 * then saves it. The finders filter by user id, by vacation kind id or by both, and return arrays
 * that are empty when no row matches.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.model.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.Query;

import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindEntity;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationDefinitionEntity;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

/**
 * Data access for user vacation definition rows. Single lookups return null when nothing matches.
 */
@Named
public class UserVacationDefinitionDAO {

    private final ActiveObjects activeObjects;

    @Inject
    public UserVacationDefinitionDAO(@ComponentImport ActiveObjects activeObjects) {
        this.activeObjects = activeObjects;
    }

    public UserVacationDefinitionEntity create(UserVacationDefinitionModel model) {
        // create inserts a row first, and copy then fills it and saves it.
        UserVacationDefinitionEntity entity = activeObjects.create(UserVacationDefinitionEntity.class);
        copy(model, entity);
        return entity;
    }

    /**
     * Writes every value of the model except its id; null when no row has the model's id.
     */
    public UserVacationDefinitionEntity update(UserVacationDefinitionModel model) {
        UserVacationDefinitionEntity entity = getById(model.getId());
        if (entity != null) {
            copy(model, entity);
        }
        return entity;
    }

    private void copy(UserVacationDefinitionModel model, UserVacationDefinitionEntity entity) {
        // Requires a non-null user in the model, or this throws before any value is written.
        entity.setUserId(model.getUser().getId());
        entity.setStartDate(DateConverter.toDate(model.getStartDate()));
        entity.setValidThrough(DateConverter.toDate(model.getEndDate()));
        entity.setDayLimit(model.getDayLimit() == null ? null : model.getDayLimit().doubleValue());
        // The kind row is looked up by the type model's id, and a null type clears the link.
        entity.setVacationKind(model.getVacationTypeModel() == null ? null
                : activeObjects.get(VacationKindEntity.class, model.getVacationTypeModel().getId()));
        // The setters above only change the row object; this save is what writes them to the
        // database.
        entity.save();
    }

    public UserVacationDefinitionEntity getById(Integer id) {
        // A null id returns null without calling Active Objects.
        return id == null ? null : activeObjects.get(UserVacationDefinitionEntity.class, id);
    }

    public UserVacationDefinitionEntity[] getAll() {
        return activeObjects.find(UserVacationDefinitionEntity.class);
    }

    public UserVacationDefinitionEntity[] getByUserId(long userId) {
        return activeObjects.find(UserVacationDefinitionEntity.class,
                Query.select().where(UserVacationDefinitionEntity.USER_ID_COLUMN + " = ?", userId));
    }

    public UserVacationDefinitionEntity[] getByVacationKindId(int vacationKindId) {
        return activeObjects.find(UserVacationDefinitionEntity.class,
                Query.select().where(UserVacationDefinitionEntity.VACATION_KIND_ID_COLUMN + " = ?", vacationKindId));
    }

    public UserVacationDefinitionEntity[] getByUserIdAndVacationKindId(long userId, int vacationKindId) {
        // Both ids are bound as parameters, and every matching row is returned, so a user with
        // several definitions of one kind gets all of them.
        return activeObjects.find(UserVacationDefinitionEntity.class,
                Query.select().where(UserVacationDefinitionEntity.USER_ID_COLUMN + " = ? AND "
                        + UserVacationDefinitionEntity.VACATION_KIND_ID_COLUMN + " = ?", userId, vacationKindId));
    }

    public void delete(UserVacationDefinitionEntity... entities) {
        activeObjects.delete(entities);
    }
}
