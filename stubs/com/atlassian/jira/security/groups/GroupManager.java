// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.security.groups;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.user.ApplicationUser;
import java.util.Collection;

public interface GroupManager {
    boolean groupExists(String groupName);

    Group getGroup(String groupName);

    Collection<Group> getGroupsForUser(ApplicationUser user);

    Collection<ApplicationUser> getUsersInGroup(Group group);

    boolean isUserInGroup(ApplicationUser user, Group group);
}
