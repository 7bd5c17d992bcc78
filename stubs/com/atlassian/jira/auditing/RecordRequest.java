// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.auditing;

import java.util.List;

public class RecordRequest {
    private final String summary;
    private final List<ChangedValue> changedValues;

    /**
     * The category argument is dropped in this stub, whereas Jira's RecordRequest keeps it.
     */
    public RecordRequest(AuditingCategory category, String summary) {
        this(summary, List.of());
    }

    private RecordRequest(String summary, List<ChangedValue> changedValues) {
        this.summary = summary;
        this.changedValues = changedValues;
    }

    public RecordRequest withChangedValues(List<ChangedValue> changedValues) {
        return new RecordRequest(summary, List.copyOf(changedValues));
    }

    public String getSummary() {
        return summary;
    }

    public List<ChangedValue> getChangedValues() {
        return changedValues;
    }
}
