// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.util;

import java.util.Collection;

public interface ErrorCollection {
    boolean hasAnyErrors();

    Collection<String> getErrorMessages();
}
