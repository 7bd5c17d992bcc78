// Stand-in for the host's licence manager: it never holds a licence.
package standin;

import com.atlassian.upm.api.license.PluginLicense;
import com.atlassian.upm.api.license.PluginLicenseManager;
import java.util.Optional;

public class StandinLicenseManager implements PluginLicenseManager {
    @Override
    public Optional<PluginLicense> getLicense() {
        return Optional.empty();
    }
}
