/*
 * Drives VacationManager's lifecycle methods and plugin-enabled events against a fresh StandinJira
 * that holds one team. Afterwards it reads the scheduler's jobs and runner, the publisher's
 * listeners and the team member rows. The integrity checks count as run when the planted member
 * row is gone.
 */
package pl.com.tt.apdc.vacationmanager.core;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamMemberUserDAO;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import standin.StandinEventPublisher;
import standin.StandinJira;
import standin.StandinScheduler;

/** A team member whose user is gone shows whether launch ran the integrity checks. */
class VacationManagerTest {

    /**
     * Key under which the manager's job runner and jobs are registered, as the destroy test
     * checks.
     */
    private static final JobRunnerKey RUNNER_KEY = JobRunnerKey.of("pl.com.tt.apdc.vacationmanager");

    private StandinJira jira;
    private StandinEventPublisher events;
    private StandinScheduler scheduler;
    private TeamMemberUserDAO members;
    private Integer teamId;

    @BeforeEach
    void start() {
        jira = StandinJira.start();
        events = (StandinEventPublisher) jira.getComponent(EventPublisher.class);
        scheduler = (StandinScheduler) jira.getComponent(SchedulerService.class);
        members = jira.getComponent(TeamMemberUserDAO.class);
        teamId = jira.getComponent(TeamManagerService.class).create(new TeamBean(null, "Team A", null)).getId();
    }

    @AfterEach
    void stop() {
        jira.close();
    }

    @Test
    void startSchedulesTheJobAtTheConfiguredHourAndStopsListening() {
        // Cron fields are seconds, minutes and hour, so this fires at 01:00 every day.
        assertEquals("0 0 1 * * ?", scheduler.getJobDetails(JobId.of("RecalculateRecurringCarryOverTimeJob"))
                .getSchedule().getCronExpression());
        // After start-up the manager must no longer be a registered event listener.
        assertFalse(events.getListeners().contains(jira.getComponent(VacationManager.class)));
    }

    @Test
    void launchComesWithTheLastOfTheThreeSignalsOnlyOnce() {
        addMemberOfDeletedUser();
        VacationManager manager = jira.create(VacationManager.class);
        manager.onStart();
        // An enabled event for another plugin key is not a signal, so the row is still there.
        enable("com.example.other-plugin");
        assertEquals(1, members.getAll().size());

        // The plugin's own enabled event completes launch, and the checks remove the row.
        enable("pl.com.tt.apdc.vacation-manager");
        assertEquals(0, members.getAll().size());

        // Repeating signals after launch must not run the checks again, so the new row stays.
        addMemberOfDeletedUser();
        manager.onStart();
        manager.afterPropertiesSet();
        assertEquals(1, members.getAll().size());
    }

    @Test
    void integrityChecksWaitForTheConfigurationToBeDone() {
        // Rewrites the stored configuration with done set to false.
        ConfigurationBean notDone = new ConfigurationBean(jira.getComponent(ConfigurationService.class).getConfiguration());
        notDone.setDone(false);
        jira.getComponent(ConfigurationManagerService.class).put(notDone);
        addMemberOfDeletedUser();

        VacationManager manager = jira.create(VacationManager.class);
        manager.onStart();
        // Straight to the manager: the set-up listening to the same event would mark it done.
        manager.onPluginEnabled(new PluginEnabledEvent(() -> "pl.com.tt.apdc.vacation-manager"));

        // The row survives because the checks wait for a finished configuration.
        assertEquals(1, members.getAll().size());
    }

    @Test
    void destroyUnschedulesJobsAndUnregistersRunnerAndListener() throws Exception {
        VacationManager manager = jira.create(VacationManager.class);

        manager.destroy();

        // After destroy no job remains under the key, the runner is gone and the manager no longer
        // listens.
        assertTrue(scheduler.getJobsByJobRunnerKey(RUNNER_KEY).isEmpty());
        assertNull(scheduler.getJobRunner(RUNNER_KEY));
        assertFalse(events.getListeners().contains(manager));
    }

    private void enable(String pluginKey) {
        events.publish(new PluginEnabledEvent(() -> pluginKey));
    }

    private void addMemberOfDeletedUser() {
        // User id 999999 names no existing user, so the row counts as a member of a deleted user.
        members.create(teamId, TeamRole.USER, 999999L);
    }
}
