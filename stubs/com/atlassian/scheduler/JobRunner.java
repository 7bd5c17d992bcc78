// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.scheduler;

import javax.annotation.Nullable;

public interface JobRunner {
    @Nullable
    JobRunnerResponse runJob(JobRunnerRequest request);
}
