/*
 * Stand-in for Crashlytics (com.crashlytics.android), not the real library: a Fabric kit that
 * collects and sends no crash reports.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
