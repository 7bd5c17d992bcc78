/*
 * Mutable JAXB bean for one holiday that carries its date as a String rather than a LocalDate.
 * Lombok supplies the accessors and the no-arg and all-args constructors, and the model-based
 * constructor delegates to the all-args one.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidayDataModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidayDataService;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class HolidayDataBean {

    private Integer id;
    private String date;
    private HolidayDataService.HolidayType type;
    private String name;

    /**
     * The date goes through DateConverter.toIsoString, while id, type and name are passed on
     * unchanged.
     */
    public HolidayDataBean(HolidayDataModel holiday) {
        this(holiday.getId(), DateConverter.toIsoString(holiday.getDate()), holiday.getType(), holiday.getName());
    }
}
