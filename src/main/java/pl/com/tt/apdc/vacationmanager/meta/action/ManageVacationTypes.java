/*
 * Backs the vacation type list page by giving the view the stored types and, for each type,
 * whether it has definitions. It also supplies configuration errors for issue types, plus minute
 * options and their time labels. Access needs both administrator rights and a project set in the
 * plugin configuration. The default entry point renders the "success" view; validation adds
 * nothing beyond the parent class.
 */
package pl.com.tt.apdc.vacationmanager.meta.action;

import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationValidationService;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationTypeFinder;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationTypeManager;
import pl.com.tt.apdc.vacationmanager.utils.MinutesSelectionUtils;

/**
 * class represents Vacation Type management action
 */
@Scanned
public class ManageVacationTypes extends ActionSupport {

	private final VacationTypeFinder vacationKindFinder;

	private final VacationTypeManager vacationKindManager;

	private final ConfigurationValidationService configurationValidationService;

	private final MinutesSelectionUtils minutesSelectionUtils;

	@Autowired
	public ManageVacationTypes(VacationTypeFinder vacationKindFinder, VacationTypeManager vacationKindManager,
			ConfigurationValidationService configurationValidationService, MinutesSelectionUtils minutesSelectionUtils) {
		this.vacationKindFinder = vacationKindFinder;
		this.vacationKindManager = vacationKindManager;
		this.configurationValidationService = configurationValidationService;
		this.minutesSelectionUtils = minutesSelectionUtils;
	}

	@Override
	public boolean hasPermissionsToView() {

		// Both conditions must hold, so even an administrator is refused until a project has been
		// configured.
		if (isAdmin() && configurationService.getConfiguration().getProject() != null) {
			return true;
		}
		return false;
	}

	@Override
	public String doDefault() throws Exception {
		// The parent's result is ignored, so this method always returns "success" unless the
		// parent throws.
		super.doDefault();
		return "success";
	}

	@Override
	protected void doValidation() {
		// Only delegates to the parent, so the page keeps the parent's validation unchanged.
		super.doValidation();
	}

	/**
	 * 
	 * @return List of Vacation Kind Types stored in VacationManager plugin
	 *         configuration
	 */
	public List<VacationTypeModel> getVacationKinds() {
		return vacationKindFinder.getAll();
	}

	/**
	 * Takes a single model, so the view can ask this about each listed type in turn.
	 */
	public Boolean hasDefinitions(VacationTypeModel vacationKind) {
		return vacationKindManager.hasDefinitions(vacationKind);
	}

	public Collection<String> getConfigurationErrors() {
		// Each returned string is one configuration problem. An empty collection means none were
		// found.
		return configurationValidationService.getIssueTypesConfigurationErrors();
	}

	public List<Integer> getMinutesOptions() {
		// Delegates to `MinutesSelectionUtils`; the values match what `getTimeLabel` below
		// accepts.
		return minutesSelectionUtils.getMinutesOptionsForTwelveHoursWithStep();
	}

	public String getTimeLabel(int minutes) {
		return minutesSelectionUtils.getTimeLabel(minutes);
	}
}
