// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.config;

import com.atlassian.jira.user.ApplicationUser;

public interface ReindexMessageManager {
    void pushMessage(ApplicationUser user, String i18nTask);
}
