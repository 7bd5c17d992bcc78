// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.project;

import com.atlassian.jira.user.ApplicationUser;

public interface ProjectManager {
    Project createProject(ApplicationUser user, ProjectCreationData projectCreationData);

    Project getProjectObjByKey(String projectKey);
}
