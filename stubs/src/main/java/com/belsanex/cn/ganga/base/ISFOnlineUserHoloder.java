/*
 * Stand-in for the host framework's user factory: builds the signed-in user that a plug-in hands
 * to the game's login listener.
 */
package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineUser;

public final class ISFOnlineUserHoloder {

    private ISFOnlineUserHoloder() {
    }

    public static SFOnlineUser createUser(Activity activity, String id, String name, String token) {
        return new SFOnlineUser(id, name, token);
    }
}
