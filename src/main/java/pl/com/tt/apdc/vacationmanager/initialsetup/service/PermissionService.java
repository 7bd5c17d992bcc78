/*
 * Writes a fresh permission scheme for the vacation project. Any old scheme found by name is
 * deleted, then a new one is created with eight grants: five to any logged-in user and three to
 * the HR group. The project's schemes are then replaced by the new one. The old scheme is removed
 * before creation, so at most one scheme of the fixed name is left, and the project is cleared
 * before the new scheme is attached.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.permission.PermissionSchemeManager;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.scheme.SchemeEntity;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Rebuilds the vacation project's permission scheme: every logged-in user works on his own
 * vacation documents (the issue security scheme hides the others), the HR group also deletes
 * them, sets their security and administers the project.
 */
@Named
public class PermissionService {

    private static final String SCHEME_NAME = "Vacation permission scheme";
    private static final String SCHEME_DESCRIPTION = "Permissions of the vacation project.";
    /**
     * Entity type that, given a null parameter as in the first loop, grants the permission to any
     * logged-in user.
     */
    private static final String ANY_LOGGED_IN_USER = "applicationRole";
    /**
     * Entity type whose parameter is a group name; it is used here with the HR group's name.
     */
    private static final String GROUP = "group";

    private static final List<ProjectPermissionKey> USER_PERMISSIONS = Arrays.asList(
            ProjectPermissions.BROWSE_PROJECTS,
            ProjectPermissions.CREATE_ISSUES,
            ProjectPermissions.EDIT_ISSUES,
            ProjectPermissions.TRANSITION_ISSUES,
            ProjectPermissions.WORK_ON_ISSUES);
    private static final List<ProjectPermissionKey> HR_PERMISSIONS = Arrays.asList(
            ProjectPermissions.DELETE_ISSUES,
            ProjectPermissions.SET_ISSUE_SECURITY,
            ProjectPermissions.ADMINISTER_PROJECTS);

    private final PermissionSchemeManager permissionSchemeManager;

    @Inject
    public PermissionService(@ComponentImport PermissionSchemeManager permissionSchemeManager) {
        this.permissionSchemeManager = permissionSchemeManager;
    }

    // The scheme of an earlier call is dropped, so only the given HR group keeps the HR grants.
    public void createPermissionConfiguration(Project project, Group hrGroup) {
        // The lookup is by the fixed name alone, so a scheme of that name made by hand is deleted
        // too.
        Scheme oldScheme = permissionSchemeManager.getSchemeObject(SCHEME_NAME);
        if (oldScheme != null) {
            permissionSchemeManager.deleteScheme(oldScheme.getId());
        }
        Scheme scheme = permissionSchemeManager.createSchemeObject(SCHEME_NAME, SCHEME_DESCRIPTION);
        for (ProjectPermissionKey permission : USER_PERMISSIONS) {
            permissionSchemeManager.createSchemeEntity(scheme, new SchemeEntity(ANY_LOGGED_IN_USER, null, permission));
        }
        for (ProjectPermissionKey permission : HR_PERMISSIONS) {
            // A null hrGroup throws here, after the old scheme is deleted and the user grants are
            // written. The new scheme is then left without HR grants and is not attached to the
            // project.
            permissionSchemeManager.createSchemeEntity(scheme, new SchemeEntity(GROUP, hrGroup.getName(), permission));
        }

        // Removing first leaves the new scheme as the project's only permission scheme.
        permissionSchemeManager.removeSchemesFromProject(project);
        permissionSchemeManager.addSchemeToProject(project, scheme);
    }
}
