/*
 * Exercises the REST validators against a fresh StandinJira for each test. Each check is called
 * once with good input, which must return without throwing, and once with bad input through
 * refused. Refused asserts that the thrown WebApplicationException carries the expected HTTP
 * status and exactly one ErrorInfoBean, which is then compared. Date checks cover parsing,
 * ordering and the year range, and group and user checks answer 404 for unknown names. Holiday
 * scheme checks rely on a scheme created inside the test and on the default scheme id saved in the
 * configuration.
 */
package pl.com.tt.apdc.vacationmanager.core.rest.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;

import javax.ws.rs.WebApplicationException;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorInfoBean;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean.HolidaySchemeBean;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.rest.validator.HolidaySchemeManagmentRestValidator;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeService;
import standin.StandinJira;

class RestValidatorsTest {

    /**
     * A new instance is started in start and closed in stop, so schemes, configuration changes and
     * logins made by one test never reach the next.
     */
    private StandinJira jira;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
    }

    @AfterEach
    void stop() {
        jira.close();
    }

    @Test
    void dateValidatorRefusesUnparsableDatesWrongOrderAndYearsOutOfRange() {
        DateRestValidator dates = jira.getComponent(DateRestValidator.class);
        // 2024 is a leap year, so 29 February parses; 2023 is not, so the same day is refused with
        // the parse code and no field name.
        dates.validateStringLocalDate("2024-02-29");
        assertEquals(new ErrorInfoBean("STRING_DATE_TO_LOCAL_DATE_FAIL",
                        "The date is not a valid date (expected yyyy-MM-dd).", null),
                refused(400, () -> dates.validateStringLocalDate("2023-02-29")));
        // The yyyy-MM-ddTHH:mm form is accepted, while a dotted day.month.year string fails with
        // the date-time parse code.
        dates.validateStringDate("2024-05-31T08:30");
        assertEquals("STRING_DATE_TO_DATE_FAIL", refused(400, () -> dates.validateStringDate("31.05.2024")).getCode());
        LocalDate day = LocalDate.of(2024, 5, 31);
        // An end one day after the start passes, but an equal start and end is refused, so the
        // ordering check is strict.
        dates.validateStartDateBeforeEndDate(day, day.plusDays(1));
        assertEquals("START_DATE_IS_NOT_BEFORE_END_DATE",
                refused(400, () -> dates.validateStartDateBeforeEndDate(day, day)).getCode());

        // Unlike the other checks, this one returns a list instead of throwing. The year 3000
        // passes, so the upper bound is inclusive, while 1969 yields one INVALID_YEAR error
        // carrying the given field name.
        assertTrue(dates.getDateYearIsValid("endDate", LocalDate.of(3000, 12, 31)).isEmpty());
        assertEquals(List.of(new ErrorInfoBean("INVALID_YEAR", "The year must be between 1970 and 3000.", "endDate")),
                dates.getDateYearIsValid("endDate", LocalDate.of(1969, 12, 31)));
    }

    @Test
    void groupAndUserValidatorsAnswerNotFoundForUnknownNames() {
        GroupRestValidator groups = jira.getComponent(GroupRestValidator.class);
        // hr-team and employee1 must already exist in StandinJira's users and groups. The first
        // argument becomes the error's field, and the looked-up name is placed in the message.
        groups.validateGroupExists("group", "hr-team");
        assertEquals(new ErrorInfoBean("GROUP_NOT_EXISTS", "Group nobody does not exist.", "group"),
                refused(404, () -> groups.validateGroupExists("group", "nobody")));

        UserRestValidator users = jira.getComponent(UserRestValidator.class);
        users.validateUserExists("userName", "employee1");
        assertEquals(new ErrorInfoBean("USER_NOT_EXISTS", "User ghost does not exist.", "userName"),
                refused(404, () -> users.validateUserExists("userName", "ghost")));
    }

    @Test
    void holidaySchemeValidatorChecksNameAndId() {
        // Creates the scheme named Poland, whose id the update and default checks below depend on.
        HolidaySchemeModel poland = jira.getComponent(HolidaySchemeService.class)
                .create(new HolidaySchemeBean(null, "Poland", null));
        HolidaySchemeManagmentRestValidator schemes = jira.getComponent(HolidaySchemeManagmentRestValidator.class);

        // A name made only of spaces counts as empty.
        assertEquals(new ErrorInfoBean("NAME_EMPTY", "Holiday scheme name cannot be empty.", "name"),
                refused(400, () -> schemes.validateHolidaySchemeNameNotEmpty(scheme(null, "  "))));
        // " Poland " clashes with the stored Poland, so names are trimmed before they are
        // compared.
        assertEquals(new ErrorInfoBean("NAME_ALREADY_EXIST", "A holiday scheme named Poland already exists.", "name"),
                refused(400, () -> schemes.validateHolidaySchemeNameNotExist(scheme(null, " Poland "))));
        // Renaming a scheme to its own name under its own id passes, but the same name under any
        // other id (here Poland's id + 1) is refused.
        schemes.validateUpdatedHolidaySchemeNameNotExist(scheme(poland.getId(), "Poland"));
        refused(400, () -> schemes.validateUpdatedHolidaySchemeNameNotExist(scheme(poland.getId() + 1, "Poland")));
        // 255 characters padded with spaces pass, so length is measured after trimming; 256
        // characters fail with NAME_TOO_LONG.
        schemes.validateHolidaySchemeNameLength(scheme(null, " " + StringUtils.repeat("x", 255) + " "));
        assertEquals("NAME_TOO_LONG", refused(400,
                () -> schemes.validateHolidaySchemeNameLength(scheme(null, StringUtils.repeat("x", 256)))).getCode());
        // An unknown name and an unknown id both give 404 rather than 400.
        assertEquals("NAME_NOT_EXIST", refused(404, () -> schemes.validateHolidaySchemeNameExist("Germany")).getCode());
        assertEquals(new ErrorInfoBean("ID_NOT_EXIST", "Holiday scheme with id 999 does not exist.", null),
                refused(404, () -> schemes.validateHolidaySchemeIdExist(999)));

        // Copies the current configuration into a bean, points the default scheme at Poland and
        // saves it, so afterwards only Poland's id is refused as the default.
        ConfigurationBean configuration = new ConfigurationBean(jira.getComponent(ConfigurationService.class).getConfiguration());
        configuration.setDefaultHolidaySchemeId(poland.getId());
        jira.getComponent(ConfigurationManagerService.class).put(configuration);
        schemes.validateHolidaySchemeNotDefault(poland.getId() + 1);
        assertEquals("DEFAULT_SCHEME", refused(400, () -> schemes.validateHolidaySchemeNotDefault(poland.getId())).getCode());
    }

    /**
     * Builds a scheme bean with the given id and name and a null third argument, the only fields
     * these validators read in these tests.
     */
    private static HolidaySchemeBean scheme(Integer id, String name) {
        return new HolidaySchemeBean(id, name, null);
    }

    /**
     * Runs call, which must throw WebApplicationException with the given status. It requires the
     * response entity to be an ErrorContainerBean holding exactly one error and returns that
     * error; any other entity type fails with ClassCastException.
     */
    private static ErrorInfoBean refused(int status, Executable call) {
        WebApplicationException refusal = assertThrows(WebApplicationException.class, call);
        assertEquals(status, refusal.getResponse().getStatus());
        List<ErrorInfoBean> errors = ((ErrorContainerBean) refusal.getResponse().getEntity()).getErrors();
        assertEquals(1, errors.size());
        return errors.get(0);
    }
}
