// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.layout.field.FieldLayout;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;

public class StandinFieldLayouts implements FieldLayoutManager {
    @Override
    public FieldLayout getFieldLayout(Issue issue) {
        // Each field gets an empty item, not Jira's configured one.
        return field -> new FieldLayoutItem() {
        };
    }
}
