// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.context.JiraContextNode;
import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Custom fields by id; every field applies to every project and issue type. */
public class StandinCustomFields implements CustomFieldManager {
    private final Map<Long, CustomField> fields = new LinkedHashMap<>();
    private long nextId = 10000;

    public synchronized CustomField createCustomField(String name, String typeKey) {
        CustomField field = new StandinCustomField(nextId++, name, typeKey);
        fields.put(field.getIdAsLong(), field);
        return field;
    }

    /**
     * Description, searcher, contexts and issue types are ignored here, unlike Jira, which stores
     * them with the field.
     */
    @Override
    public CustomField createCustomField(String fieldName, String description, CustomFieldType fieldType,
            CustomFieldSearcher customFieldSearcher, List<JiraContextNode> contexts, List<IssueType> issueTypes) {
        return createCustomField(fieldName, fieldType.getKey());
    }

    /** Any type key names a type (null: none). */
    @Override
    public CustomFieldType getCustomFieldType(String key) {
        return key == null ? null : () -> key;
    }

    /** Any searcher key names a searcher (null: none). */
    @Override
    public CustomFieldSearcher getCustomFieldSearcher(String key) {
        return key == null ? null : new CustomFieldSearcher() {
        };
    }

    @Override
    public synchronized CustomField getCustomFieldObject(Long id) {
        return fields.get(id);
    }

    @Override
    public synchronized List<CustomField> getCustomFieldObjects() {
        return new ArrayList<>(fields.values());
    }

    /**
     * Both arguments are ignored here, unlike Jira, which filters by field context.
     */
    @Override
    public synchronized List<CustomField> getCustomFieldObjects(Long projectId, String issueTypeId) {
        return new ArrayList<>(fields.values());
    }
}
