/*
 * Runs every injected IntegrityCheckTask in list order to find and repair data problems;
 * VacationManager calls it during launch.
 */
package pl.com.tt.apdc.vacationmanager.core.integrity;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class IntegrityCheckService {

    private final List<IntegrityCheckTask> integrityCheckers;


    @Inject
    public IntegrityCheckService(List<IntegrityCheckTask> integrityCheckers) {

        this.integrityCheckers = integrityCheckers;
    }



    public void checkAndFixIntegrityIssues() {
        // An exception thrown by one task stops the tasks after it.
        integrityCheckers.stream().forEach(IntegrityCheckTask::checkAndFixIntegrityIssues);
    }

}
