/*
 * Flattens a UserVacationTime record into a serializable snapshot of one user's vacation balance.
 * The snapshot holds the user id plus available and used time, each given as both days and
 * minutes.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.rest.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.NoArgsConstructor;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationTime;

@XmlRootElement(name = "UserVacationTimeData")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
public class UserVacationTimeDataBean {

    private Long userId;
    private Double availableDays;
    private Integer availableMinutes;
    private Double usedDays;
    private Integer usedMinutes;
    private Boolean hasDefinition;

    /**
     * Days values are turned into plain doubles with doubleValue, while minutes and the user id
     * are copied as they are. The source, its user and both day values must be non-null, because
     * each is dereferenced here.
     */
    public UserVacationTimeDataBean(UserVacationTime userVacationTime) {
        this.userId = userVacationTime.getUser().getId();
        this.availableDays = userVacationTime.getAvailableDays().doubleValue();
        this.availableMinutes = userVacationTime.getAvailableMinutes();
        this.usedDays = userVacationTime.getUsedDays().doubleValue();
        this.usedMinutes = userVacationTime.getUsedMinutes();
    }

}
