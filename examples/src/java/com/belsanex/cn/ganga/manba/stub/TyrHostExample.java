/*
 * Host example of the TYR channel plug-in: Robolectric plays the host framework and the TYR SDK.
 * It builds an activity, sets the login and pay listeners as the host would, runs
 * TyrSdkActivityStub through its lifecycle, then sends the SDK's events through the listener that
 * the TYRSDK stand-in kept. Every listener call and the plug-in's and SDK's log lines are printed.
 * Run: mvn -o test -Dtest=TyrHostExample
 */
package com.belsanex.cn.ganga.manba.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belsanex.cn.ganga.base.ILoginListener;
import com.belsanex.cn.ganga.base.IPayCallback;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;
import com.tygrm.sdk.cb.TYRSDKListener;
import com.tygrm.sdk.core.TYRSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TyrHostExample {

    private static final List<String> TAGS = Arrays.asList("TYRSDK", "FloatViewImpl", "sfwarning");
    private int logsShown;

    @Test
    public void run() {
        // As in a fresh host process; other test classes in the same JVM may have set them.
        TyrSdkActivityStub.initialized = false;
        TyrSdkActivityStub.floatEnabled = false;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The host hands its listeners to the plug-in.
        UserStub.listener = new ILoginListener() {
            @Override
            public void onLoginSuccess(SFOnlineUser user) {
                say("login listener: onLoginSuccess id=" + user.getId() + " name=" + user.getName()
                        + " token=" + user.getToken());
            }

            @Override
            public void onLoginFailed(String msg) {
                say("login listener: onLoginFailed(\"" + msg + "\")");
            }

            @Override
            public void onLogout(String msg) {
                say("login listener: onLogout(\"" + msg + "\")");
            }
        };
        PayStub.instance.payCallback = new IPayCallback() {
            @Override
            public void onSuccess(String msg) {
                say("pay callback: onSuccess(\"" + msg + "\")");
            }

            @Override
            public void onFailed(String msg) {
                say("pay callback: onFailed(\"" + msg + "\")");
            }
        };

        say("== host: lifecycle");
        TyrSdkActivityStub stub = new TyrSdkActivityStub();
        stub.onCreate(activity);
        stub.onResume(activity);
        stub.onPause(activity);
        stub.onStop(activity);
        stub.onRestart(activity);
        stub.onNewIntent(new Intent("com.example.NEW_INTENT"));
        stub.onActivityResult(activity, 1, Activity.RESULT_OK, null);
        showLogs();

        TYRSDKListener sdk = TYRSDK.getInstance().getListener();
        say("== TYR SDK: login success (code 2), token \"tok?ens~>\", sid \"sid-1001\"");
        sdk.onLoginChange(2, new TYRLoginBean("tok?ens~>", "sid-1001"));
        idle();
        say("== host: resume after login");
        stub.onResume(activity);
        showLogs();

        for (int code = 4; code <= 7; code++) {
            say("== TYR SDK: pay result " + code);
            sdk.onPayResult(code, new TYRPayBean("pay-" + code, "6.00"));
            idle();
        }

        say("== TYR SDK: logout");
        sdk.onLogout();
        idle();
        say("== TYR SDK: account switch with no data");
        sdk.onSwitchAccount(null);
        idle();
        say("new SDK listener kept: " + (TYRSDK.getInstance().getListener() != sdk)
                + ", initialized=" + TyrSdkActivityStub.initialized
                + ", floatEnabled=" + TyrSdkActivityStub.floatEnabled);

        say("== host: destroy");
        stub.onDestroy(activity);
        showLogs();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        showLogs();
    }

    /** Prints the plug-in's and the SDK stand-ins' log lines written since the last call. */
    private void showLogs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            if (TAGS.contains(item.tag)) {
                System.out.println("  log " + item.tag + ": " + item.msg);
            }
        }
    }

    private void say(String line) {
        showLogs();
        System.out.println(line);
    }
}
