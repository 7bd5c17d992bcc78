/*
 * REST form of a group membership. It flattens the model to the team id and the group name, so it
 * carries no Group or TeamModel object.
 */
package pl.com.tt.apdc.vacationmanager.team.model.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.NoArgsConstructor;

import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberGroupModel;

@XmlRootElement(name = "TeamMemberGroup")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
public class TeamMemberGroupBean {

    private Integer id;
    private Integer teamId;
    private String groupName;
    private TeamRole role;

    public TeamMemberGroupBean(TeamMemberGroupModel member) {
        this.id = member.getId();
        this.teamId = member.getTeam().getId();
        // Needs a model whose team and group are set; a null in either would fail here.
        this.groupName = member.getGroup().getName();
        this.role = member.getRole();
    }
}
