package pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition;

import com.atlassian.jira.issue.fields.CustomField;

import java.util.List;

import lombok.Value;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;

/**
 * The plugin's custom fields as the set-up creates them.
 */
@Value
public class CustomFieldsDefinition {

    List<CustomFieldDefinition> customFieldDefinitionList;

    // The searcher key may be null.
    @Value
    public static class CustomFieldDefinition {

        VmField vmFieldType;
        String name;
        String description;
        String typeKey;
        String searcherKey;

        @Value
        public static class CustomFieldResult {
            CustomField customField;
        }
    }
}
