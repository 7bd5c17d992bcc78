// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.search;

public class SearchException extends Exception {
    public SearchException(Throwable cause) {
        super(cause);
    }
}
