// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.fields.screen;

public interface FieldScreenManager {
    void createFieldScreen(FieldScreen fieldScreen);

    void updateFieldScreen(FieldScreen fieldScreen);
}
