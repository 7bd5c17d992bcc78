// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.scheduler.config;

public enum RunMode {
    RUN_LOCALLY
}
