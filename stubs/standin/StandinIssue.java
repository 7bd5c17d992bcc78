// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import java.sql.Timestamp;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(of = "id")
public class StandinIssue implements MutableIssue {
    private final Long id;
    private String key;
    private String summary;
    private Project projectObject;
    private String issueTypeId;
    private ApplicationUser reporter;
    private Long estimate;
    private Long originalEstimate;
    private Timestamp resolutionDate;

    /**
     * Works only with StandinCustomField; any other field throws ClassCastException here, unlike
     * Jira.
     */
    @Override
    public Object getCustomFieldValue(CustomField customField) {
        return ((StandinCustomField) customField).getValue(this);
    }
}
