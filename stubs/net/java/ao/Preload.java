// Stand-in for the Active Objects host API: only the members the plugin calls.
package net.java.ao;

public @interface Preload {
}
