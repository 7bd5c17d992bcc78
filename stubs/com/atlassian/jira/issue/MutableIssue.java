// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue;

public interface MutableIssue extends Issue {
    void setEstimate(Long estimate);

    void setOriginalEstimate(Long originalEstimate);
}
