/*
 * Collects ErrorInfoBeans as a REST error response body. The list starts empty, the copy
 * constructor appends the given errors, and containsErrors reports whether any were added. JAXB
 * reads the fields directly.
 */
package pl.com.tt.apdc.vacationmanager.core.rest.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ErrorContainerBean {

    private List<ErrorInfoBean> errors = new ArrayList<>();

    public ErrorContainerBean(Collection<ErrorInfoBean> errors) {
        this.errors.addAll(errors);
    }

    public void add(String code, String message, String field) {
        errors.add(new ErrorInfoBean(code, message, field));
    }

    public boolean containsErrors() {
        return !errors.isEmpty();
    }
}
