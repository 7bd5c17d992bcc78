// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.sal.api.message;

public interface Message {
}
