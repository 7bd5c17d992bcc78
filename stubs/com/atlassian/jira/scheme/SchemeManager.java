// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.scheme;

import com.atlassian.jira.project.Project;

public interface SchemeManager {
    Scheme getSchemeObject(String name);

    Scheme createSchemeObject(String name, String description);

    void deleteScheme(Long id);

    void createSchemeEntity(Scheme scheme, SchemeEntity schemeEntity);

    void addSchemeToProject(Project project, Scheme scheme);

    void removeSchemesFromProject(Project project);
}
