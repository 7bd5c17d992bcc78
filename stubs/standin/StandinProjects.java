// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectCreationData;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.ApplicationUser;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandinProjects implements ProjectManager {
    private final Map<Long, Project> projects = new LinkedHashMap<>();
    private long nextId = 10000;

    public synchronized Project createProject(String key, String name) {
        Project project = new StandinProject(nextId++, key, name);
        projects.put(project.getId(), project);
        return project;
    }

    @Override
    public Project createProject(ApplicationUser user, ProjectCreationData projectCreationData) {
        // Only key and name are used; the user and the rest of the creation data, such as lead and
        // project type, are dropped, which Jira stores.
        return createProject(projectCreationData.getKey(), projectCreationData.getName());
    }

    @Override
    public synchronized Project getProjectObjByKey(String projectKey) {
        return projects.values().stream().filter(project -> project.getKey().equals(projectKey)).findFirst().orElse(null);
    }
}
