// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.auditing.AuditingManager;
import com.atlassian.jira.auditing.RecordRequest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps records in memory, unlike Jira, which persists them.
 */
public class StandinAuditing implements AuditingManager {
    private final List<RecordRequest> records = new CopyOnWriteArrayList<>();

    @Override
    public void store(RecordRequest request) {
        records.add(request);
    }

    public List<RecordRequest> getRecords() {
        return List.copyOf(records);
    }
}
