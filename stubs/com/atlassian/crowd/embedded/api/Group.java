// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.crowd.embedded.api;

public interface Group {
    String getName();
}
