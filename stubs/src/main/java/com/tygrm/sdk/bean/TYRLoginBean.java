/*
 * Stand-in for the TYR channel SDK's login result: the SDK's token and session id.
 */
package com.tygrm.sdk.bean;

public final class TYRLoginBean {

    private final String token;
    private final String sID;

    public TYRLoginBean(String token, String sID) {
        this.token = token;
        this.sID = sID;
    }

    public String getToken() {
        return token;
    }

    public String getsID() {
        return sID;
    }
}
