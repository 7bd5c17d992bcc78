/*
 * Carries a PeriodDefinitionModel in JAXB-serialisable form. The constructor copies type and
 * value, and turns the LocalDate into its ISO text, for example 2024-04-01.
 */
package pl.com.tt.apdc.vacationmanager.meta.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.NoArgsConstructor;
import pl.com.tt.apdc.vacationmanager.meta.enums.PeriodDefinitionValueType;
import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDefinitionModel;

/**
 * The period definition of a recurring vacation type; the start date is an ISO date string.
 */
@XmlRootElement(name = "PeriodDefinition")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
public class PeriodDefinitionBean {

    private PeriodDefinitionValueType type;
    private Integer value;
    private String startDate;

    public PeriodDefinitionBean(PeriodDefinitionModel model) {
        this.type = model.getType();
        this.value = model.getValue();
        // Throws NullPointerException when the model's start date is null, so callers pass only
        // definitions that have a date.
        this.startDate = model.getStartDate().toString();
    }
}
