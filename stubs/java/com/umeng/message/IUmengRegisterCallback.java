/*
 * Stand-in for the Umeng push SDK, which no registry serves (push service): the callback of a
 * device's registration for pushes.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onRegistered(String registrationId);
}
