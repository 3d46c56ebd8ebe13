/*
 * Holds the login fields a channel reports and mirrors most of them into one shared
 * LoginResultCopy, so code that has no LoginResult object can still read the latest login. The
 * setters for channelId, channelAction, userId, token and extInfo each write both places; region
 * lives only here. setExtInfo appends a device code before storing, so the stored value is not the
 * string passed in.
 */
package com.dalritra.sdk.upay_inland.base.upaytopbean;

import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.UPayGameStaticsImpl;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

public class LoginResult {
    private String channelId = "";
    private String channelAction = "";
    private String userId = "";
    private String token = "";
    private String extInfo = "";

    private String region = "";

    /**
     * A single process-wide holder built eagerly when the class loads. Every LoginResult writes
     * into this same instance, so the most recent setter call from any LoginResult wins.
     */
    public static class LoginResultCopy {

        private static final LoginResultCopy instance = new LoginResultCopy();

        public static LoginResultCopy getLoginResultInstance() {
            return instance;
        }

        /**
         * The fields start empty rather than null, so a read before any login never returns null
         * unless a setter stored null.
         */
        private String channelId = "";
        private String channelAction = "";
        private String userId = "";
        private String token = "";
        private String extInfo = "";

        public String getChannelAction() {
            return channelAction;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getExtInfo() {
            return extInfo;
        }

        public String getToken() {
            return token;
        }

        public String getUserId() {
            return userId;
        }

        public void setChannelAction(String channelAction) {
            this.channelAction = channelAction;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setExtInfo(String extInfo) {
            try {
                this.extInfo = extInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    public String getChannelAction() {
        return channelAction;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getRegion(){
        return region;
    }

    public String getToken() {
        return token;

    }

    public String getUserId() {
        return userId;

    }


    public void setChannelAction(String channelAction) {
        this.channelAction = channelAction;
        LoginResultCopy.getLoginResultInstance().setChannelAction(channelAction);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
        LoginResultCopy.getLoginResultInstance().setChannelId(channelId);
    }

    public void setExtInfo(String extInfo) {
        // The device code follows a "_#" separator, e.g. "abc" becomes "abc_#" plus the code from
        // getDeviceCode. A null argument becomes the text null before the separator.
        try {
            //加设备标识
            extInfo += "_#" + UPayGameStaticsImpl.getInstance().getDeviceCode(UPayGameGloableParams.context);

            LogHelper.out("LoginResult>---getExtInfo>---扩展字段 ： ", extInfo);
            LoginResultCopy.getLoginResultInstance().setExtInfo(extInfo);
            // The copy is written first, and both places receive the suffixed value. If
            // getDeviceCode throws, neither is updated, because both writes come after it.
            this.extInfo = extInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Region is not mirrored, because LoginResultCopy has no region field.
     */
    public void setRegion(String region){
        this.region = region;
    }

    public void setToken(String token) {
        this.token = token;
        LoginResultCopy.getLoginResultInstance().setToken(token);
    }

    public void setUserId(String userId) {
        this.userId = userId;
        LoginResultCopy.getLoginResultInstance().setUserId(userId);
    }
}
