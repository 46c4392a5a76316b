/*
 * Stand-in for Crashlytics crash reporting: the kit handed to Fabric.with. Crash reporting
 * is not available in this build, so the kit does nothing.
 */
package com.crashlytics.android;

public class Crashlytics {

    public Crashlytics() {
    }
}
