/*
 * Runs MainActivity under Robolectric against the local UPayBackend HTTP server. RecordingChannel
 * is installed as the SDK's channel, and UnityPlayer.messages and Tracking.events collect what the
 * activity sends to the game and to tracking. setUp resets this shared static state before each
 * test. The await helpers idle the main looper and poll until Unity messages or backend requests
 * arrive, because the SDK answers through posted callbacks and background uploads. Tests then
 * check Unity messages, channel call order and the decrypted or hashed requests the backend
 * recorded.
 */
package com.milavia.funm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.dalritra.backend.UPayBackend;
import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.UPayGameStaticsImpl;
import com.dalritra.sdk.upay_inland.channel.RecordingChannel;
import com.reyun.tracking.sdk.Tracking;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Role JSON with three holes: tag, roleLevel and zoneId. For example, format(ROLE, 2, "7",
     * "5") gives tag 2, level "7" and zone "5".
     */
    static final String ROLE = "{\"tag\":%d,\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"%s\","
            + "\"zoneId\":\"%s\",\"zoneName\":\"East\",\"balance\":\"0\",\"partyName\":\"p\","
            + "\"vipLevel\":\"1\",\"roleCreateTime\":\"1700000000\"}";
    /**
     * Amount is inserted unquoted, so it arrives as a JSON number such as 3.14159.
     */
    static final String ORDER = "{\"userId\":\"u1\",\"productId\":\"gem\",\"productDesc\":\"60 gems\","
            + "\"productName\":\"Gems\",\"markMsg\":\"m\",\"Amount\":%s,\"noticeUrl\":\"http://n\"}";

    private UPayBackend backend;
    private RecordingChannel channel;

    @Before
    public void setUp() throws Exception {
        // The server starts once per JVM. Its recorded requests and failing flag carry over from
        // earlier tests unless they are reset here.
        backend = UPayBackend.start();
        backend.setFailing(false);
        backend.clear();
        UnityPlayer.messages.clear();
        Tracking.events.clear();
        channel = new RecordingChannel();
        // Must be set before the activity starts so the SDK picks up this recording channel.
        UPayGameGloableParams.newInstance = channel;
        // isInitSuccess is static on MainActivity. Without this reset, one test's successful init
        // would let the next test skip its init checks.
        setInitSuccess(false);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // `paid` is static, so a paid test would otherwise turn billing to paid for every later
        // test.
        RecordingChannel.setPaid(false);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // lifts the SDK's 2 s pay lock
    }

    /**
     * The field is static, so it is set on a null target. Renaming the field makes
     * getDeclaredField throw NoSuchFieldException.
     */
    static void setInitSuccess(boolean value) throws Exception {
        Field field = MainActivity.class.getDeclaredField("isInitSuccess");
        field.setAccessible(true);
        field.setBoolean(null, value);
    }

    /**
     * Returns the live meta-data bundle of the app's package info. Writing to it changes what the
     * activity later reads from its manifest, such as USDK_OPEN.
     */
    static Bundle metaData() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
    }

    /** Messages Unity received for one method, in order. */
    static List<String> unity(String method) {
        // Works on an array copy so that messages added during the loop don't disturb it. For
        // example, "UPayGameSDK.LogoutRet:0" with method LogoutRet gives "0".
        List<String> found = new ArrayList<String>();
        for (String message : UnityPlayer.messages.toArray(new String[0])) {
            if (message.startsWith("UPayGameSDK." + method + ":")) {
                found.add(message.substring(("UPayGameSDK." + method + ":").length()));
            }
        }
        return found;
    }

    static String await(String method) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s. Each round runs posted main-thread work before
        // checking again.
        for (int i = 0; i < 200 && unity(method).isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertFalse("no " + method, unity(method).isEmpty());
        // Only the first matching message is returned, even if more arrived.
        return unity(method).get(0);
    }

    /** Requests whose path ends with pathEnd and whose form or plaintext holds text. */
    List<UPayBackend.Request> requests(String pathEnd, String text) {
        List<UPayBackend.Request> found = new ArrayList<UPayBackend.Request>();
        for (UPayBackend.Request request : backend.received()) {
            // The form map prints as {key=value, ...}, so text such as "serverId=5" matches a form
            // field. A null plaintext adds the word "null" to the text searched.
            if (request.path.endsWith(pathEnd)
                    && (request.form + " " + request.plaintext).contains(text)) {
                found.add(request);
            }
        }
        return found;
    }

    /**
     * Waits while fewer than count requests match, then asserts the count exactly, so extra
     * uploads fail the test too.
     */
    List<UPayBackend.Request> awaitRequests(String pathEnd, String text, int count) throws InterruptedException {
        for (int i = 0; i < 200 && requests(pathEnd, text).size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(pathEnd + " " + text, count, requests(pathEnd, text).size());
        return requests(pathEnd, text);
    }

    static String event(String id) {
        // Builds a fragment such as "eventId":"201", which is found inside the dataJsonArray form
        // field.
        return "\"eventId\":\"" + id + "\"";
    }

    private MainActivity start() {
        // setup() takes the activity through create, start and resume, so init has already been
        // requested when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private MainActivity startAndLogin() throws InterruptedException {
        MainActivity activity = start();
        activity.login();
        await("LoginRet");
        return activity;
    }

    @Test
    public void startInitialisesSdkAndTellsUnity() {
        start();
        ShadowLooper.idleMainLooper();
        assertEquals("UPayGameSDK.OnInitSuccess:", UnityPlayer.messages.get(0));
        assertEquals("UPayGameSDK.OnInitChannelInfo:10;milavia", UnityPlayer.messages.get(1));
        // The order shows openUserCenter and initActivity running between onCreate and onResume.
        assertEquals("[onCreate, openUserCenter, initActivity, onResume]", channel.calls.toString());
    }

    @Test
    public void startWithSdkClosedCallsNoSdk() {
        // Changed before the activity is built so that it reads the SDK as closed. It is restored
        // in finally even if the start throws.
        metaData().putBoolean("USDK_OPEN", false);
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        // Output is captured to prove the push client's onResume still runs while the SDK is
        // closed.
        System.setOut(new java.io.PrintStream(printed, true));
        try {
            start().login();
            ShadowLooper.idleMainLooper();
        } finally {
            System.setOut(out);
            metaData().putBoolean("USDK_OPEN", true);
        }
        assertTrue(printed.toString().contains("[jpush] onResume"));
        assertTrue(UnityPlayer.messages.isEmpty());
        assertTrue(channel.calls.isEmpty());
    }

    @Test
    public void loginSendsLoginJsonToUnity() throws Exception {
        MainActivity activity = startAndLogin();
        JSONObject json = new JSONObject(unity("LoginRet").get(0));
        assertEquals("10086", json.getString("cpId"));
        assertEquals("20001", json.getString("appId"));
        assertEquals("10", json.getString("channelId"));
        assertEquals("login", json.getString("channelAction"));
        assertTrue(json.getString("userId").startsWith("local"));
        assertFalse(json.getString("token").isEmpty());
        // extInfo is "local_#" plus this device's code from the statistics module.
        assertEquals("local_#" + UPayGameStaticsImpl.getInstance().getDeviceCode(activity),
                json.getString("extInfo"));
        // Login uploads statistics events 201 and 2, exactly one of each.
        awaitRequests("datacollection/sdk", event("201"), 1);
        awaitRequests("datacollection/sdk", event("2"), 1);
    }

    @Test
    public void initFailureShowsDialogAndBlocksAccountCalls() throws Exception {
        channel.failInit = true;
        MainActivity activity = start();
        ShadowLooper.idleMainLooper();
        assertEquals(1, unity("OnInitFailed").size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog text is asserted verbatim, so any wording change breaks this test.
        assertEquals("初始化失败，请检查网络，禁止游戏进入。", shadowOf(dialog).getMessage());
        activity.login();
        activity.logout();
        activity.pay(String.format(ORDER, "6"));
        activity.sumitChannelData(String.format(ROLE, 1, "1", "5"));
        ShadowLooper.idleMainLooper();
        // Nothing after init failure reaches Unity: login, logout, pay and role data are all
        // dropped.
        assertEquals("[OnInitFailed:]", UnityPlayer.messages.toString().replace("UPayGameSDK.", ""));
        // No channel call is added after init, so the blocked calls stop before the channel.
        assertEquals("[onCreate, openUserCenter, initActivity, onResume]", channel.calls.toString());
    }

    @Test
    public void logoutTellsUnity() throws Exception {
        startAndLogin().logout();
        assertEquals("0", await("LogoutRet"));
    }

    @Test
    public void channelDataUploadsEachZoneOncePerLogin() throws Exception {
        MainActivity activity = startAndLogin();
        activity.sumitChannelData(String.format(ROLE, 2, "7", "5"));
        ShadowLooper.idleMainLooper();
        assertEquals("7", channel.lastBean.getRoleLevel());
        // The first role data for zone 5 reports the game server once, both to
        // reportStatGameServer and in a statistics upload.
        awaitRequests("reportStatGameServer", "serverId=5", 1);
        awaitRequests("datacollection/sdk", "\"serverId\":\"5\"", 1);
        // The repeat for the same zone in the same login is not reported again. After logout the
        // zone counts as new, so the total reaches 2.
        activity.sumitChannelData(String.format(ROLE, 2, "7", "5"));
        activity.logout();
        activity.sumitChannelData(String.format(ROLE, 2, "7", "5"));
        ShadowLooper.idleMainLooper();
        awaitRequests("reportStatGameServer", "serverId=5", 2);
    }

    @Test
    public void channelDataTracksLoginLevelsAndTutorial() throws Exception {
        MainActivity activity = startAndLogin();
        String userId = new JSONObject(unity("LoginRet").get(0)).getString("userId");
        activity.sumitChannelData(String.format(ROLE, 1, "1", "5"));
        activity.sumitChannelData(String.format(ROLE, 3, "20", "5"));
        activity.sumitChannelData(String.format(ROLE, 3, "21", "5"));
        activity.sumitChannelData(String.format(ROLE, 5, "21", "5"));
        ShadowLooper.idleMainLooper();
        // The list must match exactly. Level 20 under tag 3 logs LV20, level 21 logs nothing, and
        // tag 5 logs endTutorial.
        assertEquals("[init:funm-reyun-key,null, login:" + userId + ", event:LV20{LV20=20}, event:endTutorial{endTutorial=true}]",
                Tracking.events.toString());
    }

    @Test
    public void badJsonIsLoggedAndNothingSubmitted() throws Exception {
        MainActivity activity = start();
        // Both payloads lack required fields, so each throws a JSONException that reaches Unity as
        // a CommonLog message.
        activity.sumitChannelData("{\"tag\":1}");
        activity.pay("{\"userId\":\"u1\"}");
        ShadowLooper.idleMainLooper();
        List<String> logs = unity("CommonLog");
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).startsWith("org.json.JSONException"));
        assertTrue(logs.get(1).startsWith("org.json.JSONException"));
        assertFalse(channel.calls.toString().contains("submmitChannelData"));
        assertFalse(channel.calls.contains("pay"));
    }

    @Test
    public void payReportsSignedOrderAndAnswersUnpaid() throws Exception {
        MainActivity activity = startAndLogin();
        activity.sumitChannelData(String.format(ROLE, 2, "7", "5"));
        activity.pay(String.format(ORDER, "3.14159"));
        // The second pay comes within the 2 s pay lock, so only one pay reaches the channel.
        activity.pay(String.format(ORDER, "3.14159"));
        // Billing is not paid, so LocalChannel answers failure with an empty payload.
        assertEquals("", await("OnPayFailed"));
        assertEquals(1, java.util.Collections.frequency(channel.calls, "pay"));
        // The order carries the RSA private key from the manifest meta-data SDK_RSAPRIVATEKEY.
        assertEquals(metaData().getString("SDK_RSAPRIVATEKEY"), channel.lastOrder.getRSA_PRIVATE());
        UPayBackend.Request order = awaitRequests("reportData", "SI-http://n", 1).get(0);
        // verified means the backend decrypted the order with its key and checked the signature
        // against the game's public key.
        assertTrue(order.verified);
        // 3.14159 is reported as 3.14, rounded to two decimals.
        assertTrue(order.plaintext, order.plaintext.contains("\"amount\":3.14,"));
        assertTrue(order.plaintext.contains("\"serverId\":\"5\""));
        assertTrue(order.plaintext.contains("\"transId\":\"" + channel.lastOrder.getTransId() + "\""));
        // Three idle seconds pass the 2 s lock, so the next pay is accepted.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        activity.pay(String.format(ORDER, "9.999"));
        ShadowLooper.idleMainLooper();
        // 9.999 rounded to two decimals is 10.00, so the channel gets 10.0.
        assertEquals(10.0, channel.lastOrder.getAmount(), 0);
    }

    @Test
    public void paidPaySubmitsThenSucceeds() throws Exception {
        RecordingChannel.setPaid(true);
        MainActivity activity = startAndLogin();
        activity.sumitChannelData(String.format(ROLE, 2, "7", "5"));
        activity.pay(String.format(ORDER, "6"));
        String transId = await("OnPaySuccess");
        List<String> messages = new ArrayList<String>(UnityPlayer.messages);
        int success = messages.indexOf("UPayGameSDK.OnPaySuccess:" + transId);
        // The SDK sends SumitChannelData with action 4 to Unity just before OnPaySuccess.
        assertEquals("UPayGameSDK.SumitChannelData:4", messages.get(success - 1));
        awaitRequests("datacollection/sdk", transId, 1);
    }

    @Test
    public void realNameAndAntiAddictionReachChannel() {
        MainActivity activity = start();
        activity.realNameRegistration("id1");
        activity.antiAddiction("id1");
        ShadowLooper.idleMainLooper();
        assertTrue(channel.calls.contains("realNameRegistration id1"));
        assertTrue(channel.calls.contains("antiAddiction id1"));
    }

    @Test
    public void exitAndBackPressedShowExitDialog() {
        MainActivity activity = start();
        activity.exit();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getTitle());
        // Button texts are read from the shown dialog, so the dialog must still be open here.
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.dismiss();
        activity.backPressed();
        ShadowLooper.idleMainLooper();
        // Back press only logs "onBackPressed" to Unity, then shows the exit dialog again.
        assertEquals("[onBackPressed]", unity("CommonLog").toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void assetsAreReadAndListed() {
        start();
        assertTrue(new String(MainActivity.readAsset("UPayinland.properties")).contains("channelImpl="));
        // A missing asset gives an empty array rather than null or an exception.
        assertEquals(0, MainActivity.readAsset("no/such.file").length);
        assertTrue(MainActivity.getAllAssets().startsWith("UPayinland.properties\n"));
    }

    @Test
    public void lifecycleReachesChannelAndReportsSuspendAndResume() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().login();
        await("LoginRet");
        controller.newIntent(new Intent("n"));
        controller.get().onActivityResult(7, 0, null);
        controller.pause().stop();
        // Stopped for over 30 s on the looper clock, the app uploads suspend event 11. Resuming
        // after restart uploads event 12.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        awaitRequests("datacollection/sdk", event("11"), 1);
        controller.restart();
        awaitRequests("datacollection/sdk", event("12"), 1);
        controller.start().resume().pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        // subList(4, ...) skips the four calls that setup made.
        assertEquals("[onNewIntent, onActivityResult 7, onPause, onStop, onRestart, onResume, onPause,"
                + " onStop, onDestroy]", channel.calls.subList(4, channel.calls.size()).toString());
        // Destroy sends exactly one OnGameExit to Unity.
        assertEquals(1, unity("OnGameExit").size());
    }

    @Test
    public void shortStopReportsNoSuspend() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().login();
        await("LoginRet");
        controller.pause().stop();
        // A 10 s stop is under the threshold that the 31 s case crosses.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        controller.restart();
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        // A short real wait lets any background upload arrive before its absence is asserted.
        Thread.sleep(500);
        assertTrue(requests("datacollection/sdk", event("11")).isEmpty());
        assertTrue(requests("datacollection/sdk", event("12")).isEmpty());
    }

    @Test
    public void channelActionsReachUnity() {
        start();
        // Action 10000 reaches Unity as OnSetLogin and 10001 as OnSetLogout, one message each.
        channel.setAction(10000, null);
        channel.setAction(10001, null);
        ShadowLooper.idleMainLooper();
        assertNotNull(unity("OnSetLogin"));
        assertEquals(1, unity("OnSetLogin").size());
        assertEquals(1, unity("OnSetLogout").size());
    }
}
