// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.fields.layout.field;

import com.atlassian.jira.issue.fields.CustomField;

public interface FieldLayoutItem {
    CustomField getOrderableField();
}
