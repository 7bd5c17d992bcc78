/*
 * Groups vacation data for a single vacation type as per-user entries keyed by user id, for
 * serialization as one XML element. Callers fill it through addUserInstance, and there is at most
 * one entry per user.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.rest.bean;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;
import pl.com.tt.apdc.vacationmanager.meta.bean.VacationTypeBean;

@XmlRootElement(name = "VacationTypeStatisticsBean")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@XmlType(name = "", propOrder = {
        "vacationType",
        "userInstances"
})
public class VacationTypeStatisticsBean {

    private VacationTypeBean vacationType;
    // The map is keyed by UserInstancesBean.getUserId(), so a lookup by user id returns that
    // user's instances and teams. It is a HashMap, so the order of entries is not kept.
    private Map<Long, UserInstancesBean> userInstances;

    public VacationTypeStatisticsBean() {
        userInstances = new HashMap<>();
    }

    // A second bean with the same user id replaces the first, so the instances of the earlier bean
    // are dropped, not merged.
    public void addUserInstance(UserInstancesBean userInstancesBean) {
        userInstances.put(userInstancesBean.getUserId(), userInstancesBean);
    }

    public VacationTypeBean getVacationType() {
        return vacationType;
    }

    public Map<Long, UserInstancesBean> getUserInstances() {
        return userInstances;
    }
}
