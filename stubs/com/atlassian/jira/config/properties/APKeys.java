// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.config.properties;

public final class APKeys {
    public static final String JIRA_TIMETRACKING_HOURS_PER_DAY = "jira.timetracking.hours.per.day";

    private APKeys() {
    }
}
