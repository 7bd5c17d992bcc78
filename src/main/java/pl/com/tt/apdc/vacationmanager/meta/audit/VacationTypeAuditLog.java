/*
 * Records creation, deletion and update of vacation types in the Jira audit log. Each public
 * method builds a summary from an i18n key and the type's name, and store sends it under the
 * SYSTEM category. Create and delete send no changed values. Update turns both versions into
 * ordered maps of text with values and keeps only the entries that differ.
 */
package pl.com.tt.apdc.vacationmanager.meta.audit;

import com.atlassian.jira.auditing.AuditingCategory;
import com.atlassian.jira.auditing.AuditingManager;
import com.atlassian.jira.auditing.ChangedValue;
import com.atlassian.jira.auditing.ChangedValueImpl;
import com.atlassian.jira.auditing.RecordRequest;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationTypeModel;

/**
 * Writes vacation type changes to the Jira audit log. An update records each value that changed,
 * with its old and new text.
 */
@Named
public class VacationTypeAuditLog {

    private final AuditingManager auditingManager;
    private final I18nHelper i18nHelper;

    @Inject
    public VacationTypeAuditLog(@ComponentImport AuditingManager auditingManager,
                                @ComponentImport I18nHelper i18nHelper) {
        this.auditingManager = auditingManager;
        this.i18nHelper = i18nHelper;
    }

    public void logVacationTypeCreated(VacationTypeModel vacationType) {
        // An empty list, so the record has a summary and no changed values.
        store("vacationmanager.audit.vacationtype.created", vacationType, List.of());
    }

    public void logVacationTypeDeleted(VacationTypeModel vacationType) {
        store("vacationmanager.audit.vacationtype.deleted", vacationType, List.of());
    }

    public void logVacationTypeUpdated(VacationTypeModel oldVacationType, VacationTypeModel newVacationType) {
        Map<String, String> oldValues = values(oldVacationType);
        Map<String, String> newValues = values(newVacationType);
        // Both maps come from values, so they have the same keys in the same order. Objects.equals
        // treats two nulls as equal. Example: a defaultDayLimit going from 20.0 to 26.0 gives one
        // change named defaultDayLimit with old "20.0" and new "26.0".
        List<ChangedValue> changes = newValues.keySet().stream()
                .filter(name -> !Objects.equals(oldValues.get(name), newValues.get(name)))
                .map(name -> new ChangedValueImpl(name, oldValues.get(name), newValues.get(name)))
                .collect(Collectors.toList());
        // The summary carries the new name; a rename also appears as a changed name value.
        store("vacationmanager.audit.vacationtype.updated", newVacationType, changes);
    }

    private void store(String summaryKey, VacationTypeModel vacationType, List<ChangedValue> changes) {
        // The summary key is filled with the type's name as its single argument.
        auditingManager.store(new RecordRequest(AuditingCategory.SYSTEM,
                i18nHelper.getText(summaryKey, vacationType.getName())).withChangedValues(changes));
    }

    /**
     * The values under their REST bean names, each as text (null stays null).
     */
    private Map<String, String> values(VacationTypeModel type) {
        // LinkedHashMap keeps insertion order, so changed values are listed in the order below.
        Map<String, String> values = new LinkedHashMap<>();
        // id and issueTypeId are not listed, so an update that changes only them gives a record
        // with no changed values.
        values.put("name", type.getName());
        // Objects.toString with a null default keeps a missing value as null instead of the text
        // "null".
        values.put("kindType", Objects.toString(type.getKindType(), null));
        // Primitive flags always give "true" or "false", never null.
        values.put("hasCarryOver", String.valueOf(type.isHasCarryOver()));
        values.put("hasDayLimit", String.valueOf(type.isHasDayLimit()));
        values.put("defaultDayLimit", Objects.toString(type.getDefaultDayLimit(), null));
        values.put("hasEndDate", String.valueOf(type.isHasEndDate()));
        values.put("useWorklog", String.valueOf(type.isUseWorklog()));
        values.put("vacationDocumentPeriodType", Objects.toString(type.getVacationDocumentPeriodType(), null));
        // The text is the period definition's generated toString, so a change of its type, value
        // or start date appears as one change of the whole text.
        values.put("periodDefinition", Objects.toString(type.getPeriodDefinition(), null));
        values.put("minutesCountToChangeToFullDays", Objects.toString(type.getMinutesCountToChangeToFullDays(), null));
        values.put("minutesCountToChangeToHalfDays", Objects.toString(type.getMinutesCountToChangeToHalfDays(), null));
        values.put("minutesCountToGetFromHalfDays", Objects.toString(type.getMinutesCountToGetFromHalfDays(), null));
        return values;
    }
}
