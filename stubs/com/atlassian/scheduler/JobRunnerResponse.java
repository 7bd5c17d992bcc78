// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.scheduler;

public final class JobRunnerResponse {
    private final boolean successful;

    private JobRunnerResponse(boolean successful) {
        this.successful = successful;
    }

    public static JobRunnerResponse success() {
        return new JobRunnerResponse(true);
    }

    public boolean isSuccessful() {
        return successful;
    }
}
