/*
 * Exercises the vacation type REST validator. It covers the update bean field checks, which
 * collect every failing field into one BadRequestRestException, along with the issue type name
 * clash check and the existence check by id.
 */
package pl.com.tt.apdc.vacationmanager.meta.rest.validator;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorInfoBean;
import pl.com.tt.apdc.vacationmanager.core.rest.exception.BadRequestRestException;
import pl.com.tt.apdc.vacationmanager.core.rest.exception.NotFoundRestException;
import pl.com.tt.apdc.vacationmanager.meta.VacationTypes;
import pl.com.tt.apdc.vacationmanager.meta.bean.VacationTypeUpdateBean;
import pl.com.tt.apdc.vacationmanager.meta.enums.VacationDocumentPeriodType;
import standin.StandinJira;

class VacationTypeRestValidatorTest {

    private StandinJira jira;
    private VacationTypeRestValidator validator;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
        validator = jira.getComponent(VacationTypeRestValidator.class);
    }

    @AfterEach
    void stop() {
        jira.close();
    }

    @Test
    void updateBeanErrorsComeInOneResponse() {
        VacationTypeUpdateBean bean = new VacationTypeUpdateBean();
        bean.setVacationDocumentPeriodType(VacationDocumentPeriodType.DAILY_AND_HOURLY);
        // Zero minutes is accepted, so this first call returns without throwing.
        bean.setMinutesCountToChangeToFullDays(0);
        validator.validateVacationTypeUpdateBean(bean);

        bean.setVacationDocumentPeriodType(null);
        bean.setMinutesCountToChangeToHalfDays(-1);
        bean.setMinutesCountToGetFromHalfDays(-1);
        // Errors come in the order the fields are checked, and a missing period type counts as an
        // error.
        assertEquals(List.of("vacationDocumentPeriodType", "minutesCountToChangeToHalfDays", "minutesCountToGetFromHalfDays"),
                assertThrows(BadRequestRestException.class, () -> validator.validateVacationTypeUpdateBean(bean))
                        .getErrors().getErrors().stream().map(ErrorInfoBean::getField).toList());
    }

    @Test
    void refusesTakenIssueTypeNameAndUnknownType() {
        int id = VacationTypes.create(jira, "Sick leave").getId();
        VacationTypeUpdateBean bean = new VacationTypeUpdateBean();
        // The clash check trims and ignores case, but the message quotes the trimmed name with the
        // case as sent.
        bean.setName(" SICK Leave ");

        ErrorInfoBean error = assertThrows(BadRequestRestException.class,
                () -> validator.validateIssueTypeNameNotExists(bean)).getErrors().getErrors().get(0);
        assertEquals("ISSUE_TYPE_NAME_ALREADY_EXIST", error.getCode());
        assertEquals("An issue type named SICK Leave already exists.", error.getMessage());
        bean.setName("Annual");
        validator.validateIssueTypeNameNotExists(bean);

        validator.validateVacationTypeExist(id);
        // The id after the only created type is unknown.
        assertThrows(NotFoundRestException.class, () -> validator.validateVacationTypeExist(id + 1));
    }
}
