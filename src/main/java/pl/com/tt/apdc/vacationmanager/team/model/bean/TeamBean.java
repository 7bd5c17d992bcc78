/*
 * REST form of a team, read and written through its fields because of FIELD access. The
 * no-argument constructor serves deserialisation, and the last constructor copies a TeamModel
 * through the all-arguments one.
 */
package pl.com.tt.apdc.vacationmanager.team.model.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;

@XmlRootElement(name = "Team")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TeamBean {

    private Integer id;
    private String name;
    private String description;

    public TeamBean(TeamModel team) {
        this(team.getId(), team.getName(), team.getDescription());
    }
}
