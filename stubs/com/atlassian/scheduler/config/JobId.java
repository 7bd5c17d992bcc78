// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.scheduler.config;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public final class JobId {
    private final String id;

    private JobId(String id) {
        this.id = id;
    }

    public static JobId of(String id) {
        return new JobId(id);
    }

    @Override
    public String toString() {
        return id;
    }
}
