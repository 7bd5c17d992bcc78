// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.fields.screen;

public interface FieldScreenTab {
    void addFieldScreenLayoutItem(String fieldId, int position);
}
