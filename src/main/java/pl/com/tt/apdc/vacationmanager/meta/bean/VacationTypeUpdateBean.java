package pl.com.tt.apdc.vacationmanager.meta.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.NoArgsConstructor;

/**
 * The new values of a stored vacation type, sent to be checked by VacationTypeRestValidator.
 */
@XmlRootElement(name = "VacationTypeUpdate")
@XmlAccessorType(XmlAccessType.FIELD)
@NoArgsConstructor
public class VacationTypeUpdateBean extends VacationTypeBean {
}
