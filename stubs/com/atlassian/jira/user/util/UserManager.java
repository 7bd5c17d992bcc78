// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.user.util;

import com.atlassian.jira.user.ApplicationUser;
import java.util.Optional;

public interface UserManager {
    ApplicationUser getUserByName(String userName);

    ApplicationUser getUserByKey(String userKey);

    Optional<ApplicationUser> getUserById(Long id);
}
