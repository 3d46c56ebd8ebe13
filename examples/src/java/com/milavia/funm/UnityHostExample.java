package com.milavia.funm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;

import com.dalritra.backend.UPayBackend;
import com.dalritra.sdk.upay_inland.base.core.StatisticsImpl;
import com.dalritra.sdk.upay_inland.base.core.UPayGameStaticsImpl;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Unity host example: Robolectric builds MainActivity and this class plays Unity's part, with
 * the UPay backend stand-in listening on 127.0.0.1. Every Unity message ([unity]) and every backend
 * request ([backend]) is printed. Run: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * Polls at most 200 times with 50 ms sleeps, so about 10 s in all (200 × 50 ms). On a timeout
     * it only prints a note and returns, so the run goes on to the next step.
     */
    private static void waitFor(String unityMethod) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            // Loops over a toArray snapshot, so messages added during the scan are checked in the
            // next round.
            for (String message : UnityPlayer.messages.toArray(new String[0])) {
                if (message.startsWith("UPayGameSDK." + unityMethod + ":")) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        System.out.println("(no " + unityMethod + " within 10 s)");
    }

    private static void step(String title) {
        System.out.println();
        System.out.println("== " + title);
        UnityPlayer.messages.clear();
    }

    @Test
    public void playUnity() throws Exception {
        UPayBackend.start();
        String push = UPayBackend.baseUrl() + "statweb/affiche/queryPushInformation";
        // Release and debug billboard URLs and both statistics push URLs all go to one backend
        // path, whichever one the SDK picks.
        UPayGameStaticsImpl.URL_BILLBOARD_RELEASE = push;
        UPayGameStaticsImpl.URL_BILLBOARD_DEBUG = push;
        StatisticsImpl.PUSH_URL = push;
        StatisticsImpl.PUSH_TEST_URL = push;
        UPayGameStaticsImpl.URL_PUBLIC_IP = UPayBackend.baseUrl() + "cityjson?ie=utf-8";
        StatisticsImpl.PUBLIC_IP_URL = UPayGameStaticsImpl.URL_PUBLIC_IP;
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        step("Unity starts MainActivity");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("OnInitChannelInfo");
        // The fixed sleeps here and below give background threads time to finish before the next
        // step clears the messages.
        Thread.sleep(500);

        step("Unity: sumitChannelData (tag 1, zone 5)");
        activity.sumitChannelData("{\"tag\":1,\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"10\","
                + "\"zoneId\":\"5\",\"zoneName\":\"East\",\"balance\":\"0\",\"partyName\":\"none\","
                + "\"vipLevel\":\"1\",\"roleCreateTime\":\"1700000000\"}");
        // No reply is awaited for channel data; one looper idle runs posted work, then the sleep
        // covers background threads.
        ShadowLooper.idleMainLooper();
        Thread.sleep(1000);

        step("Unity: login");
        activity.login();
        waitFor("LoginRet");
        Thread.sleep(1000);

        step("Unity: pay 6 yuan");
        activity.pay("{\"userId\":\"local1\",\"productId\":\"gem60\",\"productDesc\":\"60 gems\","
                + "\"productName\":\"Gems\",\"markMsg\":\"order-1\",\"Amount\":6,"
                + "\"noticeUrl\":\"http://game.local/notify\"}");
        // Only an OnPayFailed message ends this wait early; any other outcome waits the full 10 s.
        waitFor("OnPayFailed");

        step("Unity: logout");
        activity.logout();
        waitFor("LogoutRet");

        step("Unity: backPressed");
        activity.backPressed();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("dialog shown: " + shadowOf(dialog).getTitle());

        step("Unity: getAllAssets");
        // Uses print, not println, so the listing is printed exactly as returned.
        System.out.print(MainActivity.getAllAssets());
    }
}
