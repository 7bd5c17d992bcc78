/*
 * User view serialised by JAXB field by field, with Lombok accessors and constructors. Two extra
 * constructors fill it from a Jira user or from a vacation manager user model.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.bean;

import com.atlassian.jira.user.ApplicationUser;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import pl.com.tt.apdc.vacationmanager.vacmanuser.model.VacmanUserModel;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserBean {

    private Long id;
    private String name;
    private String displayName;
    private Integer holidaySchemeId;

    public UserBean(ApplicationUser user) {
        // A plain Jira user has no holiday scheme, so holidaySchemeId stays null.
        this(user.getId(), user.getName(), user.getDisplayName(), null);
    }

    public UserBean(VacmanUserModel vacmanUser) {
        // holidaySchemeId is null when the model has no holiday scheme, but the model's user must
        // be non-null or this throws.
        this(vacmanUser.getUser().getId(), vacmanUser.getUser().getName(), vacmanUser.getUser().getDisplayName(),
                vacmanUser.getHolidayScheme() == null ? null : vacmanUser.getHolidayScheme().getId());
    }
}
