// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.issue.security.IssueSecurityLevel;
import com.atlassian.jira.issue.security.IssueSecurityLevelManager;
import com.atlassian.jira.issue.security.IssueSecuritySchemeManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import lombok.Value;

public class StandinIssueSecurity extends StandinSchemes implements IssueSecuritySchemeManager, IssueSecurityLevelManager {
    @Value
    public static class Level implements IssueSecurityLevel {
        Long id;
        Long schemeId;
        String name;
        String description;
    }

    private final List<Level> levels = new ArrayList<>();
    private final Map<Long, Long> defaultLevels = new HashMap<>();
    private long nextLevelId = 10000;

    @Override
    public synchronized IssueSecurityLevel createIssueSecurityLevel(Long schemeId, String name, String description) {
        Level level = new Level(nextLevelId++, schemeId, name, description);
        levels.add(level);
        return level;
    }

    @Override
    public synchronized void deleteSecurityLevelsForScheme(Long schemeId) {
        levels.removeIf(level -> level.getSchemeId().equals(schemeId));
    }

    @Override
    public synchronized void setDefaultSecurityLevel(Long schemeId, Long securityLevelId) {
        defaultLevels.put(schemeId, securityLevelId);
    }

    public synchronized Long getDefaultSecurityLevel(Long schemeId) {
        return defaultLevels.get(schemeId);
    }
}
