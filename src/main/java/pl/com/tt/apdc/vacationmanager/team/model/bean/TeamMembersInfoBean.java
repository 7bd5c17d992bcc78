/*
 * REST reply listing a team's memberships without expanding groups. It wraps the team as a
 * TeamBean and keeps the four lists as given: direct users and direct supervisors, then groups
 * whose users belong as users and groups whose users belong as supervisors.
 */
package pl.com.tt.apdc.vacationmanager.team.model.bean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.NoArgsConstructor;

import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;

/** A team's memberships as stored: user and group members, each split by role. */
@XmlRootElement(name = "TeamMembersInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
public class TeamMembersInfoBean {

    private TeamBean team;
    private List<TeamMemberUserBean> users;
    private List<TeamMemberUserBean> supervisors;
    private List<TeamMemberGroupBean> groupsUsers;
    private List<TeamMemberGroupBean> groupsSupervisors;

    public TeamMembersInfoBean(TeamModel team, List<TeamMemberUserBean> users, List<TeamMemberUserBean> supervisors,
            List<TeamMemberGroupBean> groupsUsers, List<TeamMemberGroupBean> groupsSupervisors) {
        // The team is converted and the lists are stored as given.
        this.team = new TeamBean(team);
        this.users = users;
        this.supervisors = supervisors;
        this.groupsUsers = groupsUsers;
        this.groupsSupervisors = groupsSupervisors;
    }
}
