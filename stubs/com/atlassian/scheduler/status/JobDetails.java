// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.scheduler.status;

import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.Schedule;

public interface JobDetails {
    JobId getJobId();

    Schedule getSchedule();
}
