// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.fields.screen;

public interface FieldScreen {
    Long getId();

    FieldScreenTab getTab(int tabPosition);
}
