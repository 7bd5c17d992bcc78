// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.fields.config.manager;

import com.atlassian.jira.issue.fields.config.FieldConfigScheme;

public interface FieldConfigSchemeManager {
    FieldConfigScheme getFieldConfigScheme(Long id);
}
