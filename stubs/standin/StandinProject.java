// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.project.Project;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class StandinProject implements Project {
    private final Long id;
    private String key;
    private String name;
}
