/*
 * Bundles one user's id with that user's vacation instances and team memberships so they serialize
 * together as one UserInstances XML element, in the order userId, instances, teams. Instances are
 * appended one at a time through addInstance, while addTeams converts a whole collection of team
 * models in a single call.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.rest.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;
import lombok.NoArgsConstructor;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserVacationInstanceResponseBean;

@XmlRootElement(name = "UserInstances")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
@XmlType(name = "", propOrder = {
        "userId",
        "instances",
        "teams"
})
public class UserInstancesBean {
    public static final String BEAN_NAME = "UserInstances";
    public static final String FIELD_USER_ID = "userId";
    public static final String FIELD_INSTANCES = "instances";
    public static final String FIELD_TEAMS = "teams";

    private Long userId;
    private List<UserVacationInstanceResponseBean> instances;
    private List<TeamBean> teams;

    // Only this constructor starts the instances list empty, so addInstance can append right away;
    // teams stays null until addTeams runs.
    public UserInstancesBean(long userId) {
        this.userId = userId;
        this.instances = new ArrayList<>();
    }

    public void addInstance(UserVacationInstanceResponseBean userVacationInstanceResponseBean) {
        instances.add(userVacationInstanceResponseBean);
    }

    public List<UserVacationInstanceResponseBean> getInstances() {
        return instances;
    }

    // Each TeamModel becomes a TeamBean, and the result replaces any earlier teams list instead of
    // adding to it, so calling this twice keeps only the second collection.
    public void addTeams(Collection<TeamModel> teams) {
        this.teams = teams.stream().map(TeamBean::new).collect(Collectors.toList());
    }

    public Long getUserId() {
        return userId;
    }

    public List<TeamBean> getTeams() {
        return teams;
    }
}
