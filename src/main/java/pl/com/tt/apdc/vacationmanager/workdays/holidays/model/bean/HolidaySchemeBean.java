/*
 * JAXB bean for a holiday scheme that may carry its holidays as HolidayDataBean items. Lombok
 * generates the accessors and the no-arg and all-args constructors, and both model-based
 * constructors delegate to the all-args one.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean;

import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidayDataModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class HolidaySchemeBean {

    private Integer id;
    private String name;
    private List<HolidayDataBean> holidays;

    /**
     * Holidays stay null rather than an empty list, so a scheme-only bean carries no holiday list
     * at all.
     */
    public HolidaySchemeBean(HolidaySchemeModel scheme) {
        this(scheme.getId(), scheme.getName(), null);
    }

    /**
     * Each HolidayDataModel is wrapped in a HolidayDataBean, keeping list order; a null list
     * throws NullPointerException on stream().
     */
    public HolidaySchemeBean(HolidaySchemeModel scheme, List<HolidayDataModel> holidays) {
        this(scheme.getId(), scheme.getName(),
                holidays.stream().map(HolidayDataBean::new).collect(Collectors.toList()));
    }
}
