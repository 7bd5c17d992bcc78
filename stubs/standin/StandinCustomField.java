// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.ModifiedValue;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.util.IssueChangeHolder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A custom field of a type key; keeps its value per issue id. */
public class StandinCustomField implements CustomField {
    private final Long id;
    private final String name;
    private final String typeKey;
    private final Map<Long, Object> values = new ConcurrentHashMap<>();

    public StandinCustomField(Long id, String name, String typeKey) {
        this.id = id;
        this.name = name;
        this.typeKey = typeKey;
    }

    @Override
    public String getId() {
        return "customfield_" + id;
    }

    @Override
    public Long getIdAsLong() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public CustomFieldType getCustomFieldType() {
        return () -> typeKey;
    }

    public Object getValue(Issue issue) {
        return values.get(issue.getId());
    }

    public void setValue(Issue issue, Object value) {
        if (value == null) {
            values.remove(issue.getId());
        } else {
            values.put(issue.getId(), value);
        }
    }

    /**
     * The layout item and change holder are ignored in this stub, so no change is recorded in the
     * holder, unlike Jira, which adds one there.
     */
    @Override
    public void updateValue(FieldLayoutItem fieldLayoutItem, Issue issue, ModifiedValue modifiedValue, IssueChangeHolder issueChangeHolder) {
        setValue(issue, modifiedValue.getNewValue());
    }

    @Override
    public String toString() {
        return getId();
    }
}
