// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.permission.PermissionSchemeManager;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.jira.user.ApplicationUser;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Global permissions granted to groups (ADMINISTER to jira-administrators). A project permission comes from the
 * project's permission scheme ("group" entities: that group, "applicationRole": any logged-in user); a project
 * without a scheme uses the groups granted here (BROWSE_PROJECTS to jira-users).
 */
public class StandinPermissions extends StandinSchemes implements GlobalPermissionManager, PermissionManager, PermissionSchemeManager {
    private final GroupManager groupManager;
    private final Map<Object, Set<String>> grants = new HashMap<>();

    public StandinPermissions(GroupManager groupManager) {
        this.groupManager = groupManager;
        grant(GlobalPermissionKey.ADMINISTER, "jira-administrators");
        grant(ProjectPermissions.BROWSE_PROJECTS, "jira-users");
    }

    /** Grants a GlobalPermissionKey, or a ProjectPermissionKey for projects without a scheme, to a group. */
    public synchronized void grant(Object permissionKey, String groupName) {
        grants.computeIfAbsent(permissionKey, key -> new LinkedHashSet<>()).add(groupName);
    }

    private boolean inGroup(ApplicationUser user, String groupName) {
        return groupManager.getGroupsForUser(user).stream().map(Group::getName).anyMatch(name -> name.equals(groupName));
    }

    private synchronized boolean granted(Object permissionKey, ApplicationUser user) {
        return grants.getOrDefault(permissionKey, Set.of()).stream().anyMatch(group -> inGroup(user, group));
    }

    @Override
    public boolean hasPermission(GlobalPermissionKey permissionKey, ApplicationUser user) {
        return user != null && granted(permissionKey, user);
    }

    @Override
    public boolean hasPermission(ProjectPermissionKey permissionKey, Project project, ApplicationUser user) {
        if (project == null || user == null) {
            return false;
        }
        Scheme scheme = getSchemeFor(project);
        if (scheme == null) {
            return granted(permissionKey, user);
        }
        return scheme.getEntities().stream()
                .filter(entity -> permissionKey.equals(entity.getEntityTypeId()))
                .anyMatch(entity -> "applicationRole".equals(entity.getType())
                        || "group".equals(entity.getType()) && inGroup(user, entity.getParameter()));
    }
}
