/*
 * REST form of a user membership that keeps the team id and wraps the Jira user in a UserBean, so
 * the reply holds plain fields.
 */
package pl.com.tt.apdc.vacationmanager.team.model.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.NoArgsConstructor;

import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberUserModel;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserBean;

@XmlRootElement(name = "TeamMemberUser")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
public class TeamMemberUserBean {

    private Integer id;
    private Integer teamId;
    private UserBean user;
    private TeamRole role;

    public TeamMemberUserBean(TeamMemberUserModel member) {
        this.id = member.getId();
        this.teamId = member.getTeam().getId();
        // Needs a model with its team and user set.
        this.user = new UserBean(member.getUser());
        this.role = member.getRole();
    }
}
