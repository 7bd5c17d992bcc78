/*
 * Flattens a VacationTypeModel into a JAXB bean with field access, so REST requests and responses
 * use these field names. The flags are Boolean wrappers, so a request may leave them out as null.
 * Values built from a model never have null flags, because the model holds primitives.
 */
package pl.com.tt.apdc.vacationmanager.meta.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.NoArgsConstructor;
import pl.com.tt.apdc.vacationmanager.meta.enums.VacationDocumentPeriodType;
import pl.com.tt.apdc.vacationmanager.meta.enums.VacationKindType;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;

/**
 * A vacation type as REST and the views' JSON carry it. The period definition is null for types
 * that are not recurring.
 */
@XmlRootElement(name = "VacationType")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
public class VacationTypeBean {

    /**
     * Integer, so a bean sent for a type not yet stored can leave it null.
     */
    private Integer id;
    private String name;
    private String issueTypeId;
    private VacationKindType kindType;
    private Boolean hasCarryOver;
    private Boolean hasDayLimit;
    private Double defaultDayLimit;
    private Boolean hasEndDate;
    private Boolean useWorklog;
    private VacationDocumentPeriodType vacationDocumentPeriodType;
    private PeriodDefinitionBean periodDefinition;
    private Integer minutesCountToChangeToFullDays;
    private Integer minutesCountToChangeToHalfDays;
    private Integer minutesCountToGetFromHalfDays;

    /**
     * Copies the issue type's id only; the resolved IssueType object stays in the model.
     */
    public VacationTypeBean(VacationTypeModel model) {
        this.id = model.getId();
        this.name = model.getName();
        this.issueTypeId = model.getIssueTypeId();
        this.kindType = model.getKindType();
        // The model's primitive booleans are autoboxed, so these four flags are never null here.
        this.hasCarryOver = model.isHasCarryOver();
        this.hasDayLimit = model.isHasDayLimit();
        this.defaultDayLimit = model.getDefaultDayLimit();
        this.hasEndDate = model.isHasEndDate();
        this.useWorklog = model.isUseWorklog();
        this.vacationDocumentPeriodType = model.getVacationDocumentPeriodType();
        // The period definition is converted only when it exists, so a non-recurring type keeps
        // null here.
        this.periodDefinition = model.getPeriodDefinition() != null ? new PeriodDefinitionBean(model.getPeriodDefinition()) : null;
        this.minutesCountToChangeToFullDays = model.getMinutesCountToChangeToFullDays();
        this.minutesCountToChangeToHalfDays = model.getMinutesCountToChangeToHalfDays();
        this.minutesCountToGetFromHalfDays = model.getMinutesCountToGetFromHalfDays();
    }
}
