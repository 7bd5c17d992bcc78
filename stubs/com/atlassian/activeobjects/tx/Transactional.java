// Stand-in for the Active Objects host API: only the members the plugin calls.
package com.atlassian.activeobjects.tx;

public @interface Transactional {
}
