// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.issue.fields.screen.FieldScreen;
import com.atlassian.jira.issue.fields.screen.FieldScreenImpl;
import com.atlassian.jira.issue.fields.screen.FieldScreenManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenScheme;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeImpl;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeManager;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenScheme;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeImpl;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeManager;
import java.util.LinkedHashMap;
import java.util.Map;

/** Screens, screen schemes and issue type screen schemes, by the id given when stored. */
public class StandinScreens implements FieldScreenManager, FieldScreenSchemeManager, IssueTypeScreenSchemeManager {
    /**
     * Screens and both scheme kinds share one map and one id counter here, so ids never repeat
     * across kinds, whereas Jira numbers each kind in its own table.
     */
    private final Map<Long, Object> byId = new LinkedHashMap<>();
    private long nextId = 10000;

    @Override
    public synchronized void createFieldScreen(FieldScreen fieldScreen) {
        ((FieldScreenImpl) fieldScreen).setId(nextId);
        byId.put(nextId++, fieldScreen);
    }

    @Override
    public synchronized void createFieldScreenScheme(FieldScreenScheme fieldScreenScheme) {
        ((FieldScreenSchemeImpl) fieldScreenScheme).setId(nextId);
        byId.put(nextId++, fieldScreenScheme);
    }

    @Override
    public synchronized void createIssueTypeScreenScheme(IssueTypeScreenScheme issueTypeScreenScheme) {
        ((IssueTypeScreenSchemeImpl) issueTypeScreenScheme).setId(nextId);
        byId.put(nextId++, issueTypeScreenScheme);
    }

    private synchronized <T> T get(Long id, Class<T> type) {
        Object item = byId.get(id);
        return type.isInstance(item) ? type.cast(item) : null;
    }

    @Override
    public synchronized void updateFieldScreen(FieldScreen fieldScreen) {
        byId.put(fieldScreen.getId(), fieldScreen);
    }

    @Override
    public FieldScreenScheme getFieldScreenScheme(Long id) {
        return get(id, FieldScreenScheme.class);
    }

    @Override
    public IssueTypeScreenScheme getIssueTypeScreenScheme(Long id) {
        return get(id, IssueTypeScreenScheme.class);
    }
}
