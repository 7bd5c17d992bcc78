// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue;

import com.atlassian.jira.event.type.EventDispatchOption;
import com.atlassian.jira.user.ApplicationUser;
import java.util.Collection;
import org.ofbiz.core.entity.GenericEntityException;

public interface IssueManager {
    Collection<Long> getIssueIdsForProject(Long id) throws GenericEntityException;

    MutableIssue getIssueObject(Long id);

    Issue updateIssue(ApplicationUser user, MutableIssue issue, EventDispatchOption eventDispatchOption, boolean sendMail);
}
