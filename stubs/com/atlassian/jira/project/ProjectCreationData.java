// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.project;

import com.atlassian.jira.user.ApplicationUser;

public class ProjectCreationData {
    private final String name;
    private final String key;

    private ProjectCreationData(Builder builder) {
        this.name = builder.name;
        this.key = builder.key;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public static class Builder {
        private String name;
        private String key;

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withKey(String key) {
            this.key = key;
            return this;
        }

        /**
         * Lead here and project type below are dropped, whereas Jira's builder stores both in the
         * built data.
         */
        public Builder withLead(ApplicationUser lead) {
            return this;
        }

        public Builder withType(String projectTypeKey) {
            return this;
        }

        public ProjectCreationData build() {
            return new ProjectCreationData(this);
        }
    }
}
