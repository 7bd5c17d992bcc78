// Stand-in for the host API: only the members the plugin calls.
package com.atlassian.sal.api.component;

public abstract class ComponentLocator {
    private static ComponentLocator componentLocator;

    public static void setComponentLocator(ComponentLocator locator) {
        componentLocator = locator;
    }

    public static <T> T getComponent(Class<T> type) {
        return componentLocator.getComponentInternal(type);
    }

    protected abstract <T> T getComponentInternal(Class<T> type);
}
