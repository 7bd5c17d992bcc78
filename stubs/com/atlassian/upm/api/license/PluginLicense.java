// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.upm.api.license;

public interface PluginLicense {
    boolean isValid();
}
