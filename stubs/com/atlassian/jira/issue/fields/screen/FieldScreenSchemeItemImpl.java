// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.fields.screen;

import com.atlassian.jira.issue.operation.IssueOperation;

public class FieldScreenSchemeItemImpl implements FieldScreenSchemeItem {
    private IssueOperation issueOperation;
    private FieldScreen fieldScreen;

    /**
     * Both managers are ignored here, unlike Jira's class, which keeps them for storing and
     * lookups.
     */
    public FieldScreenSchemeItemImpl(FieldScreenSchemeManager fieldScreenSchemeManager, FieldScreenManager fieldScreenManager) {
    }

    @Override
    public IssueOperation getIssueOperation() {
        return issueOperation;
    }

    @Override
    public void setIssueOperation(IssueOperation issueOperation) {
        this.issueOperation = issueOperation;
    }

    @Override
    public FieldScreen getFieldScreen() {
        return fieldScreen;
    }

    @Override
    public void setFieldScreen(FieldScreen fieldScreen) {
        this.fieldScreen = fieldScreen;
    }
}
