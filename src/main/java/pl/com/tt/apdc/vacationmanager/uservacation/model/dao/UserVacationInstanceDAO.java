/*
 * Reads and writes user vacation instance rows through Active Objects. create inserts a row with
 * its definition id already set, and copy then writes the period and balances and saves it; update
 * reuses copy on an existing row. The finders select by definition, ordered by period start, or by
 * vacation kind through a join with the definition table. updateAvailableTimeForVacationKind runs
 * a strategy over that second set.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.model.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.DBParam;
import net.java.ao.Query;

import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationDefinitionEntity;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;
import pl.com.tt.apdc.vacationmanager.uservacation.service.uservacationinstance.AvailableTimeUpdateStrategy;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

/**
 * Data access for user vacation instance rows. Single lookups return null when nothing matches.
 */
@Named
public class UserVacationInstanceDAO {

    private final ActiveObjects activeObjects;

    @Inject
    public UserVacationInstanceDAO(@ComponentImport ActiveObjects activeObjects) {
        this.activeObjects = activeObjects;
    }

    public UserVacationInstanceEntity create(UserVacationInstanceModel model) {
        // The definition id is given as a DBParam when the row is inserted because the entity has
        // no setter for it, so the model's definition must already have an id.
        UserVacationInstanceEntity entity = activeObjects.create(UserVacationInstanceEntity.class,
                new DBParam(UserVacationInstanceEntity.USER_VACATION_DEFINITION_ID_COLUMN,
                        model.getUserVacationDefinitionModel().getId()));
        copy(model, entity);
        return entity;
    }

    /**
     * Writes every value of the model except its id and definition; null when no row has the
     * model's id.
     */
    public UserVacationInstanceEntity update(UserVacationInstanceModel model) {
        UserVacationInstanceEntity entity = getById(model.getId());
        if (entity != null) {
            copy(model, entity);
        }
        return entity;
    }

    private void copy(UserVacationInstanceModel model, UserVacationInstanceEntity entity) {
        entity.setPeriodStartDate(DateConverter.toDate(model.getPeriodStartDate()));
        entity.setPeriodEndDate(DateConverter.toDate(model.getPeriodEndDate()));
        // Every BigDecimal balance must be non-null because doubleValue is called on it.
        entity.setEntitledDays(model.getEntitledDays().doubleValue());
        entity.setCarryOverDays(model.getCarryOverDays().doubleValue());
        entity.setCarryOverMinutes(model.getCarryOverMinutes());
        entity.setAvailableDays(model.getAvailableDays().doubleValue());
        entity.setAvailableMinutes(model.getAvailableMinutes());
        entity.setUsedDays(model.getUsedDays().doubleValue());
        entity.setUsedMinutes(model.getUsedMinutes());
        // A single save writes all the values set above.
        entity.save();
    }

    public UserVacationInstanceEntity getById(Integer id) {
        // A null id returns null without calling Active Objects.
        return id == null ? null : activeObjects.get(UserVacationInstanceEntity.class, id);
    }

    public UserVacationInstanceEntity[] getAll() {
        return activeObjects.find(UserVacationInstanceEntity.class);
    }

    /**
     * Ordered by period start, earliest first.
     */
    public UserVacationInstanceEntity[] getByDefinitionId(int definitionId) {
        // Only rows whose definition column equals the given id are returned, and for one
        // definition the period starting earliest comes first.
        return activeObjects.find(UserVacationInstanceEntity.class,
                Query.select().where(UserVacationInstanceEntity.USER_VACATION_DEFINITION_ID_COLUMN + " = ?", definitionId)
                        .order(UserVacationInstanceEntity.PERIOD_START_DATE_COLUMN + " ASC"));
    }

    public UserVacationInstanceEntity[] getByVacationKindId(int vacationKindId) {
        // The aliases INST and DEF let the join condition and the where clause name each table. An
        // instance is returned only when its definition row has the given vacation kind id.
        return activeObjects.find(UserVacationInstanceEntity.class,
                Query.select().alias(UserVacationInstanceEntity.class, "INST")
                        .alias(UserVacationDefinitionEntity.class, "DEF")
                        .join(UserVacationDefinitionEntity.class,
                                "INST." + UserVacationInstanceEntity.USER_VACATION_DEFINITION_ID_COLUMN + " = DEF.ID")
                        .where("DEF." + UserVacationDefinitionEntity.VACATION_KIND_ID_COLUMN + " = ?", vacationKindId));
    }

    /**
     * Applies the strategy to every instance of the vacation type and stores them.
     */
    public void updateAvailableTimeForVacationKind(int vacationKindId, AvailableTimeUpdateStrategy strategy) {
        Arrays.stream(getByVacationKindId(vacationKindId)).forEach(instance -> {
            // The strategy changes each row object in memory, and the save right after it writes
            // that row, one row at a time. An exception part-way through leaves the earlier rows
            // already saved.
            strategy.apply(instance);
            instance.save();
        });
    }

    public void delete(UserVacationInstanceEntity... entities) {
        activeObjects.delete(entities);
    }
}
