// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.fields.screen;

import java.util.ArrayList;
import java.util.List;

public class FieldScreenTabImpl implements FieldScreenTab {
    private final List<String> fieldIds = new ArrayList<>();

    public List<String> getFieldIds() {
        return fieldIds;
    }

    @Override
    public void addFieldScreenLayoutItem(String fieldId, int position) {
        fieldIds.add(Math.min(position, fieldIds.size()), fieldId);
    }
}
