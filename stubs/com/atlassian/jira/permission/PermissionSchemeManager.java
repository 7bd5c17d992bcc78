// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.permission;

import com.atlassian.jira.scheme.SchemeManager;

public interface PermissionSchemeManager extends SchemeManager {
}
