// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.workflow;

public class WorkflowException extends RuntimeException {
    public WorkflowException(String message) {
        super(message);
    }
}
