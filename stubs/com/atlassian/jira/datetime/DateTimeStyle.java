// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.datetime;

public enum DateTimeStyle {
    DATE_PICKER, DATE_TIME_PICKER, TIME
}
