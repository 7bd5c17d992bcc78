// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.scheduler.JobRunner;
import com.atlassian.scheduler.JobRunnerRequest;
import com.atlassian.scheduler.JobRunnerResponse;
import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.SchedulerServiceException;
import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;
import com.atlassian.scheduler.config.Schedule;
import com.atlassian.scheduler.status.JobDetails;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.scheduling.support.CronExpression;

/** Keeps job runners and jobs; runs each job at its next cron time on a daemon timer (tests may run it now). */
public class StandinScheduler implements SchedulerService, DisposableBean {
    private final Map<JobRunnerKey, JobRunner> runners = new ConcurrentHashMap<>();
    private final Map<JobId, Job> jobs = new ConcurrentHashMap<>();
    private final Timer timer = new Timer("standin-scheduler", true);

    private class Job extends TimerTask implements JobDetails, JobRunnerRequest {
        private final JobId jobId;
        private final JobConfig jobConfig;

        Job(JobId jobId, JobConfig jobConfig) {
            this.jobId = jobId;
            this.jobConfig = jobConfig;
        }

        @Override
        public void run() {
            try {
                runJob(jobId);
            } catch (RuntimeException e) {
                LoggerFactory.getLogger(StandinScheduler.class).error("Job {} failed", jobId, e);
            }
            synchronized (StandinScheduler.this) {
                if (jobs.get(jobId) == this) {
                    reschedule(jobId, jobConfig);
                }
            }
        }

        @Override
        public JobId getJobId() {
            return jobId;
        }

        JobRunnerKey getJobRunnerKey() {
            return jobConfig.getJobRunnerKey();
        }

        @Override
        public Schedule getSchedule() {
            return jobConfig.getSchedule();
        }
    }

    @Override
    public void registerJobRunner(JobRunnerKey jobRunnerKey, JobRunner jobRunner) {
        runners.put(jobRunnerKey, jobRunner);
    }

    @Override
    public void unregisterJobRunner(JobRunnerKey jobRunnerKey) {
        runners.remove(jobRunnerKey);
    }

    public JobRunner getJobRunner(JobRunnerKey jobRunnerKey) {
        return runners.get(jobRunnerKey);
    }

    @Override
    public void scheduleJob(JobId jobId, JobConfig jobConfig) throws SchedulerServiceException {
        try {
            // Spring parses the cron text with its six-field syntax, so an expression with a year
            // field is refused here, though Atlassian Scheduler accepts it.
            CronExpression.parse(jobConfig.getSchedule().getCronExpression());
        } catch (IllegalArgumentException e) {
            throw new SchedulerServiceException("Invalid cron expression: " + e.getMessage());
        }
        unscheduleJob(jobId);
        reschedule(jobId, jobConfig);
    }

    private synchronized void reschedule(JobId jobId, JobConfig jobConfig) {
        // The next fire time is taken in the JVM's default zone; Atlassian Scheduler honours a
        // time zone given with a cron schedule.
        ZonedDateTime next = CronExpression.parse(jobConfig.getSchedule().getCronExpression()).next(ZonedDateTime.now());
        Job job = new Job(jobId, jobConfig);
        jobs.put(jobId, job);
        if (next != null) {
            timer.schedule(job, Date.from(next.toInstant()));
        }
    }

    @Override
    public synchronized void unscheduleJob(JobId jobId) {
        Job job = jobs.remove(jobId);
        if (job != null) {
            job.cancel();
        }
    }

    @Override
    public List<JobDetails> getJobsByJobRunnerKey(JobRunnerKey jobRunnerKey) {
        return jobs.values().stream().filter(job -> job.getJobRunnerKey().equals(jobRunnerKey)).collect(Collectors.toList());
    }

    public JobDetails getJobDetails(JobId jobId) {
        return jobs.get(jobId);
    }

    /** Runs a scheduled job now; null when the job or its runner is missing. */
    public JobRunnerResponse runJob(JobId jobId) {
        Job job = jobs.get(jobId);
        JobRunner runner = job == null ? null : runners.get(job.getJobRunnerKey());
        return runner == null ? null : runner.runJob(job);
    }

    @Override
    public void destroy() {
        timer.cancel();
    }
}
