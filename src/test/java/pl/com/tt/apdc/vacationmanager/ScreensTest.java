/*
 * Exercises the plugin's web screens against a StandinJira that is started fresh and logged in as
 * admin before each test, and closed after it. One test serves the plugin over HTTP and checks how
 * a REST call and a page each answer without a licence. The other tests create an action and call
 * its doExecute by reflection. They then pick the view the plugin descriptor maps to that result,
 * render it with the I18nHelper and search the HTML for expected fragments.
 */
package pl.com.tt.apdc.vacationmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.jira.util.I18nHelper;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.tt.apdc.vacationmanager.configuration.action.ConfigureGroups;
import pl.com.tt.apdc.vacationmanager.configuration.action.ConfigureVacationManager;
import pl.com.tt.apdc.vacationmanager.configuration.action.MapFieldsAction;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.hrmanagement.action.Statistics;
import pl.com.tt.apdc.vacationmanager.hrmanagement.action.StatisticsTeam;
import pl.com.tt.apdc.vacationmanager.meta.VacationTypes;
import pl.com.tt.apdc.vacationmanager.meta.action.AddVacationType;
import pl.com.tt.apdc.vacationmanager.meta.action.ManageVacationTypes;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import pl.com.tt.apdc.vacationmanager.usermanagement.action.StatisticsPersonal;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.action.ViewHolidayScheme;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import standin.Launcher;
import standin.PluginDescriptor;
import standin.StandinJira;

/** The program over HTTP, and each screen's view with its data (behind the licence check). */
class ScreensTest {

    /**
     * Replaced before each test, so no state carries over between tests.
     */
    private StandinJira jira;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
        jira.loginAs("admin");
    }

    @AfterEach
    void stop() {
        jira.close();
    }

    @Test
    void serverRefusesWithoutLicence() throws Exception {
        Server server = Launcher.serve(jira, PluginDescriptor.load(), 0);
        try {
            // The real port is read back from the first Jetty connector instead of being assumed
            // from the argument passed to serve.
            String base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
            HttpURLConnection rest = get(base + "/rest/vacationmanager/1.0/team");
            // REST calls are refused outright with 401 and an INVALID_LICENSE body.
            assertEquals(401, rest.getResponseCode());
            assertTrue(body(rest).contains("INVALID_LICENSE"));

            // Pages still answer 200 but render the translated invalid-licence text instead of the
            // screen.
            HttpURLConnection page = get(base + "/secure/VacationManager.ManageVacationTypes.jspa");
            assertEquals(200, page.getResponseCode());
            assertTrue(body(page).contains(text("vacationmanager.view.invalid.license")));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            server.stop();
        }
    }

    @Test
    void configureGroupsShowsTheHrGroup() throws Exception {
        String page = show("VacationManager.ConfigureGroups", jira.create(ConfigureGroups.class));

        // The freshly started instance puts jira-administrators in the HR group input of the form.
        assertTrue(page.contains("name=\"groupHr\" value=\"jira-administrators\""));
        assertTrue(page.contains("name=\"action\" value=\"Save\""));
    }

    @Test
    void configureGroupsSaveReturnsToTheConfigurationPage() throws Exception {
        ConfigureGroups save = jira.create(ConfigureGroups.class);
        save.setAction("Save");
        save.setGroupHr("hr-team");
        // Save returns "none" and sets a redirect back to the configuration page instead of
        // rendering a view.
        assertEquals("none", doExecute(save));
        assertEquals("VacationManager.ConfigureVacationManager.jspa", save.getRedirectUrl());

        String page = show("VacationManager.ConfigureVacationManager", jira.create(ConfigureVacationManager.class));

        // The configuration page then shows the saved group and links to the three sub-screens.
        assertTrue(page.contains(": hr-team</p>"));
        for (String link : java.util.List.of("ConfigureGroups", "MapFieldsAction", "ManageVacationTypes")) {
            assertTrue(page.contains("href=\"VacationManager." + link + ".jspa\""));
        }
    }

    @Test
    void mapFieldsShowsTheMappedFields() throws Exception {
        // The start-date field's name is read from the configuration, so the test holds whichever
        // field is mapped.
        String startDate = jira.getComponent(ConfigurationService.class).getConfiguration().getField(VmField.START_DATE).getName();

        String page = show("VacationManager.MapFieldsAction", jira.create(MapFieldsAction.class));

        // The mapped field must be the selected option, and the half-day select must carry its
        // translated label.
        assertTrue(page.contains(" selected>" + startDate + "</option>"));
        assertTrue(page.contains("<label>" + text("vacationmanager.initialsetup.customfield.name.half.day") + " <select name=\"cfHalfDayId\">"));
    }

    @Test
    void addVacationTypeShowsItsFormAndTheExistingTypes() throws Exception {
        // A type created first must show up in the add form's list of existing types.
        VacationTypes.create(jira, "Annual");

        String page = show("VacationManager.AddVacationType", jira.create(AddVacationType.class));

        assertTrue(page.contains("<li>Annual</li>"));
        assertTrue(page.contains("name=\"action\" value=\"next\""));
    }

    @Test
    void manageVacationTypesListsTheTypes() throws Exception {
        int id = VacationTypes.create(jira, "Annual").getId();

        String page = show("VacationManager.ManageVacationTypes", jira.create(ManageVacationTypes.class));

        assertTrue(page.contains("<td>Annual</td>"));
        // Each row links to deletion by the type's id.
        assertTrue(page.contains("VacationManager.DeleteVacationType.jspa?vacationKindId=" + id));
    }

    @Test
    void statisticsPagesShowTypesAndTeams() throws Exception {
        VacationTypes.create(jira, "Annual");
        TeamManagerService teams = jira.getComponent(TeamManagerService.class);
        // Team A is created and admin added to it as a USER member before the pages render.
        TeamModel team = teams.create(new TeamBean(null, "Team A", null));
        teams.addUserToTeam(team, TeamRole.USER, jira.user("admin"));

        // StatisticsPersonal is a subclass of Statistics, as the list type requires, and both
        // views must list the vacation type and the team.
        for (Class<? extends Statistics> type : java.util.List.of(Statistics.class, StatisticsPersonal.class)) {
            String page = show("VacationManager." + type.getSimpleName(), jira.create(type));
            assertTrue(page.contains("<li>Annual</li>"));
            assertTrue(page.contains("<li>Team A</li>"));
        }
        String teamPage = show("VacationManager.StatisticsTeam", jira.create(StatisticsTeam.class));
        // The team page embeds its data as JSON, so the names appear as "name" pairs.
        assertTrue(teamPage.contains("\"name\":\"Team A\""));
        assertTrue(teamPage.contains("\"name\":\"Annual\""));
    }

    @Test
    void viewHolidaySchemeShowsTheScheme() throws Exception {
        // Uses the configured default holiday scheme, so no scheme has to be created.
        HolidaySchemeModel scheme = jira.getComponent(ConfigurationService.class).getConfiguration().getDefaultHolidayScheme();
        ViewHolidayScheme action = jira.create(ViewHolidayScheme.class);
        action.setSchemeId(scheme.getId());

        String page = show("VacationManager.ViewHolidayScheme", action);

        assertTrue(page.contains("<h1>" + text("vacationmanager.view.holiday.scheme") + ": " + scheme.getName() + "</h1>"));
    }

    /** Runs the action's doExecute (past the licence check) and renders the view of its result. */
    private String show(String alias, Object action) throws Exception {
        // The view is looked up by action alias and doExecute's result string, then rendered by
        // Launcher.render with the action and the I18nHelper.
        String view = PluginDescriptor.load().getView(alias, doExecute(action));
        return Launcher.render(view, action, jira.getComponent(I18nHelper.class));
    }

    /**
     * getDeclaredMethod ignores inherited methods, so the loop walks up from the concrete class
     * until some class declares doExecute. If none does, type becomes null and the next lookup
     * throws NullPointerException, which the catch does not handle.
     */
    private static String doExecute(Object action) throws Exception {
        Class<?> type = action.getClass();
        Method doExecute = null;
        while (doExecute == null) {
            try {
                doExecute = type.getDeclaredMethod("doExecute");
            } catch (NoSuchMethodException e) {
                type = type.getSuperclass();
            }
        }
        // Lets a non-public doExecute be invoked from the test.
        doExecute.setAccessible(true);
        return (String) doExecute.invoke(action);
    }

    /**
     * Uses the same I18nHelper that rendering uses, so assertions follow the translations rather
     * than hard-coded text.
     */
    private String text(String key) {
        return jira.getComponent(I18nHelper.class).getText(key);
    }

    private static HttpURLConnection get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Basic authentication as admin:admin. Only headers are set here; the request goes out on
        // the first getResponseCode call.
        connection.setRequestProperty("Authorization",
                "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8)));
        return connection;
    }

    private static String body(HttpURLConnection connection) throws Exception {
        // Statuses of 400 and above deliver their body on getErrorStream, where getInputStream
        // would throw; the bytes are decoded as UTF-8.
        return new String((connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream())
                .readAllBytes(), StandardCharsets.UTF_8);
    }
}
