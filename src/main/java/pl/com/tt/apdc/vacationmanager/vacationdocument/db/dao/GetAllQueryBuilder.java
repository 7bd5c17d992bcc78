/*
 * Turns VacationDocumentEntitySearchParams into an Active Objects Query. Each non-null filter adds
 * one SQL condition and its bound value, at the same position in two parallel lists. The
 * conditions are then joined with AND.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.db.dao;

import java.util.ArrayList;
import java.util.List;

import net.java.ao.Query;

import pl.com.tt.apdc.vacationmanager.vacationdocument.db.entity.VacationDocumentEntity;

/**
 * Builds the query of VacationDocumentDAO.search: the given filters joined by AND, as ?
 * parameters, ordered by start date.
 */
final class GetAllQueryBuilder {

    /**
     * conditions and params grow together, so the nth ? is bound to the nth value.
     */
    private final List<String> conditions = new ArrayList<>();
    private final List<Object> params = new ArrayList<>();

    private GetAllQueryBuilder() {
    }

    static Query buildFrom(VacationDocumentEntitySearchParams searchParams) {
        GetAllQueryBuilder builder = new GetAllQueryBuilder();
        builder.add(VacationDocumentEntity.REPORTER_ID_COLUMN + " = ?", searchParams.getReporterId());
        builder.add(VacationDocumentEntity.SUPERVISOR_ID_COLUMN + " = ?", searchParams.getSupervisorId());
        builder.add(VacationDocumentEntity.USER_VACATION_INSTANCE_ID_COLUMN + " = ?", searchParams.getUserVacationInstanceId());
        // The enum is bound as its name string.
        builder.add(VacationDocumentEntity.PERIOD_TYPE_COLUMN + " = ?",
                searchParams.getPeriodType() == null ? null : searchParams.getPeriodType().name());
        // Overlap test: a document matches when it ends on or after the range start and starts on
        // or before the range end. Either bound may be null, which leaves that side open.
        builder.add(VacationDocumentEntity.END_DATE_TIME_COLUMN + " >= ?", searchParams.getStartDate());
        builder.add(VacationDocumentEntity.START_DATE_TIME_COLUMN + " <= ?", searchParams.getEndDate());

        Query query = Query.select().order(VacationDocumentEntity.START_DATE_TIME_COLUMN + " ASC");
        // With no filters, no where clause is set and every row is returned, still ordered by
        // start.
        if (!builder.conditions.isEmpty()) {
            query.where(String.join(" AND ", builder.conditions), builder.params.toArray());
        }
        return query;
    }

    private void add(String condition, Object value) {
        if (value != null) {
            conditions.add(condition);
            params.add(value);
        }
    }
}
