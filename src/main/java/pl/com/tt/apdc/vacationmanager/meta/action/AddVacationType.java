/*
 * Collects the form fields for a new vacation type, validates them and creates the type. The
 * request fills the fields through the setters. Both `doValidation` and `doExecute` act only when
 * the requested action is "next"; any other action just shows the form again. On "next",
 * validation checks that the name is present and unused, that recurring kinds have a period, and
 * that the default day limit is not negative. `doExecute` then packs the fields into a
 * `VacationTypeCreateBean`, calls `createAndAddToScreen` and redirects to the type list page.
 */
package pl.com.tt.apdc.vacationmanager.meta.action;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.meta.bean.VacationTypeCreateBean;
import pl.com.tt.apdc.vacationmanager.meta.enums.PeriodDefinitionValueType;
import pl.com.tt.apdc.vacationmanager.meta.enums.VacationDocumentPeriodType;
import pl.com.tt.apdc.vacationmanager.meta.enums.VacationKindType;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationTypeFinder;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationTypeManager;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

@Scanned
public class AddVacationType extends ActionSupport {

	/**
	 * Kept exactly as submitted. Only the duplicate check trims it, so the bean receives the
	 * untrimmed name.
	 */
	private String issueTypeName;

	private String issueTypeDescription;

	private final I18nHelper i18n;

	private final VacationTypeFinder vacationKindFinder;

	private final VacationTypeManager vacationKindManager;

	private final IssueTypeManager issueTypeManager;

	private VacationKindType kindType;

	/**
	 * Stays null when not submitted. The getter's default of 12 affects only what the form
	 * displays, not the bean or validation.
	 */
	private Integer periodValue;

	private String periodStartDate;

	private Boolean carryOver;

	private Boolean validThrough;

	private Boolean hasDayLimit;

	private Double defaultDayLimit;

	private Boolean useWorklog;

	private VacationDocumentPeriodType vacationDocumentPeriodType;

	@Autowired
	public AddVacationType(@ComponentImport I18nHelper i18nHelper, VacationTypeFinder vacationKindFinder,
			VacationTypeManager vacationKindManager, @ComponentImport IssueTypeManager issueTypeManager) {
		this.i18n = i18nHelper;
		this.vacationKindFinder = vacationKindFinder;
		this.vacationKindManager = vacationKindManager;
		this.issueTypeManager = issueTypeManager;
	}

	@Override
	protected void doValidation() {

		// A missing action counts as not "next", so a first display of the form raises no errors.
		if (requestedActionIsNotNext()) {
			return;
		}

		// `isEmpty` treats a whitespace-only name such as "   " as empty.
		if (isEmpty(issueTypeName)) {
			getErrors().put("issueTypeName", i18n.getText("vacationmanager.action.error.name.empty"));
		} else {
			// Names are compared trimmed and ignoring case against every existing issue type, so
			// "Leave " is refused if "leave" exists.
			getIssueTypeByNameIgnoreCase(issueTypeName.trim())
					.ifPresent(type -> getErrors().put("issueTypeName",
							i18n.getText("vacationmanager.action.error.name.exists")));
		}

		// Only the RECURRING kind needs a start date and a period value. Other kinds skip these
		// checks entirely.
		if (kindType == VacationKindType.RECURRING) {
			if (isEmpty(periodStartDate)) {
				getErrors().put("periodStartDate",
						i18n.getText("vacationmanager.action.error.period.start.date.empty"));
			}

			if (periodValue == null) {
				getErrors().put("periodValue", i18n.getText("vacationmanager.action.error.incorrect.value"));
			}

			// This parse check runs even after the empty check has failed, so both checks write to
			// the same "periodStartDate" key.
			if (DateConverter.stringToLocalDate(periodStartDate) == null) {
				getErrors().put("periodStartDate", i18n.getText("vacationmanager.action.error.incorrect.value"));
			}
		}

		// A null limit passes, and so does zero. For example, -1 is refused when `hasDayLimit` is
		// TRUE or the kind is recurring, but accepted for a non-recurring kind with no day limit.
		if (defaultDayLimitHasToBeDefined() && defaultDayLimitIsInvalid()) {
			getErrors().put("defaultDayLimit", i18n.getText("vacationmanager.action.error.numeric.val.negative"));
		}
	}

	private boolean requestedActionIsNotNext() {
		// The comparison ignores case, so "Next" and "NEXT" both count as the next step.
		return getAction() == null || !getAction().equalsIgnoreCase("next");
	}

	private boolean isEmpty(String text) {
		return text == null || text.trim().isEmpty();
	}

	private boolean defaultDayLimitHasToBeDefined() {
		// `Boolean.TRUE.equals` treats a null `hasDayLimit` the same as false.
		return Boolean.TRUE.equals(hasDayLimit) || kindType == VacationKindType.RECURRING;
	}

	private boolean defaultDayLimitIsInvalid() {
		return defaultDayLimit != null && defaultDayLimit < 0;
	}

	private Optional<IssueType> getIssueTypeByNameIgnoreCase(String issueTypeName) {
		// Scans every issue type in the instance and returns the first name that matches, ignoring
		// case.
		return issueTypeManager.getIssueTypes().stream()
				.filter(issueType -> issueType.getName().equalsIgnoreCase(issueTypeName)).findFirst();
	}

	@Override
	public boolean hasPermissionsToView() {
		// Only administrators may open the page.
		return isAdmin();
	}

	@Override
	public String doExecute() {
		// "input" renders the form again without creating anything.
		if (requestedActionIsNotNext()) {
			return "input";
		}

		// Creation runs here, before the redirect, so a failure during creation stops the redirect
		// from happening.
		vacationKindManager.createAndAddToScreen(getVacationTypeCreateBean());

		return getRedirect("/secure/VacationManager.ManageVacationTypes.jspa");
	}

	public List<VacationTypeModel> getVacationKinds() {
		return vacationKindFinder.getAll();
	}

	/**
	 * Builds a new bean on each call and copies the raw fields into it. The period type is always
	 * MONTHS, and the period value is the raw field, which may be null, not the getter's 12.
	 */
	public VacationTypeCreateBean getVacationTypeCreateBean() {
		VacationTypeCreateBean bean = new VacationTypeCreateBean();
		bean.setDefaultDayLimit(defaultDayLimit);
		bean.setDescription(issueTypeDescription);
		bean.setHasCarryOver(carryOver);
		bean.setHasDayLimit(hasDayLimit);
		bean.setHasEndDate(validThrough);
		bean.setKindType(kindType);
		bean.setName(issueTypeName);
		bean.getPeriodDefinition().setStartDate(periodStartDate);
		bean.getPeriodDefinition().setType(PeriodDefinitionValueType.MONTHS);
		bean.getPeriodDefinition().setValue(periodValue);
		bean.setVacationDocumentPeriodType(vacationDocumentPeriodType);
		bean.setUseWorklog(useWorklog);
		return bean;
	}

	public String getIssueTypeName() {
		return issueTypeName;
	}

	public void setIssueTypeName(String issueTypeName) {
		this.issueTypeName = issueTypeName;
	}

	public String getIssueTypeDescription() {
		return issueTypeDescription;
	}

	public void setIssueTypeDescription(String issueTypeDescription) {
		this.issueTypeDescription = issueTypeDescription;
	}

	public String getKindType() {
		// A kind that was never set comes back as null rather than a string.
		return kindType != null ? kindType.toString() : null;
	}

	public void setKindType(String kindType) {
		// `Enum.valueOf` throws `IllegalArgumentException` for a name that is not a constant and
		// `NullPointerException` for null.
		this.kindType = VacationKindType.valueOf(kindType);
	}

	public Integer getPeriodValue() {
		// For example, an unset value displays as 12, yet a recurring type still fails validation
		// until a value is actually submitted.
		return periodValue == null ? 12 : periodValue;
	}

	public void setPeriodValue(Integer periodValue) {
		this.periodValue = periodValue;
	}

	public String getPeriodStartDate() {
		return periodStartDate;
	}

	public void setPeriodStartDate(String periodStartDate) {
		this.periodStartDate = periodStartDate;
	}

	public Boolean getCarryOver() {
		return carryOver;
	}

	public void setCarryOver(Boolean carryOver) {
		this.carryOver = carryOver;
	}

	public Boolean getValidThrough() {
		return validThrough;
	}

	public void setValidThrough(Boolean validThrough) {
		this.validThrough = validThrough;
	}

	public Boolean getHasDayLimit() {
		return hasDayLimit;
	}

	public void setHasDayLimit(Boolean hasDayLimit) {
		this.hasDayLimit = hasDayLimit;
	}

	public Double getDefaultDayLimit() {
		return defaultDayLimit;
	}

	public void setDefaultDayLimit(Double defaultDayLimit) {
		this.defaultDayLimit = defaultDayLimit;
	}

	public void setVacationDocumentPeriodType(String vacationDocumentPeriodTypeString) {
		// `Enum.valueOf` has the same rule here: an unknown name or null throws instead of leaving
		// the field null.
		this.vacationDocumentPeriodType = VacationDocumentPeriodType.valueOf(vacationDocumentPeriodTypeString);
	}

	public Boolean getUseWorklog() {
		return useWorklog;
	}

	public void setUseWorklog(Boolean useWorklog) {
		this.useWorklog = useWorklog;
	}
}
