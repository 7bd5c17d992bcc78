/*
 * Request body for adding or removing a team member: name, member type and role. Whether the name
 * refers to a user or a group depends on the type field.
 */
package pl.com.tt.apdc.vacationmanager.team.model.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.rest.enums.TeamRestMemberType;

@XmlRootElement(name = "TeamMemberManagement")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TeamMemberManagementBean {

    private String name;
    private TeamRestMemberType type;
    private TeamRole role;
}
