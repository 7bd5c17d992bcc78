// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandinIssueTypes implements IssueTypeManager {
    private final Map<String, IssueType> issueTypes = new LinkedHashMap<>();
    private long nextId = 10000;

    @Override
    public synchronized IssueType createIssueType(String name, String description, Long avatarId) {
        // The avatar id is ignored in this stub, while Jira sets it as the new issue type's
        // avatar.
        IssueType issueType = new StandinIssueType(String.valueOf(nextId++), name, description);
        issueTypes.put(issueType.getId(), issueType);
        return issueType;
    }

    public synchronized void removeIssueType(String id) {
        issueTypes.remove(id);
    }

    @Override
    public synchronized Collection<IssueType> getIssueTypes() {
        return new ArrayList<>(issueTypes.values());
    }

    @Override
    public synchronized IssueType getIssueType(String id) {
        return issueTypes.get(id);
    }
}
