// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.fields.config.manager;

import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import java.util.Collection;
import java.util.List;

public interface IssueTypeSchemeManager {
    FieldConfigScheme create(String schemeName, String schemeDescription, List<String> optionIds);

    FieldConfigScheme update(FieldConfigScheme scheme, Collection<String> optionIds);
}
