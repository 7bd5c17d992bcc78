// Stand-in for the Jira host: plain in-memory implementation.
package standin;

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
import java.util.Map;

/** ADMINISTER to jira-administrators; project permissions from the project's scheme, else BROWSE_PROJECTS to jira-users
 * and DELETE_ISSUES to jira-administrators. */
public class StandinPermissions extends StandinSchemes implements GlobalPermissionManager, PermissionManager, PermissionSchemeManager {
    private final GroupManager groupManager;
    private final Map<Object, String> grants = Map.of(GlobalPermissionKey.ADMINISTER, "jira-administrators",
            ProjectPermissions.BROWSE_PROJECTS, "jira-users", ProjectPermissions.DELETE_ISSUES, "jira-administrators");

    public StandinPermissions(GroupManager groupManager) {
        this.groupManager = groupManager;
    }

    private boolean inGroup(ApplicationUser user, String groupName) {
        return groupManager.isUserInGroup(user, groupManager.getGroup(groupName));
    }

    @Override
    public boolean hasPermission(GlobalPermissionKey permissionKey, ApplicationUser user) {
        // Global permissions other than ADMINISTER find no group in the grants map and are refused
        // here; Jira checks each against its own configured groups.
        return inGroup(user, grants.get(permissionKey));
    }

    @Override
    public boolean hasPermission(ProjectPermissionKey permissionKey, Project project, ApplicationUser user) {
        if (project == null || user == null) {
            return false;
        }
        Scheme scheme = getSchemeFor(project);
        if (scheme == null) {
            return inGroup(user, grants.get(permissionKey));
        }
        // An applicationRole entry grants to any logged-in user, whatever its parameter, and entry
        // types other than group never match; Jira checks the user's role access and also resolves
        // single users, project roles and others.
        return scheme.getEntities().stream()
                .filter(entity -> permissionKey.equals(entity.getEntityTypeId()))
                .anyMatch(entity -> "applicationRole".equals(entity.getType())
                        || "group".equals(entity.getType()) && inGroup(user, entity.getParameter()));
    }
}
