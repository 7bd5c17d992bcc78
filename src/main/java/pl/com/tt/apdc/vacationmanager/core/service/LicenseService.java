/*
 * Reports whether the plugin's license is valid, asking the license manager on every call and
 * keeping nothing between calls.
 */
package pl.com.tt.apdc.vacationmanager.core.service;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.upm.api.license.PluginLicense;
import com.atlassian.upm.api.license.PluginLicenseManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LicenseService {

    private final PluginLicenseManager pluginLicenseManager;

    @Autowired
    public LicenseService(@ComponentImport PluginLicenseManager pluginLicenseManager) {
        this.pluginLicenseManager = pluginLicenseManager;
    }

    public boolean isLicenseValid() {
        // An absent license maps to empty and falls back to false, so having no license counts the
        // same as holding an invalid one.
        return pluginLicenseManager.getLicense().map(PluginLicense::isValid).orElse(false);
    }
}
