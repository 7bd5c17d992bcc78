// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.user.ApplicationUser;
import java.sql.Timestamp;

public interface Issue {
    Long getId();

    String getKey();

    String getSummary();

    String getIssueTypeId();

    ApplicationUser getReporter();

    Long getEstimate();

    Long getOriginalEstimate();

    Object getCustomFieldValue(CustomField customField);

    Timestamp getResolutionDate();
}
