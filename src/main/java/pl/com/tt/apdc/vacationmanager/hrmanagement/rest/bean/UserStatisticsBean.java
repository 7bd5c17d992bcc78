package pl.com.tt.apdc.vacationmanager.hrmanagement.rest.bean;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.NoArgsConstructor;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserBean;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

/**
 * One user's statistics: the user, the free days of the range (ISO dates) and, per vacation type,
 * the user's instances in the range.
 */
@XmlRootElement(name = "UserStatistics")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
public class UserStatisticsBean {

    private UserBean user;
    private List<String> freeDays;
    private List<VacationTypeStatisticsBean> vacationKindInstances;

    public void setFreeDays(List<LocalDate> freeDays) {
        this.freeDays = freeDays.stream().map(DateConverter::toIsoString).collect(Collectors.toList());
    }
}
