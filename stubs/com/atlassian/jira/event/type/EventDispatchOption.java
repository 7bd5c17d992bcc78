// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.event.type;

public enum EventDispatchOption {
    DO_NOT_DISPATCH
}
