/*
 * REST reply for a team's resolved members. It wraps the team as a TeamBean and keeps the two user
 * lists passed in, without copying them.
 */
package pl.com.tt.apdc.vacationmanager.team.model.bean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.NoArgsConstructor;

import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserBean;

/** A team with the users of each role, group members resolved to their users. */
@XmlRootElement(name = "TeamInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
public class TeamInfoBean {

    private TeamBean team;
    private List<UserBean> users;
    private List<UserBean> supervisors;

    public TeamInfoBean(TeamModel team, List<UserBean> users, List<UserBean> supervisors) {
        // The team is converted here, while the lists are stored as given.
        this.team = new TeamBean(team);
        this.users = users;
        this.supervisors = supervisors;
    }
}
