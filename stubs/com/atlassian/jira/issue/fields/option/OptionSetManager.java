// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.fields.option;

import com.atlassian.jira.issue.fields.config.FieldConfig;

public interface OptionSetManager {
    OptionSet getOptionsForConfig(FieldConfig config);
}
