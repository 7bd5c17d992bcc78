package pl.com.tt.apdc.vacationmanager.meta.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A new vacation type: the type's values plus the description of the issue type made for it. The
 * period definition starts empty, so its values can be set at once.
 */
@XmlRootElement(name = "VacationTypeCreate")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@EqualsAndHashCode(callSuper = true)
public class VacationTypeCreateBean extends VacationTypeBean {

    private String description;

    public VacationTypeCreateBean() {
        setPeriodDefinition(new PeriodDefinitionBean());
    }
}
