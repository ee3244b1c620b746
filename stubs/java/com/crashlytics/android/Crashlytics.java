/*
 * Stand-in for Crashlytics (crash reports), which no registry serves: a Fabric kit that does nothing here.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
