// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.fields.screen.issuetype;

import java.util.HashMap;
import java.util.Map;

/** Entities per issue type id; the entity of the null issue type is the default. */
public class IssueTypeScreenSchemeImpl implements IssueTypeScreenScheme {
    private final IssueTypeScreenSchemeManager issueTypeScreenSchemeManager;
    private final Map<String, IssueTypeScreenSchemeEntity> entities = new HashMap<>();
    private Long id;

    public IssueTypeScreenSchemeImpl(IssueTypeScreenSchemeManager issueTypeScreenSchemeManager) {
        this.issueTypeScreenSchemeManager = issueTypeScreenSchemeManager;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
    }

    public void store() {
        issueTypeScreenSchemeManager.createIssueTypeScreenScheme(this);
    }

    @Override
    public void addEntity(IssueTypeScreenSchemeEntity entity) {
        entities.put(entity.getIssueTypeId(), entity);
    }

    @Override
    public IssueTypeScreenSchemeEntity getEntity(String issueTypeId) {
        return entities.get(issueTypeId);
    }
}
