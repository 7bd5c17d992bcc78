// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.layout.field.FieldLayout;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;

/** One layout for all issues: each field's layout item is the field itself. */
public class StandinFieldLayouts implements FieldLayoutManager {
    @Override
    public FieldLayout getFieldLayout(Issue issue) {
        return field -> () -> field;
    }
}
