// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.permission;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public final class GlobalPermissionKey {
    public static final GlobalPermissionKey ADMINISTER = new GlobalPermissionKey("ADMINISTER");

    private final String key;

    private GlobalPermissionKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
