// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.avatar;

public interface Avatar {
    enum Size {
        SMALL
    }
}
