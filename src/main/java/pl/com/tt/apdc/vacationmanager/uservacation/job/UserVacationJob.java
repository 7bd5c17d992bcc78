/*
 * Schedules and runs a daily job that recalculates carry-over for recurring vacation types through
 * the Atlassian scheduler. The constructor registers this object as the runner for the shared key.
 * registerJobRunner then schedules the job from a cron built from the configured job time.
 * reloadJobRunner clears all schedules under the key and schedules again, removeJobRunner clears
 * them and unregisters the runner, and runJob delegates to the carry-over service.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.job;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.scheduler.JobRunner;
import com.atlassian.scheduler.JobRunnerRequest;
import com.atlassian.scheduler.JobRunnerResponse;
import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.SchedulerServiceException;
import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;
import com.atlassian.scheduler.config.RunMode;
import com.atlassian.scheduler.config.Schedule;
import com.atlassian.scheduler.status.JobDetails;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.RecurringCarryOverVacationTypeService;

@Component
public class UserVacationJob implements JobRunner {

    private static final Logger log = LoggerFactory.getLogger(UserVacationJob.class);
    private final SchedulerService schedulerService;
    private final ConfigurationService configurationService;
    /**
     * This runner key is shared by every job that unscheduleAllJobs removes.
     */
    private static final String JOB_RUNNER_KEY = "pl.com.tt.apdc.vacationmanager";
    private static final String JOB_ID = "RecalculateRecurringCarryOverTimeJob";
    private final RecurringCarryOverVacationTypeService recurringCarryOverVacationTypeService;

    @Autowired
    public UserVacationJob(@ComponentImport SchedulerService schedulerService,
        ConfigurationService configurationService,
        RecurringCarryOverVacationTypeService recurringCarryOverVacationTypeService) {
        this.schedulerService = schedulerService;
        // The runner is registered as soon as the component is built, but nothing runs until a
        // schedule is added through registerJobRunner.
        this.schedulerService.registerJobRunner(JobRunnerKey.of(JOB_RUNNER_KEY), this);
        this.configurationService = configurationService;
        this.recurringCarryOverVacationTypeService = recurringCarryOverVacationTypeService;
    }

    public void unregisterJobRunner() {
        schedulerService.unregisterJobRunner(JobRunnerKey.of(JOB_RUNNER_KEY));
    }

    public void registerJobRunner() {
        serviceRegisterJobRunner();
    }

    /**
     * Existing schedules under the key are cleared first, so a changed job time leaves only the
     * new schedule.
     */
    public void reloadJobRunner() {
        unscheduleAllJobs();
        registerJobRunner();
    }

    public void removeJobRunner() {
        unscheduleAllJobs();
        unregisterJobRunner();
    }

    private void serviceRegisterJobRunner() {
        // With no configured job time, no job is scheduled and nothing is logged.
        if (getCronExpression() == null) return;

        try {
            schedulerService.scheduleJob(JobId.of(JOB_ID),
                JobConfig.forJobRunnerKey(JobRunnerKey.of(JOB_RUNNER_KEY))
                    .withRunMode(RunMode.RUN_LOCALLY)
                    .withParameters(new HashMap<>())
                    .withSchedule(Schedule.forCronExpression(getCronExpression()))
            );
        } catch (SchedulerServiceException e) {
            // Scheduling failures are logged and swallowed, so callers of registerJobRunner or
            // reloadJobRunner cannot tell that the job is missing.
            log.info("Cannot initialize Vacation Manager scheduler job! ", e);
        }
    }

    private String getCronExpression() {
        if (configurationService.getConfiguration().getJobTime() == null) return null;
        // The job time fills the hour field of a seconds-first cron. For example, a job time of 3
        // gives "0 0 3 * * ?", which fires every day at 03:00:00.
        return "0 0 " + configurationService.getConfiguration().getJobTime() + " * * ?";
    }

    @Nullable
    @Override
    public JobRunnerResponse runJob(JobRunnerRequest jobRunnerRequest) {
        // Success is returned whenever the update call returns normally; an exception from the
        // service propagates to the scheduler.
        recurringCarryOverVacationTypeService.updateRecurringVacationsWithCarryOverOnNewPeriod();
        return JobRunnerResponse.success();
    }

    public void unscheduleAllJobs() {
        // Every job under the runner key is listed, not only JOB_ID, and an empty list leaves
        // nothing to unschedule.
        List<JobDetails> allVMJobs = schedulerService.getJobsByJobRunnerKey(JobRunnerKey.of(JOB_RUNNER_KEY));
        for (JobDetails jobDetails : allVMJobs) {
            schedulerService.unscheduleJob(jobDetails.getJobId());
        }
    }
}
