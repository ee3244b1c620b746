/*
 * Serializable holder of a single followed_by_me flag, which is false until set.
 */
package com.sylarix.yuwan.model.main;

import java.io.Serializable;

public class CurrentUserModel implements Serializable{
    private boolean followed_by_me;

    public boolean isFollowed_by_me() {
        return followed_by_me;
    }

    public void setFollowed_by_me(boolean followed_by_me) {
        this.followed_by_me = followed_by_me;
    }

}
