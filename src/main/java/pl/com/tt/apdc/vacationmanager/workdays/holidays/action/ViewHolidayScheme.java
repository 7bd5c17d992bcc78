/*
 * Backs a holiday scheme preview page and reports view permission for members of the HR or
 * supervisors groups. The request's scheme id goes through setSchemeId, which also looks up the
 * matching scheme. execute then stops with the "error" result when that id matches no scheme. The
 * page getters serialize the scheme's holidays and the list of all schemes to JSON with the
 * injected Gson, fetching fresh data from the services on each call.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.action;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.gson.Gson;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean.HolidayDataBean;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean.HolidaySchemeBean;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidayDataService;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeService;

/**
 * Shows preview data of holiday scheme.
 *
 * @see pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel
 */
@Scanned
public class ViewHolidayScheme extends ActionSupport {

    /**
     * Services and Gson are set once in the constructor and never reassigned.
     */
    private final ApplicationProperties applicationProperties;
    private final HolidayDataService holidayDataService;
    private final HolidaySchemeService holidaySchemeService;
    private final Gson gson;

    /**
     * Holds the scheme id from the request; setting it through setSchemeId also loads the matching
     * scheme.
     */
    private Integer schemeId;
    private HolidaySchemeModel scheme;

    @Autowired
    public ViewHolidayScheme(@ComponentImport ApplicationProperties applicationProperties,
                             HolidayDataService holidayDataService, ConfigurationService configurationService,
                             HolidaySchemeService holidaySchemeService, Gson gson) {
        this.applicationProperties = applicationProperties;
        this.holidayDataService = holidayDataService;
        this.holidaySchemeService = holidaySchemeService;
        this.gson = gson;
    }

    @Override
    public boolean hasPermissionsToView() {
        // Membership in either group is enough; a user in neither group gets false.
        return isLoggedUserInGroup(VmGroup.HR) || isLoggedUserInGroup(VmGroup.SUPERVISORS);
    }

    @Override
    public String execute() throws Exception {
        // Looks the scheme up again by id instead of testing the scheme field, so an id with no
        // scheme ends with "error" before the parent's execute runs.
        if (!holidaySchemeService.getById(getSchemeId()).isPresent())
            return "error";
        return super.execute();
    }

    /**
     * Yearly holidays come first, then one-time ones. Uses the scheme loaded by setSchemeId, which
     * is null when the id matched nothing. An empty scheme serializes to an empty JSON array.
     */
    public String getAllHolidaysJsonHTML() {
        // Example: a scheme with yearly holidays A and B and a one-time holiday C gives [A, B, C].
        // Order within each type is whatever getByType returns.
        List<HolidayDataBean> bean = holidayDataService.getByType(scheme, HolidayDataService.HolidayType.YEARLY)
                .stream()
                .map(holiday -> new HolidayDataBean(holiday))
                .collect(Collectors.toList());
        bean.addAll(
                holidayDataService.getByType(scheme, HolidayDataService.HolidayType.ONE_TIME).stream()
                        .map(holiday -> new HolidayDataBean(holiday))
                        .collect(Collectors.toList())
        );
        return gson.toJson(bean);
    }

    public boolean isMondayFirstDay() {
        // Passes through the boolean Jira application option stored under this exact key.
        return applicationProperties.getOption("jira.date.time.picker.use.iso8061");
    }

    public HolidaySchemeModel getScheme() {
        return scheme;
    }

    public Integer getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(Integer holidaySchemeId) {
        this.schemeId = holidaySchemeId;
        // Each call sets both fields together, so scheme always matches the latest id, or is null
        // when nothing matched.
        this.scheme = holidaySchemeService.getById(schemeId).orElse(null);
    }

    public HolidaySchemeModel getDefaultHolidayScheme() {
        // Reads the default scheme from the current configuration on every call.
        return configurationService.getConfiguration().getDefaultHolidayScheme();
    }

    public List<HolidaySchemeModel> getAllHolidaySchemes() {
        return holidaySchemeService.getAll();
    }

    public String getAllHolidaySchemesJsonHTML() {
        // Each scheme is wrapped in a HolidaySchemeBean before serializing, so the JSON holds the
        // bean's fields. When there are no schemes the result is an empty JSON array.
        return gson.toJson(holidaySchemeService.getAll()
                .stream()
                .map(scheme -> new HolidaySchemeBean(scheme))
                .collect(Collectors.toList()));
    }
}
