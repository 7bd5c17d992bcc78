// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.fields.screen;

import com.atlassian.jira.issue.operation.IssueOperation;
import java.util.HashMap;
import java.util.Map;

/** Screens per issue operation; the item of the null operation is the default. */
public class FieldScreenSchemeImpl implements FieldScreenScheme {
    private final FieldScreenSchemeManager fieldScreenSchemeManager;
    private final Map<IssueOperation, FieldScreenSchemeItem> items = new HashMap<>();
    private Long id;

    public FieldScreenSchemeImpl(FieldScreenSchemeManager fieldScreenSchemeManager) {
        this.fieldScreenSchemeManager = fieldScreenSchemeManager;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The name is discarded in this stub, whereas Jira's FieldScreenSchemeImpl stores it.
     */
    public void setName(String name) {
    }

    public void store() {
        fieldScreenSchemeManager.createFieldScreenScheme(this);
    }

    public void addFieldScreenSchemeItem(FieldScreenSchemeItem item) {
        items.put(item.getIssueOperation(), item);
    }

    @Override
    public FieldScreen getFieldScreen(IssueOperation issueOperation) {
        FieldScreenSchemeItem item = items.containsKey(issueOperation) ? items.get(issueOperation) : items.get(null);
        return item == null ? null : item.getFieldScreen();
    }
}
