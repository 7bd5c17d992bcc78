// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.scheme.SchemeEntity;
import com.atlassian.jira.scheme.SchemeManager;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Schemes by id with their entities, and the scheme of each project (by project id). */
public abstract class StandinSchemes implements SchemeManager {
    private final Map<Long, Scheme> schemes = new LinkedHashMap<>();
    private final Map<Long, Scheme> projectSchemes = new HashMap<>();
    private long nextId = 10000;

    @Override
    public synchronized Scheme getSchemeObject(String name) {
        return schemes.values().stream().filter(scheme -> scheme.getName().equals(name)).findFirst().orElse(null);
    }

    public synchronized Scheme getSchemeFor(Project project) {
        return project == null ? null : projectSchemes.get(project.getId());
    }

    @Override
    public synchronized Scheme createSchemeObject(String name, String description) {
        // The description is dropped in this stub, while Jira stores it with the scheme.
        Scheme scheme = new Scheme(nextId++, name);
        schemes.put(scheme.getId(), scheme);
        return scheme;
    }

    @Override
    public synchronized void deleteScheme(Long id) {
        schemes.remove(id);
        projectSchemes.values().removeIf(scheme -> scheme.getId().equals(id));
    }

    @Override
    public synchronized void createSchemeEntity(Scheme scheme, SchemeEntity schemeEntity) {
        scheme.getEntities().add(schemeEntity);
    }

    @Override
    public synchronized void addSchemeToProject(Project project, Scheme scheme) {
        projectSchemes.put(project.getId(), scheme);
    }

    @Override
    public synchronized void removeSchemesFromProject(Project project) {
        projectSchemes.remove(project.getId());
    }
}
