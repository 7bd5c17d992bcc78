// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue;

public class ModifiedValue<V> {
    private final V newValue;

    public ModifiedValue(V oldValue, V newValue) {
        this.newValue = newValue;
    }

    public V getNewValue() {
        return newValue;
    }
}
