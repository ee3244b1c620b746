/*
 * Stand-in for the Facebook SDK (share): what a share gives back.
 */
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
