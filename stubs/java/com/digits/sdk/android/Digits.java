/*
 * Stand-in for Digits (sign-in by phone), which no registry serves: a Fabric kit that does nothing here.
 */
package com.digits.sdk.android;

import io.fabric.sdk.android.Kit;

public class Digits extends Kit {
}
