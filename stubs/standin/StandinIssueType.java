// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.issue.issuetype.IssueType;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class StandinIssueType implements IssueType {
    private final String id;
    private String name;
    private String description;
}
