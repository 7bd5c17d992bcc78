/*
 * Contract for one repair step; every implementation is gathered into the list that
 * IntegrityCheckService runs.
 */
package pl.com.tt.apdc.vacationmanager.core.integrity;

public interface IntegrityCheckTask {

    void checkAndFixIntegrityIssues();

}
