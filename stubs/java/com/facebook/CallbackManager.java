/*
 * Stand-in for the Facebook SDK (sign-in, share): routes activity results to Facebook's callbacks.
 * The stand-in login and share dialog answer their callbacks directly, so no result comes this way.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
