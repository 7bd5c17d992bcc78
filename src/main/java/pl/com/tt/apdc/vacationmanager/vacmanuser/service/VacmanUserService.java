/*
 * Builds VacmanUserModel values for one user or for a collection, attaching the schemes taken from
 * the current configuration. The user takes no part in choosing the schemes.
 */
package pl.com.tt.apdc.vacationmanager.vacmanuser.service;

import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.vacmanuser.model.VacmanUserModel;

/** Every user works by the configured default holiday scheme and workweek. */
@Named
public class VacmanUserService {

    private final ConfigurationService configurationService;

    @Inject
    public VacmanUserService(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    public VacmanUserModel getByUser(ApplicationUser user) {
        // The configuration is read anew on each call.
        return toModel(user, configurationService.getConfiguration());
    }

    public List<VacmanUserModel> getByUsers(Collection<ApplicationUser> users) {
        // The configuration is read once per batch, so every user in one call gets the same
        // schemes even if the configuration changes meanwhile.
        ConfigurationModel configuration = configurationService.getConfiguration();
        return users.stream().map(user -> toModel(user, configuration)).collect(Collectors.toList());
    }

    private VacmanUserModel toModel(ApplicationUser user, ConfigurationModel configuration) {
        // The same two scheme objects go into every model built from one configuration.
        return new VacmanUserModel(user, configuration.getDefaultHolidayScheme(),
                configuration.getDefaultWorkweekScheme());
    }
}
