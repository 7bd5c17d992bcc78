// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.jira.issue.fields.option;

import java.util.Collection;

public interface OptionSet {
    Collection<String> getOptionIds();
}
