/*
 * Immutable name and package pair for one list row; compareTo orders rows by name ignoring case,
 * so "camera" sorts next to "Camera".
 */
package com.fennodex.fastapplocker.model;

/**
 * One row of the protected-apps list; rows sort by app name.
 */
public class AppItem implements Comparable<AppItem> {
    private final String appName;
    private final String packageName;

    /** The int is the row kind; the list has one kind (1, an app), so it is not kept. */
    public AppItem(String appName, String packageName, int kind) {
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public int compareTo(AppItem other) {
        // Two apps with the same name compare as 0 even when their packages differ.
        return appName.compareToIgnoreCase(other.appName);
    }
}
