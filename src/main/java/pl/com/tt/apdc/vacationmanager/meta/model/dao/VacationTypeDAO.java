/*
 * Creates, updates, looks up and deletes vacation type rows, turning a VacationTypeModel into a
 * VacationKindEntity. Create and update share one private copy step that writes every value except
 * the id and the issue type, then saves. Lookups go by row id, by issue type id, or over all rows.
 */
package pl.com.tt.apdc.vacationmanager.meta.model.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.DBParam;
import net.java.ao.Query;

import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDefinitionModel;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindEntity;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

/**
 * Data access for vacation type rows through Active Objects. Single lookups return null when
 * nothing matches, getAll an empty array.
 */
@Named
public class VacationTypeDAO {

    private final ActiveObjects activeObjects;

    @Inject
    public VacationTypeDAO(@ComponentImport ActiveObjects activeObjects) {
        this.activeObjects = activeObjects;
    }

    /**
     * The issue type id goes in at insert because the column is not null and has no setter. copy
     * then sets the rest and saves, so the row is written twice.
     */
    public VacationKindEntity create(VacationTypeModel model) {
        VacationKindEntity entity = activeObjects.create(VacationKindEntity.class,
                new DBParam(VacationKindEntity.ISSUE_TYPE_ID_COLUMN, model.getIssueTypeId()));
        copy(model, entity);
        return entity;
    }

    /**
     * Writes every value of the model except its id and issue type; returns null when no row has
     * the model's id.
     */
    public VacationKindEntity update(VacationTypeModel model) {
        VacationKindEntity entity = getById(model.getId());
        if (entity == null) {
            return null;
        }
        copy(model, entity);
        return entity;
    }

    /**
     * The period columns come from an optional period definition. When the model has none, all
     * three are set to null, so an update also clears any period values saved before.
     */
    private void copy(VacationTypeModel model, VacationKindEntity entity) {
        entity.setName(model.getName());
        entity.setKindType(model.getKindType());
        entity.setHasCarryOver(model.isHasCarryOver());
        entity.setHasDayLimit(model.isHasDayLimit());
        entity.setDefaultDayLimit(model.getDefaultDayLimit());
        entity.setHasEndDate(model.isHasEndDate());
        entity.setUseWorklog(model.isUseWorklog());
        entity.setVacationDocumentPeriodType(model.getVacationDocumentPeriodType());
        PeriodDefinitionModel period = model.getPeriodDefinition();
        entity.setPeriodType(period != null ? period.getType() : null);
        entity.setPeriodValue(period != null ? period.getValue() : null);
        entity.setPeriodStartDate(period != null ? DateConverter.toDate(period.getStartDate()) : null);
        entity.setMinutesCountToChangeToFullDays(model.getMinutesCountToChangeToFullDays());
        entity.setMinutesCountToChangeToHalfDays(model.getMinutesCountToChangeToHalfDays());
        entity.setMinutesCountToGetFromHalfDays(model.getMinutesCountToGetFromHalfDays());
        // Active Objects holds setter changes on the entity until save is called, so without this
        // line none of the copied values would reach the database.
        entity.save();
    }

    public VacationKindEntity getById(int id) {
        return activeObjects.get(VacationKindEntity.class, id);
    }

    public VacationKindEntity getByIssueTypeId(String issueTypeId) {
        VacationKindEntity[] entities = activeObjects.find(VacationKindEntity.class,
                Query.select().where(VacationKindEntity.ISSUE_TYPE_ID_COLUMN + " = ?", issueTypeId));
        // If several rows share an issue type id, only the first that the query returns is used;
        // the query sets no order.
        return entities.length > 0 ? entities[0] : null;
    }

    /**
     * In id order, so types are listed as they were created.
     */
    public VacationKindEntity[] getAll() {
        return activeObjects.find(VacationKindEntity.class, Query.select().order("ID"));
    }

    public void delete(VacationKindEntity entity) {
        activeObjects.delete(entity);
    }

    public void deleteAll() {
        // Finds every row, then removes them all in one delete call; with no rows, the empty array
        // is passed on.
        activeObjects.delete(activeObjects.find(VacationKindEntity.class));
    }
}
