/*
 * Deletes one vacation type, chosen by the id from the request, for administrators only. The type
 * is looked up first, and an id with no match just returns to the list page. Otherwise the type is
 * removed through `deleteCascade`. If the Jira issue type it referred to still exists, that issue
 * type is then taken out of the field configuration scheme named in the plugin configuration. Both
 * paths end with a redirect to the type list page.
 */
package pl.com.tt.apdc.vacationmanager.meta.action;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.IssueTypeFacade;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationTypeFinder;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationTypeManager;

@Scanned
public class DeleteVacationType extends ActionSupport {

	private final VacationTypeFinder vacationKindFinder;

	private final VacationTypeManager vacationKindManager;

	private final IssueTypeManager issueTypeManager;

	private final IssueTypeFacade issueTypesService;

	private final FieldConfigSchemeManager fieldConfigSchemeManager;

	/**
	 * Set from the request parameter. A missing parameter leaves it null, and it is passed to
	 * `getById` as is.
	 */
	private Integer vacationKindId;

	@Autowired
	public DeleteVacationType(VacationTypeFinder vacationKindFinder, VacationTypeManager vacationKindManager,
			@ComponentImport IssueTypeManager issueTypeManager, IssueTypeFacade issueTypesService,
			@ComponentImport FieldConfigSchemeManager fieldConfigSchemeManager) {
		this.vacationKindFinder = vacationKindFinder;
		this.vacationKindManager = vacationKindManager;
		this.issueTypeManager = issueTypeManager;
		this.issueTypesService = issueTypesService;
		this.fieldConfigSchemeManager = fieldConfigSchemeManager;
	}

	@Override
	public boolean hasPermissionsToView() {
		return isAdmin();
	}

	@Override
	public String doExecute() throws Exception {
		VacationTypeModel vacationKind = vacationKindFinder.getById(vacationKindId);
		// A type already deleted, as by a repeated click, leaves nothing to do.
		if (vacationKind == null) {
			return getRedirect("VacationManager.ManageVacationTypes.jspa");
		}
		// The model fetched above stays in memory after the cascade delete. It still supplies the
		// issue type id that the next line needs.
		vacationKindManager.deleteCascade(vacationKind);
		IssueType issueType = issueTypeManager.getIssueType(vacationKind.getIssueTypeId());
		// If the issue type no longer exists, there is nothing to remove from the scheme.
		if (issueType != null) {
			// The scheme id comes from the plugin configuration under the FIELD_CONFIG_SCHEME
			// entry. `configurationService` is inherited from `ActionSupport`.
			issueTypesService.removeIssueTypeFromScheme(fieldConfigSchemeManager.getFieldConfigScheme(
					configurationService.getConfiguration().getSchemeId(VmScheme.FIELD_CONFIG_SCHEME)), issueType);
		}

		// The relative redirect matches the one used for an unknown id above.
		return getRedirect("VacationManager.ManageVacationTypes.jspa");
	}

	public Integer getVacationKindId() {
		return vacationKindId;
	}

	public void setVacationKindId(Integer vacationKindId) {
		this.vacationKindId = vacationKindId;
	}
}
