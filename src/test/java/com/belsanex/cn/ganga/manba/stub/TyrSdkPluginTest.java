/*
 * Drives the TYR plug-in through TyrSdkActivityStub. setUp plays the host: it installs login, pay
 * and init listeners that append to one events list, then calls onCreate, which initialises the
 * TYR SDK. Each test fires callbacks on the listener the plug-in registered with TYRSDK. It then
 * checks three outputs: the events list, the static flags initialized and floatEnabled, and
 * Robolectric log lines under the tags TYRSDK, sfwarning and FloatViewImpl.
 */
package com.belsanex.cn.ganga.manba.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.belsanex.cn.ganga.base.ILoginListener;
import com.belsanex.cn.ganga.base.IPayCallback;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;
import com.tygrm.sdk.cb.TYRSDKListener;
import com.tygrm.sdk.core.TYRSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The TYR plug-in under a host played by the test, the TYR SDK by its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TyrSdkPluginTest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private TyrSdkActivityStub stub;

    @Before
    public void setUp() {
        // Both flags are static and outlive a test, so they are reset before onCreate runs init
        // again.
        TyrSdkActivityStub.initialized = false;
        TyrSdkActivityStub.floatEnabled = false;
        UserStub.listener = new ILoginListener() {
            @Override
            public void onLoginSuccess(SFOnlineUser user) {
                events.add("login " + user.getId() + " " + user.getName() + " " + user.getToken());
            }

            @Override
            public void onLoginFailed(String msg) {
                events.add("loginFailed");
            }

            @Override
            public void onLogout(String msg) {
                events.add("logout " + msg);
            }
        };
        PayStub.instance.payCallback = new IPayCallback() {
            @Override
            public void onSuccess(String msg) {
                events.add("paid " + msg);
            }

            @Override
            public void onFailed(String msg) {
                events.add("failed " + msg);
            }
        };
        // No test expects an init event here; the plug-in reports init only through the
        // initialized flag and log lines.
        InitListenerFactory.setInitListener((result, msg) -> events.add("init " + result));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        stub = new TyrSdkActivityStub();
        stub.onCreate(activity);
    }

    private static TYRSDKListener sdk() {
        // Read afresh each time, because a switch to an empty account makes the plug-in register a
        // new listener.
        return TYRSDK.getInstance().getListener();
    }

    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /**
     * Matches on the prefix, so a message such as init failed:net is counted by its start alone.
     */
    private static long count(String tag, String prefix) {
        return logs(tag).stream().filter(m -> m.startsWith(prefix)).count();
    }

    @Test
    public void lifecycleIsForwardedToTyrSdk() {
        stub.onResume(activity);
        stub.onPause(activity);
        stub.onStop(activity);
        stub.onRestart(activity);
        stub.onNewIntent(new Intent("NEW"));
        // RESULT_OK is -1, which gives the expected log text onActivityResult 7 -1.
        stub.onActivityResult(activity, 7, Activity.RESULT_OK, null);
        stub.onDestroy(activity);
        // containsAll ignores order, so only the first entry, onCreate, and the single onRestart
        // are checked further.
        assertTrue(logs("TYRSDK").containsAll(Arrays.asList("onCreate", "TYRInit Activity", "onResume",
                "onPause", "onStop", "onRestart", "onNewIntent NEW", "onActivityResult 7 -1", "onDestroy")));
        assertEquals("onCreate", logs("TYRSDK").get(0));
        assertEquals(1, count("TYRSDK", "onRestart"));
    }

    @Test
    public void initSuccessSetsInitializedWithoutReachingHiddenListener() {
        assertTrue(TyrSdkActivityStub.initialized);
        assertFalse(TyrSdkActivityStub.isListenerAvailable(activity));
        assertTrue(events.isEmpty());
        assertEquals(1, count("sfwarning", "init success!"));
    }

    @Test
    public void loginSuccessGivesUrlSafeTokenAndShowsFloatOnNextResume() {
        stub.onResume(activity);
        assertTrue(logs("FloatViewImpl").isEmpty());
        // Code 2 is login success. The bean's second value, sid-1, becomes both id and name. The
        // token is URL-safe Base64: tok?ens~> encodes as dG9rP2Vuc34+, and the URL-safe alphabet
        // turns + into -.
        sdk().onLoginChange(2, new TYRLoginBean("tok?ens~>", "sid-1"));
        assertEquals(Arrays.asList("login sid-1 sid-1 dG9rP2Vuc34-"), events);
        assertTrue(TyrSdkActivityStub.floatEnabled);
        stub.onResume(activity);
        assertEquals(Arrays.asList("showFloat on Activity"), logs("FloatViewImpl"));
    }

    @Test
    public void loginFailureTellsListenerAndClearsFloat() {
        TyrSdkActivityStub.floatEnabled = true;
        sdk().onLoginChange(3, null);
        // Code 3 counts as a failure, while code 9 adds no event, so exactly one loginFailed is
        // expected.
        sdk().onLoginChange(9, null);
        assertEquals(Arrays.asList("loginFailed"), events);
        assertFalse(TyrSdkActivityStub.floatEnabled);
    }

    @Test
    public void payCodesReachPayCallback() {
        // Codes 4 to 7 map to success, fail, cancel and unknown, and 8 adds nothing. The loop
        // therefore gives four events, and the null-bean success after it gives a fifth.
        for (int code = 4; code <= 8; code++) {
            sdk().onPayResult(code, new TYRPayBean("p" + code, "6.00"));
        }
        sdk().onPayResult(4, null);
        assertEquals(Arrays.asList("paid CODE_PAY_SUCCESS", "failed CODE_PAY_FAIL", "failed CODE_PAY_CANCEL",
                "failed CODE_PAY_UNKNOWN", "paid CODE_PAY_SUCCESS"), events);
    }

    @Test
    public void logoutClearsFloatAndTellsListener() {
        TyrSdkActivityStub.floatEnabled = true;
        sdk().onLogout();
        assertEquals(Arrays.asList("logout logout"), events);
        assertFalse(TyrSdkActivityStub.floatEnabled);
    }

    @Test
    public void emptySwitchLogsOutThenInitsAgain() {
        TYRSDKListener first = sdk();
        TyrSdkActivityStub.floatEnabled = true;
        first.onSwitchAccount(null);
        assertEquals(Arrays.asList("logout onSwitchAccount,data is null,please do login"), events);
        assertFalse(TyrSdkActivityStub.floatEnabled);
        assertNotSame(first, sdk());
        // TYRInit is logged once by onCreate and once by the re-init.
        assertEquals(2, count("TYRSDK", "TYRInit"));
        // initialized stays true, so the re-init tells no second success.
        assertTrue(TyrSdkActivityStub.initialized);
        assertEquals(1, count("sfwarning", "init success!"));
    }

    // ---- branches

    @Test
    public void initSuccessToldOnceUntilFailureResetsIt() {
        sdk().onInitChange(1, "again");
        assertEquals(1, count("sfwarning", "init success!"));
        // A failure clears initialized, which lets the next code 1 log success a second time.
        sdk().onInitChange(0, "net");
        assertFalse(TyrSdkActivityStub.initialized);
        assertEquals(1, count("sfwarning", "init failed:net"));
        sdk().onInitChange(1, "back");
        assertTrue(TyrSdkActivityStub.initialized);
        assertEquals(2, count("sfwarning", "init success!"));
        // An unknown code changes neither the flag nor the events.
        sdk().onInitChange(5, "other");
        assertTrue(TyrSdkActivityStub.initialized);
        assertTrue(events.isEmpty());
    }

    @Test
    public void payCodesWithoutCallbackOnlyLog() {
        PayStub.instance.payCallback = null;
        for (int code = 4; code <= 7; code++) {
            // With no callback, code 4 logs onPaySuccess and codes 5 to 7 log their code names
            // under sfwarning.
            sdk().onPayResult(code, null);
        }
        assertTrue(events.isEmpty());
        assertTrue(logs("sfwarning").containsAll(Arrays.asList("onPaySuccess", "CODE_PAY_FAIL",
                "CODE_PAY_CANCEL", "CODE_PAY_UNKNOWN")));
    }

    @Test
    public void switchWithDataChangesNothing() {
        TYRSDKListener first = sdk();
        TyrSdkActivityStub.floatEnabled = true;
        // Non-null data leaves the listener, the float flag and the events as they were.
        first.onSwitchAccount(new TYRLoginBean("t", "s"));
        assertTrue(events.isEmpty());
        assertTrue(TyrSdkActivityStub.floatEnabled);
        assertSame(first, sdk());
    }
}
