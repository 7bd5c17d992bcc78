// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.upm.api.license;

import java.util.Optional;

public interface PluginLicenseManager {
    Optional<PluginLicense> getLicense();
}
