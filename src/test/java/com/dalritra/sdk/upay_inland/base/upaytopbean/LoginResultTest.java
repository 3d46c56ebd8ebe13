/*
 * Checks that each LoginResult setter also writes into the shared LoginResultCopy singleton, so
 * the copy reflects whichever instance was set last. It also checks that setExtInfo appends "_#"
 * and the device code. The global context is pointed at the test application for getDeviceCode and
 * restored in finally.
 */
package com.dalritra.sdk.upay_inland.base.upaytopbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.UPayGameStaticsImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LoginResult mirrors the latest login into LoginResultCopy; extInfo carries the device code. */
@RunWith(RobolectricTestRunner.class)
public class LoginResultTest {

    @Test
    public void settersMirrorIntoCopyAndExtInfoGetsDeviceCode() {
        Context saved = UPayGameGloableParams.context;
        UPayGameGloableParams.context = RuntimeEnvironment.getApplication();
        try {
            String code = UPayGameStaticsImpl.getInstance().getDeviceCode(UPayGameGloableParams.context);
            // The device code is expected to be 36 characters of uppercase hex digits and dashes.
            assertTrue(code, code.matches("[0-9A-F-]{36}"));
            // A setter call on an earlier instance is overwritten by the later instance, showing
            // the copy is not tied to one object.
            new LoginResult().setUserId("older");
            LoginResult result = new LoginResult();
            result.setUserId("u1");
            result.setToken("tok");
            result.setChannelId("10");
            result.setChannelAction("login");
            result.setExtInfo("abc");
            result.setRegion("cn");

            LoginResult.LoginResultCopy copy = LoginResult.LoginResultCopy.getLoginResultInstance();
            assertEquals("abc_#" + code, result.getExtInfo());
            assertEquals("u1|tok|10|login|abc_#" + code, copy.getUserId() + "|" + copy.getToken() + "|"
                    + copy.getChannelId() + "|" + copy.getChannelAction() + "|" + copy.getExtInfo());

            // A null extInfo is concatenated as the text null, and a fresh instance still
            // overwrites the copy.
            new LoginResult().setExtInfo(null);
            assertEquals("null_#" + code, copy.getExtInfo());
        } finally {
            UPayGameGloableParams.context = saved;
        }
    }
}
