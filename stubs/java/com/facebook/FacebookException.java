/*
 * Stand-in for the Facebook SDK, which the app's screens reach only through its plain sign-in
 * stand-in here: an error of a Facebook call.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
