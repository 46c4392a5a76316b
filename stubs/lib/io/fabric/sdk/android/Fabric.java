/*
 * Stand-in for Fabric, which starts kits such as Crashlytics. Crash reporting is not
 * available in this build, so with() starts nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
    }
}
