/*
 * Stand-in for Fabric (io.fabric.sdk.android), not the real library: with() starts no kit and
 * reports nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static final Fabric singleton = new Fabric();

    public static Fabric with(Context context, Kit... kits) {
        return singleton;
    }
}
