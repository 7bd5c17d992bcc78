/*
 * Starts the plugin's work only after three startup signals have all arrived: Spring's
 * afterPropertiesSet, the enabled event for this plugin's own key, and the onStart callback. Each
 * signal is added to a shared enum set under the instance lock, and only the call that completes
 * the set runs launch. Launch flushes Active Objects, repairs integrity issues once the stored
 * configuration reports it is done, and registers the vacation job runner. onStart also registers
 * the job runner itself, apart from launch. destroy unregisters the event listener, unschedules
 * all jobs and then unregisters the job runner.
 */
package pl.com.tt.apdc.vacationmanager.core;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.lifecycle.LifecycleAware;

import java.util.EnumSet;
import java.util.Set;

import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.integrity.IntegrityCheckService;
import pl.com.tt.apdc.vacationmanager.uservacation.job.UserVacationJob;

@ExportAsService({ LifecycleAware.class })
@Component
public class VacationManager implements LifecycleAware, InitializingBean, DisposableBean
{
    private static final Logger log = LoggerFactory.getLogger(VacationManager.class);

    // Holds the signals received so far, guarded by the instance lock; it is read and changed only
    // in the synchronized isLifecycleReady.
    @GuardedBy("this")
    private final Set<LifecycleEvent> lifecycleEvents = EnumSet.noneOf(LifecycleEvent.class);

    // Enabled events whose plugin key differs from this one are ignored.
    private static final String VM_PLUGIN_KEY = "pl.com.tt.apdc.vacation-manager";

    private final ActiveObjects activeObjects;

    private final EventPublisher eventPublisher;

    private final UserVacationJob userVacationJob;
    private final ConfigurationService configurationService;
    private final IntegrityCheckService integrityCheckService;

    public static final Integer MAX_STRING_LENGTH = 255;

    @Autowired
    public VacationManager(@ComponentImport ActiveObjects activeObjects,
            @ComponentImport EventPublisher eventPublisher,
            ConfigurationService configurationService, 
            UserVacationJob userVacationJob, 
             IntegrityCheckService integrityCheckService) {
        this.activeObjects = activeObjects;
        this.eventPublisher = eventPublisher;
        this.configurationService = configurationService;
        this.userVacationJob = userVacationJob;
        this.integrityCheckService = integrityCheckService;

    }

    @Override
    public void afterPropertiesSet()
    {
        // Registration comes before the signal is recorded, so if this signal completes the set,
        // the unregister in onLifecycleEvent removes the registration just made.
        registerAsEventListener();
        onLifecycleEvent(LifecycleEvent.AFTER_PROPERTIES_SET);
    }

    @Override
    public void onStart()
    {
        onLifecycleEvent(LifecycleEvent.LIFECYCLE_AWARE_ON_START);
        
        // This runs on every start, whether or not launch has already registered the runner.
        userVacationJob.registerJobRunner();
    }

    @Override
    public void onStop() {

    }

    @EventListener
    public void onPluginEnabled(PluginEnabledEvent event)
    {
        if (VM_PLUGIN_KEY.equals(event.getPlugin().getKey()))
        {
            onLifecycleEvent(LifecycleEvent.PLUGIN_ENABLED);
        }
    }

    @Override
    public void destroy() throws Exception
    {
        log.info("Destroying VACATION MANAGER FOR JIRA");

        // The listener is removed first, so no enabled event can start a launch during teardown.
        unregisterEventListener();

        log.info("Unscheduling Vacation Manager job.");
        // Jobs are unscheduled while their runner is still registered; the runner is removed after
        // that.
        userVacationJob.unscheduleAllJobs();
        log.info("Unregister Vacation Manager Job Runner.");
        userVacationJob.unregisterJobRunner();

    }

    private void onLifecycleEvent(LifecycleEvent event)
    {
        log.info("onLifecycleEvent: {}", event);
        // This is true only for the call that adds the last missing signal; for example, after
        // AFTER_PROPERTIES_SET and LIFECYCLE_AWARE_ON_START the size is 2, and PLUGIN_ENABLED
        // brings it to 3, which equals values().length and triggers launch.
        if (isLifecycleReady(event))
        {
            log.info("Got the last lifecycle event... Time to get started!");

            // No further events are needed once every signal has arrived.
            eventPublisher.unregister(this);

            // Launch errors are logged and not rethrown, so the callback that completed the set
            // still returns normally.
            try {
                launch();
            }
            catch (Exception ex)
            {
                log.error("Unexpected error during launch", ex);
            }
        }
    }

    private synchronized boolean isLifecycleReady(LifecycleEvent event)
    {
        // A repeated signal makes add return false, which short-circuits the size check, so launch
        // cannot run twice from duplicates.
        return lifecycleEvents.add(event) && lifecycleEvents.size() == LifecycleEvent.values().length;
    }


    private void launch() throws Exception
    {

        initActiveObjects();
        // Integrity repair runs only after the configuration is complete.
        if (configurationService.getConfiguration().isDone()) {
            integrityCheckService.checkAndFixIntegrityIssues();
        }

        userVacationJob.registerJobRunner();
    }

    private void initActiveObjects()
    {
        activeObjects.flushAll();
    }

    private void unregisterJobHandlers()
    {

    }

    private void registerAsEventListener()
    {
        eventPublisher.register(this);
        log.info("Vacation Manager registered as event listener.");
    }

    private void unregisterEventListener()
    {
        eventPublisher.unregister(this);
        log.info("Vacation Manager unregistered from Event Publisher.");
    }


    // The number of constants sets how many signals launch waits for, so a new constant adds
    // another required signal.
    enum LifecycleEvent
    {
        AFTER_PROPERTIES_SET,
        PLUGIN_ENABLED,
        LIFECYCLE_AWARE_ON_START
    }
}
