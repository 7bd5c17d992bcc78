// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.scheme;

import java.util.ArrayList;
import java.util.List;

public class Scheme {
    private final Long id;
    private final String name;
    private final List<SchemeEntity> entities = new ArrayList<>();

    public Scheme(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SchemeEntity> getEntities() {
        return entities;
    }
}
