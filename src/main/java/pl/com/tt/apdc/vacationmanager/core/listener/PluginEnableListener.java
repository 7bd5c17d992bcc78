/*
 * Runs the plugin's upgrade routine whenever the enabled event for this plugin's own key is
 * published. The bean registers with the event publisher once Spring has set it up and unregisters
 * on destroy. Unlike VacationManager, it stays registered after the first event, so every enable
 * event for this key calls doUpgrade again.
 */
package pl.com.tt.apdc.vacationmanager.core.listener;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.com.tt.apdc.vacationmanager.initialsetup.service.VacmanUpgrade;

@Service
public class PluginEnableListener implements InitializingBean, DisposableBean {

    /**
     * This must match the plugin key, or enabled events are never recognised; VacationManager
     * compares against the same literal.
     */
    private static final String VACMAN_PLUGIN_KEY = "pl.com.tt.apdc.vacation-manager";

    private final EventPublisher eventPublisher;
    private final VacmanUpgrade vacmanUpgrade;

    @Autowired
    public PluginEnableListener(@ComponentImport EventPublisher eventPublisher,
                                VacmanUpgrade vacmanUpgrade) {
        this.eventPublisher = eventPublisher;
        this.vacmanUpgrade = vacmanUpgrade;
    }

    @Override
    public void afterPropertiesSet() {
        // Without this registration, the @EventListener method is never called.
        eventPublisher.register(this);
    }

    @Override
    public void destroy() {
        eventPublisher.unregister(this);
    }

    @EventListener
    public void onPluginEnabled(PluginEnabledEvent event) {
        Plugin plugin = event.getPlugin();
        if (VACMAN_PLUGIN_KEY.equals(plugin.getKey())) {
            vacmanUpgrade.doUpgrade();
        }
    }
}
