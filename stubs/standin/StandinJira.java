// Stand-in for the Jira host: starts the plugin on the in-memory host components.
package standin;

import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.sal.api.component.ComponentLocator;
import com.atlassian.sal.api.lifecycle.LifecycleAware;
import com.atlassian.sal.api.upgrade.PluginUpgradeTask;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.io.ClassPathResource;
import standin.ao.StandinActiveObjects;

/** Host stand-ins in a parent Spring context, the plugin's scanned context its child; then the plugin's lifecycle. */
public final class StandinJira implements AutoCloseable {
    private static final String PLUGIN_PACKAGE = "pl.com.tt.apdc.vacationmanager";
    private static final Class<?>[] HOST_COMPONENTS = {
            StandinUsers.class, StandinAuthenticationContext.class, StandinPermissions.class, StandinI18nHelper.class,
            StandinApplicationProperties.class, StandinIssueTypes.class, StandinCustomFields.class, StandinIssues.class,
            StandinFieldLayouts.class, StandinScreens.class, StandinWorklogs.class, StandinAvatarService.class,
            StandinEventPublisher.class, StandinScheduler.class, StandinReindexMessages.class, StandinLicenseManager.class,
            StandinIssueSecurity.class, StandinIssueTypeSchemes.class, StandinConstants.class, StandinAuditing.class,
            StandinProjects.class, StandinDateTimeFormatter.class };

    private final String jdbcUrl;
    private final AnnotationConfigApplicationContext host = new AnnotationConfigApplicationContext();
    private final AnnotationConfigApplicationContext plugin = new AnnotationConfigApplicationContext();

    private StandinJira() {
        jdbcUrl = "jdbc:h2:mem:standin-" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1";
    }

    public static StandinJira start() {
        StandinJira jira = new StandinJira();
        jira.boot();
        return jira;
    }

    private void boot() {
        PluginDescriptor descriptor = PluginDescriptor.load();
        StandinActiveObjects activeObjects = new StandinActiveObjects(jdbcUrl);
        host.register(HOST_COMPONENTS);
        host.getBeanFactory().registerSingleton("activeObjects", activeObjects);
        host.refresh();
        List<ActiveObjectsUpgradeTask> upgradeTasks = descriptor.getUpgradeTasks().stream()
                .map(type -> (ActiveObjectsUpgradeTask) host.getAutowireCapableBeanFactory().createBean(type))
                .collect(Collectors.toList());
        activeObjects.startUp(descriptor.getEntities(), upgradeTasks);

        plugin.setParent(host);
        plugin.registerBean(PropertySourcesPlaceholderConfigurer.class, () -> {
            PropertySourcesPlaceholderConfigurer configurer = new PropertySourcesPlaceholderConfigurer();
            configurer.setLocation(new ClassPathResource("vacationmanager-plugin.properties"));
            return configurer;
        });
        plugin.scan(PLUGIN_PACKAGE);
        ComponentLocator.setComponentLocator(new ContextComponentLocator(plugin));
        plugin.refresh();

        host.getBean(EventPublisher.class).publish(new PluginEnabledEvent(descriptor::getKey));
        plugin.getBeansOfType(LifecycleAware.class).values().forEach(LifecycleAware::onStart);
        // Every upgrade task runs at each start here, in build-number order, unlike SAL, which
        // runs only tasks above the plugin's stored build number and then records the new one.
        for (PluginUpgradeTask task : plugin.getBeansOfType(PluginUpgradeTask.class).values().stream()
                .sorted(Comparator.comparingInt(PluginUpgradeTask::getBuildNumber)).collect(Collectors.toList())) {
            try {
                task.doUpgrade();
            } catch (Exception e) {
                throw new IllegalStateException("Plugin upgrade task " + task.getBuildNumber() + " failed", e);
            }
        }
    }

    /** A bean (plugin or host stand-in) from the Spring context. */
    public <T> T getComponent(Class<T> type) {
        return plugin.getBean(type);
    }

    /** A new autowired instance (actions, REST resources, filters, upgrade tasks). */
    public <T> T create(Class<T> type) {
        return plugin.getAutowireCapableBeanFactory().createBean(type);
    }

    /** Sets the logged-in user of the current thread (null: anonymous); returns it. */
    public ApplicationUser loginAs(String userName) {
        ApplicationUser user = userName == null ? null : user(userName);
        host.getBean(StandinAuthenticationContext.class).setLoggedInUser(user);
        return user;
    }

    /** A user of the directory (seeded from users.properties). */
    public ApplicationUser user(String userName) {
        return host.getBean(StandinUsers.class).getUserByName(userName);
    }

    @Override
    public void close() {
        plugin.close();
        host.close();
        try (Connection connection = DriverManager.getConnection(jdbcUrl)) {
            connection.createStatement().execute("SHUTDOWN");
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
