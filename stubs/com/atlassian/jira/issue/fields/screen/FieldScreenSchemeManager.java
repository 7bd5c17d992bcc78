// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.fields.screen;

public interface FieldScreenSchemeManager {
    void createFieldScreenScheme(FieldScreenScheme fieldScreenScheme);

    FieldScreenScheme getFieldScreenScheme(Long id);
}
