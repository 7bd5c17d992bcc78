// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.fields.screen.issuetype;

import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenScheme;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeManager;

public class IssueTypeScreenSchemeEntityImpl implements IssueTypeScreenSchemeEntity {
    private String issueTypeId;

    public IssueTypeScreenSchemeEntityImpl(IssueTypeScreenSchemeManager issueTypeScreenSchemeManager,
            FieldScreenSchemeManager fieldScreenSchemeManager, ConstantsManager constantsManager) {
    }

    @Override
    public String getIssueTypeId() {
        return issueTypeId;
    }

    @Override
    public void setIssueTypeId(String issueTypeId) {
        this.issueTypeId = issueTypeId;
    }

    /**
     * Drops the scheme, unlike Jira's entity, which stores it; the constructor's managers are
     * ignored too.
     */
    @Override
    public void setFieldScreenScheme(FieldScreenScheme fieldScreenScheme) {
    }
}
