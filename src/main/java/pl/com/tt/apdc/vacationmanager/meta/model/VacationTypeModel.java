/*
 * Holds one vacation type in memory, built in one of two ways. The constructor reads a stored
 * VacationKindEntity, resolves the issue type by id through IssueTypeManager, turns nullable
 * Boolean flags into primitives, and builds a period definition only when the entity has a period
 * type. VacationTypeModelBuilder fills a fresh instance through the Lombok setters for a type that
 * is not stored yet. Beans, audit values and period calculations read the getters, so the fields
 * must stay consistent with both paths.
 */
package pl.com.tt.apdc.vacationmanager.meta.model;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.issuetype.IssueType;

import java.time.LocalDate;

import lombok.Data;
import lombok.NoArgsConstructor;
import pl.com.tt.apdc.vacationmanager.meta.enums.PeriodDefinitionValueType;
import pl.com.tt.apdc.vacationmanager.meta.enums.VacationDocumentPeriodType;
import pl.com.tt.apdc.vacationmanager.meta.enums.VacationKindType;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindEntity;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

/**
 * A stored vacation type with its Jira issue type (null when that issue type no longer exists).
 * The period definition is null for types that are not recurring.
 */
@Data
@NoArgsConstructor
public class VacationTypeModel {

    /**
     * Primitive, so a model from the builder has id 0 until one is set.
     */
    private int id;
    private String name;
    private String issueTypeId;
    /**
     * Resolved once, when the model is built from the entity, and not refreshed afterwards.
     */
    private IssueType issueType;
    private VacationKindType kindType;
    /**
     * Primitive flags: a missing value can only be read as false.
     */
    private boolean hasCarryOver;
    private boolean hasDayLimit;
    private Double defaultDayLimit;
    private boolean hasEndDate;
    private boolean useWorklog;
    private VacationDocumentPeriodType vacationDocumentPeriodType;
    private PeriodDefinitionModel periodDefinition;
    private Integer minutesCountToChangeToFullDays;
    private Integer minutesCountToChangeToHalfDays;
    private Integer minutesCountToGetFromHalfDays;

    public VacationTypeModel(VacationKindEntity entity, IssueTypeManager issueTypeManager) {
        this.id = entity.getID();
        this.name = entity.getName();
        this.issueTypeId = entity.getIssueTypeId();
        this.issueType = issueTypeManager.getIssueType(entity.getIssueTypeId());
        this.kindType = entity.getKindType();
        // Boolean.TRUE.equals maps both null and FALSE to false.
        this.hasCarryOver = Boolean.TRUE.equals(entity.getHasCarryOver());
        this.hasDayLimit = Boolean.TRUE.equals(entity.getHasDayLimit());
        this.defaultDayLimit = entity.getDefaultDayLimit();
        this.hasEndDate = Boolean.TRUE.equals(entity.getHasEndDate());
        this.useWorklog = Boolean.TRUE.equals(entity.getUseWorklog());
        this.vacationDocumentPeriodType = entity.getVacationDocumentPeriodType();
        // Only the period type is checked. Value and start date are passed through as stored, and
        // the start date is converted by DateConverter.
        if (entity.getPeriodType() != null) {
            this.periodDefinition = new PeriodDefinitionModel(entity.getPeriodType(), entity.getPeriodValue(),
                    DateConverter.toLocalDate(entity.getPeriodStartDate()));
        }
        this.minutesCountToChangeToFullDays = entity.getMinutesCountToChangeToFullDays();
        this.minutesCountToChangeToHalfDays = entity.getMinutesCountToChangeToHalfDays();
        this.minutesCountToGetFromHalfDays = entity.getMinutesCountToGetFromHalfDays();
    }

    /**
     * Builds a type that is not stored yet. Unset flags, and flags set to null, are false.
     */
    public static class VacationTypeModelBuilder {

        /**
         * Each builder holds one instance, and build returns that same instance, so setters called
         * after build still change the returned model.
         */
        private final VacationTypeModel model = new VacationTypeModel();

        public VacationTypeModelBuilder setIssueTypeId(String issueTypeId) {
            model.setIssueTypeId(issueTypeId);
            return this;
        }

        public VacationTypeModelBuilder setName(String name) {
            model.setName(name);
            return this;
        }

        public VacationTypeModelBuilder setKindType(VacationKindType kindType) {
            model.setKindType(kindType);
            return this;
        }

        /**
         * A null argument sets false, matching the entity constructor.
         */
        public VacationTypeModelBuilder setHasCarryOver(Boolean hasCarryOver) {
            model.setHasCarryOver(Boolean.TRUE.equals(hasCarryOver));
            return this;
        }

        public VacationTypeModelBuilder setHasDayLimit(Boolean hasDayLimit) {
            model.setHasDayLimit(Boolean.TRUE.equals(hasDayLimit));
            return this;
        }

        public VacationTypeModelBuilder setDefaultDayLimit(Double defaultDayLimit) {
            model.setDefaultDayLimit(defaultDayLimit);
            return this;
        }

        public VacationTypeModelBuilder setHasEndDate(Boolean hasEndDate) {
            model.setHasEndDate(Boolean.TRUE.equals(hasEndDate));
            return this;
        }

        public VacationTypeModelBuilder setUseWorklog(Boolean useWorklog) {
            model.setUseWorklog(Boolean.TRUE.equals(useWorklog));
            return this;
        }

        public VacationTypeModelBuilder setVacationDocumentPeriodType(VacationDocumentPeriodType periodType) {
            model.setVacationDocumentPeriodType(periodType);
            return this;
        }

        /**
         * Always creates a definition from the arguments as given, so after any call the period
         * definition is non-null even if the arguments are null.
         */
        public VacationTypeModelBuilder setPeriod(PeriodDefinitionValueType type, Integer value, LocalDate startDate) {
            model.setPeriodDefinition(new PeriodDefinitionModel(type, value, startDate));
            return this;
        }

        public VacationTypeModel build() {
            return model;
        }
    }
}
