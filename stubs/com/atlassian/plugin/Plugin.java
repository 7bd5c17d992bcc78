// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.plugin;

public interface Plugin {
    String getKey();
}
