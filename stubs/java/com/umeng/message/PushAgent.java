/*
 * Stand-in for PushAgent of the Umeng push SDK, which no registry serves (push service): it keeps
 * whether pushes are on and the device's alias, and registers the device at once when pushes are
 * turned on. No push ever arrives.
 */
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;
    private final String registrationId = UUID.randomUUID().toString();
    private boolean enabled = true;
    private String alias = "";

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void enable(IUmengRegisterCallback callback) {
        enabled = true;
        if (callback != null) {
            callback.onRegistered(registrationId);
        }
    }

    public void disable() {
        enabled = false;
    }

    public void setAlias(String alias, String type) {
        this.alias = type + ":" + alias;
    }

    public void deleteAlias(String alias, String type) {
        if (this.alias.equals(type + ":" + alias)) {
            this.alias = "";
        }
    }
}
