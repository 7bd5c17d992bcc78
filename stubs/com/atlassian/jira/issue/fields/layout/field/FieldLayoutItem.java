// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.fields.layout.field;

public interface FieldLayoutItem {
}
