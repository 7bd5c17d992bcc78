// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.avatar;

public interface Avatar {
    enum Size {
        SMALL("small"), NORMAL("medium"), LARGE("large");

        private final String param;

        Size(String param) {
            this.param = param;
        }

        public String getParam() {
            return param;
        }
    }
}
