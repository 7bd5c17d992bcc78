// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.fields.screen;

import java.util.ArrayList;
import java.util.List;

public class FieldScreenImpl implements FieldScreen {
    private final FieldScreenManager fieldScreenManager;
    private final List<FieldScreenTab> tabs = new ArrayList<>();
    private Long id;

    public FieldScreenImpl(FieldScreenManager fieldScreenManager) {
        this.fieldScreenManager = fieldScreenManager;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The name is discarded in this stub, whereas Jira's FieldScreenImpl keeps it.
     */
    public void setName(String name) {
    }

    public void store() {
        fieldScreenManager.createFieldScreen(this);
    }

    public FieldScreenTab addTab(String tabName) {
        // The tab name is ignored here.
        FieldScreenTab tab = new FieldScreenTabImpl();
        tabs.add(tab);
        return tab;
    }

    @Override
    public FieldScreenTab getTab(int tabPosition) {
        return tabs.get(tabPosition);
    }
}
