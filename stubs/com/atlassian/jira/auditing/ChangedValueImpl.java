// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.auditing;

public class ChangedValueImpl implements ChangedValue {
    private final String name;
    private final String from;
    private final String to;

    public ChangedValueImpl(String name, String from, String to) {
        this.name = name;
        this.from = from;
        this.to = to;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getFrom() {
        return from;
    }

    @Override
    public String getTo() {
        return to;
    }
}
