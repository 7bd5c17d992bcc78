package pl.com.tt.apdc.vacationmanager.configuration.action;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;

/**
 * Admin-only page that shows the configured project and HR group, and links to the configuration screens.
 */
public class ConfigureVacationManager extends ActionSupport {

    @Override
    public boolean hasPermissionsToView() {
        return isAdmin();
    }

    @Override
    protected String doExecute() throws Exception {
        return "success";
    }

    public String getGroupHr() {
        return configurationService.getConfiguration().getGroupName(VmGroup.HR);
    }
}
