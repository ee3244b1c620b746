/*
 * Stand-in for Fabric (Twitter, Crashlytics, Digits), which no registry serves: a kit that
 * Fabric starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
