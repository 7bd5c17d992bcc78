// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.security.plugin;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public final class ProjectPermissionKey {
    private final String key;

    public ProjectPermissionKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
