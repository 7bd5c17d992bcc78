// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.project;

import com.atlassian.jira.user.ApplicationUser;

public class ProjectCreationData {
    private final String name;
    private final String key;
    private final ApplicationUser lead;
    private final String projectTypeKey;

    private ProjectCreationData(Builder builder) {
        this.name = builder.name;
        this.key = builder.key;
        this.lead = builder.lead;
        this.projectTypeKey = builder.projectTypeKey;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public ApplicationUser getLead() {
        return lead;
    }

    public String getProjectTypeKey() {
        return projectTypeKey;
    }

    public static class Builder {
        private String name;
        private String key;
        private ApplicationUser lead;
        private String projectTypeKey;

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withKey(String key) {
            this.key = key;
            return this;
        }

        public Builder withLead(ApplicationUser lead) {
            this.lead = lead;
            return this;
        }

        public Builder withType(String projectTypeKey) {
            this.projectTypeKey = projectTypeKey;
            return this;
        }

        public ProjectCreationData build() {
            return new ProjectCreationData(this);
        }
    }
}
