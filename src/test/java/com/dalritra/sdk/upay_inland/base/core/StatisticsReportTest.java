/*
 * Runs the statistics and order-upload paths of UPayGameStaticsImpl and StatisticsImpl against a
 * local UPayBackend whose URLs replace the static URL fields. The backend records every request
 * with its form, its response and, for signed uploads, the plaintext and a verified flag. Reports
 * go out from other threads, so checks poll the backend or the TempDataTB table of tempdata.db
 * until the expected count appears. Failed uploads are expected to stay in that table until a
 * later upload succeeds. setFailing switches the backend between accepting and rejecting.
 */
package com.dalritra.sdk.upay_inland.base.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.dalritra.backend.UPayBackend;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.view.UqsoftBulletinActivity;

import java.io.File;
import java.nio.file.Files;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** UPayGameStaticsImpl, StatisticsImpl and its threads, ConnectServerUtil, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsReportTest {

    private final UPayGameStaticsImpl statics = UPayGameStaticsImpl.getInstance();
    private final StatisticsImpl stat = StatisticsImpl.getInstance();
    private UPayBackend backend;
    private Application app;
    private Activity activity;
    private String device;

    @Before
    public void setUp() throws Exception {
        backend = UPayBackend.start();
        backend.setFailing(false);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StatisticsImpl.PUSH_URL = UPayBackend.baseUrl() + "statweb/affiche/queryPushInformation";
        UPayGameStaticsImpl.URL_BILLBOARD_RELEASE = StatisticsImpl.PUSH_URL;
        UPayGameStaticsImpl.URL_PUBLIC_IP = UPayBackend.baseUrl() + "cityjson?ie=utf-8";
        StatisticsImpl.PUBLIC_IP_URL = UPayGameStaticsImpl.URL_PUBLIC_IP;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new StatisticsImpl.TempDataHelper(app).getWritableDatabase();
        // stats() searches each upload's dataJsonArray for this code to pick out this device's
        // uploads.
        device = statics.getDeviceCode(app);
        statics.initReport(app);
        stat.initReport(app);
        // Each initReport sends an activation event with id 4, so two are awaited. Clearing
        // afterwards leaves each test to count only its own requests.
        await(() -> Collections.frequency(ids(stats(0)), "4") == 2);
        assertEquals(2, Collections.frequency(events(stats(0)), "4"));
        backend.clear();
    }

    @After
    public void tearDown() {
        backend.setFailing(false);
    }

    /** Until ok or 10 s, idling the main looper. */
    private static void await(Callable<Boolean> ok) throws Exception {
        // Gives up silently after 10 s, so callers assert afterwards. Idling the main looper lets
        // work posted to the main thread, such as starting an Activity, run while waiting.
        for (long end = System.currentTimeMillis() + 10000; !ok.call() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** Statistics uploads of this test's device, after at least n arrived (or 10 s). */
    private List<UPayBackend.Request> stats(final int n) throws Exception {
        final List<UPayBackend.Request> mine = new ArrayList<UPayBackend.Request>();
        await(() -> {
            // Rebuilt on each poll, since backend.received() grows between calls.
            mine.clear();
            for (UPayBackend.Request r : backend.received()) {
                if (r.path.endsWith("datacollection/sdk") && r.form.get("dataJsonArray").contains(device)) {
                    mine.add(r);
                }
            }
            // Means at least n, not exactly n; callers then pick single uploads by index with
            // subList.
            return mine.size() >= n;
        });
        return mine;
    }

    private UPayBackend.Request last(String pathEnd) {
        UPayBackend.Request found = null;
        for (UPayBackend.Request r : backend.received()) {
            // Keeps overwriting, so the last matching request wins; the result is null when none
            // matched.
            found = r.path.endsWith(pathEnd) ? r : found;
        }
        return found;
    }

    /** Sorted event ids of the uploads; each must carry a valid hash (resultCode 2000). */
    private static List<String> events(List<UPayBackend.Request> requests) throws Exception {
        for (UPayBackend.Request r : requests) {
            assertEquals("{\"resultCode\":\"2000\"}", r.response);
        }
        return ids(requests);
    }

    private static List<String> ids(List<UPayBackend.Request> requests) throws Exception {
        List<String> ids = new ArrayList<String>();
        for (UPayBackend.Request r : requests) {
            JSONArray array = new JSONArray(r.form.get("dataJsonArray"));
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getJSONObject(i).getString("eventId"));
            }
        }
        // Sorted as strings, so the order is lexicographic, not numeric.
        Collections.sort(ids);
        return ids;
    }

    /** Rows of tempdata.db with the given column value. */
    private int rows(String column, String value) {
        File file = app.getDatabasePath("tempdata.db");
        // Before the database file exists the count is 0 rather than an error.
        if (!file.exists()) {
            return 0;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select count(*) from TempDataTB where " + column + "=?", new String[]{value})) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    private void awaitRows(final String column, final String value, final int n) throws Exception {
        await(() -> rows(column, value) == n);
        // await does not fail on timeout, so the count is asserted once more.
        assertEquals(n, rows(column, value));
    }

    private UserOrder order(String transId) {
        UserOrder o = new UserOrder();
        o.setTransId(transId);
        o.setAmount(6.0);
        o.setGoodsName("Gems");
        o.setCpId("10086");
        o.setAppId("20001");
        o.setUserId("u1");
        o.setMarkMsg("order-1");
        o.setNoticeUrl("SI-http://game.local/notify");
        o.setServerId("5");
        // String.valueOf turns an absent meta-data value into the text null rather than a null
        // key.
        o.setRSA_PRIVATE(String.valueOf(UPayGameChannelHelper.getMetaDataValue(app, "SDK_RSAPRIVATEKEY")));
        return o;
    }

    private static Map<String, String> mobileOrder() {
        Map<String, String> p = new HashMap<String, String>();
        // Each of the nine keys maps to its own name plus -v, for example goodsName to
        // goodsName-v, which the cmpay check looks for.
        for (String key : new String[]{"goodsName", "cpId", "appId", "appName", "cpName", "markMsg", "amount", "noticeUrl", "pubChannel"}) {
            p.put(key, key + "-v");
        }
        return p;
    }

    @Test
    public void eachReportCarriesTheCallersEventIdAndAValidHash() throws Exception {
        statics.recordPreLogin("", "", "201", activity);
        statics.recordLogin("tok", "u1", "2", activity);
        statics.recordServerId("tok", "u1", "2", "5", activity);
        statics.recordGameOnStop("", "", "11", "40", activity);
        statics.recordGameOnPause("", "", "13", "1", activity);
        statics.recordGameOnRestart("", "", "12", "", activity);
        statics.recordGameOnLogout("5", "u1", "14", "1", activity);
        statics.recordGameOnDestory("", "", "15", "1", activity);
        // Sorted, the ids from the calls above read 11 to 15, then 2 twice (recordLogin and
        // recordServerId), then 201.
        assertEquals(Arrays.asList("11", "12", "13", "14", "15", "2", "2", "201"), events(stats(8)));
        assertTrue(stats(8).get(0).form.get("dataJsonArray").contains("\"ip\":\"127.0.0.1\""));
        // Every upload succeeded, so no row for u1 was kept.
        assertEquals(0, rows("userId", "u1"));
    }

    @Test
    public void reportsGoOutWhenTheIpLookupAnswersAPageWithoutJson() throws Exception {
        String ipUrl = UPayGameStaticsImpl.URL_PUBLIC_IP;
        // Both classes' IP lookups now get a page with no JSON; the finally block restores the
        // shared URL.
        UPayGameStaticsImpl.URL_PUBLIC_IP = StatisticsImpl.PUBLIC_IP_URL = UPayBackend.baseUrl() + "notice.html";
        try {
            statics.recordGameOnPause("", "", "13", "1", activity);
            stat.recordGameOnPause("a", "t", "u", "e5", activity);
            assertEquals(2, events(stats(2)).size());
        } finally {
            UPayGameStaticsImpl.URL_PUBLIC_IP = StatisticsImpl.PUBLIC_IP_URL = ipUrl;
        }
    }

    @Test
    public void transIdAndOrdersAreSignedAndEncryptedForTheBackend() throws Exception {
        assertNotNull(Security.getProvider("BC"));
        UserOrder o = order(null);
        String transId = statics.getTransId(o, activity);
        UPayBackend.Request report = last("reportData");
        assertTrue(report.verified);
        // verified is the backend's signature check; the plaintext must carry the trans id that
        // getTransId returned.
        assertTrue(report.plaintext.length() > 117 && report.plaintext.contains("\"transId\":\"" + transId + "\""));

        // Each argument becomes the last path segment of a genTransId request.
        assertNotNull(statics.getOutTradeNumber("A1"));
        assertTrue(last("genTransId/A1") != null);
        assertNotNull(statics.getOutTradeNumber("B2"));
        assertTrue(last("genTransId/B2") != null);

        UPayGameStaticsImpl.URL_REPORT_MOBILCE = UPayBackend.baseUrl() + "upay_inland/pay/cmpay/reportData";
        assertTrue(statics.upLoadOrderForCn_mobile(mobileOrder(), o.getRSA_PRIVATE(), o.getRSA_UPAY_PUBLIC(), "T1", "CT1"));
        assertTrue(last("cmpay/reportData").plaintext.startsWith("transId=T1&goodsName=goodsName-v"));
    }

    @Test
    public void orderUploadFailsOnBadKeyOrFailingBackend() throws Exception {
        UserOrder o = order(null);
        o.setRSA_PRIVATE("");
        // With an empty private key the request is still sent, fails verification, and getTransId
        // gives an empty string.
        assertEquals("", statics.getTransId(o, activity));
        assertFalse(last("reportData").verified);
        backend.setFailing(true);
        assertEquals("", statics.getTransId(order(null), activity));
        // While the backend fails, getTransId gives an empty string but getOutTradeNumber gives
        // null.
        assertEquals(null, statics.getOutTradeNumber("C3"));
    }

    @Test
    public void payInfoIsStoredFirstAndDeletedByTransIdOnSuccess() throws Exception {
        backend.setFailing(true);
        // The failed pay report leaves a row keyed by transId PAY-1; only the successful one below
        // deletes it.
        statics.reportPayInfo(order("PAY-1"), activity);
        stats(1);
        Thread.sleep(500); // long enough for the failure path to finish
        assertEquals(1, rows("transId", "PAY-1"));
        backend.setFailing(false);
        statics.reportPayInfo(order("PAY-1"), activity);
        // The second upload carries event 3, the pay report.
        assertEquals(Arrays.asList("3"), events(stats(2).subList(1, 2)));
        awaitRows("transId", "PAY-1", 0);
    }

    @Test
    public void failedReportsAreStoredAndTheNextReportUserInfoSendsThem() throws Exception {
        backend.setFailing(true);
        statics.recordGameOnStop("", "", "11", "40", activity);
        awaitRows("eventId", "11", 1);
        backend.setFailing(false);
        String url = UPayGameStaticsImpl.URL_STATISTICS;
        // Points uploads at port 1, where the connection is expected to fail. Event 13 is
        // therefore stored without ever reaching the backend.
        UPayGameStaticsImpl.URL_STATISTICS = "http://127.0.0.1:1/stat/datacollection/sdk";
        try {
            statics.recordGameOnPause("", "", "13", "1", activity);
            awaitRows("eventId", "13", 1);
        } finally {
            UPayGameStaticsImpl.URL_STATISTICS = url;
        }
        backend.setFailing(true);
        statics.reportUserInfo(app);
        // The failing reportUserInfo is only the second upload the backend sees, because event 13
        // never reached it.
        stats(2);
        backend.setFailing(false);
        statics.reportUserInfo(app);
        // The third upload, from the successful reportUserInfo, carries both stored events, after
        // which their rows are deleted.
        assertEquals(Arrays.asList("11", "13"), events(stats(3).subList(2, 3)));
        awaitRows("eventId", "11", 0);
        assertEquals(0, rows("eventId", "13"));
    }

    @Test
    public void deviceCodeIsKeptOnExternalStorageAndLogJsonNamesTheGame() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(),
                ".uqDeviceID/com.uqsoft.android/uniqueID/android.id.deviceid/mobile.google.cpu.phone.upay/sys_cpu_id.data");
        // The file holds exactly the device code read in setUp, and StatisticsImpl returns the
        // same value.
        assertEquals(device, new String(Files.readAllBytes(file.toPath())));
        assertEquals(device, stat.getOrCreateDeviceId(app));
        assertEquals("boom", statics.getDevciesInfors(app, "error", "boom").get("logMsg").getAsString());
        assertEquals("20001", stat.buildLogJson(app, "error", "boom").get("appId").getAsString());
    }

    @Test
    public void statisticsImplReportsThroughItsThreads() throws Exception {
        stat.recordActivation(app);
        stat.recordGameOnCreate("a", "t", "e1", activity);
        stat.recordGameOnStart("a", "t", "e2", activity);
        stat.recordGameOnResume("a", "t", "u", "e3", activity);
        stat.recordGameOnRestart("a", "t", "u", "e4", activity);
        stat.recordGameOnPause("a", "t", "u", "e5", activity);
        stat.recordGameOnStop("a", "t", "u", "e6", activity);
        stat.recordGameOnExit("a", "t", "u", "e7", activity);
        stat.recordGameOnDestroy("a", "t", "e8", activity);
        // Activation plus eight records make nine uploads: activation carries event id 4, and e1
        // to e8 each appear somewhere in the JSON.
        List<UPayBackend.Request> got = stats(9);
        assertEquals(9, events(got).size());
        String all = "";
        for (UPayBackend.Request r : got) {
            all += r.form.get("dataJsonArray");
        }
        for (int i = 1; i <= 8; i++) {
            assertTrue("e" + i, all.contains("\"e" + i + "\""));
        }
        assertTrue(all.contains("\"eventId\":\"4\""));
        Intent[] board = new Intent[1];
        // The bulletin activity start is only seen once the main looper runs, hence await.
        await(() -> (board[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(UqsoftBulletinActivity.class.getName(), board[0].getComponent().getClassName());
        assertEquals(UPayBackend.baseUrl() + "notice.html", board[0].getStringExtra("URL_BILLBOARD"));
    }

    @Test
    public void statisticsImplStoresFailuresAndUploadsThemWithTheHistory() throws Exception {
        backend.setFailing(true);
        stat.recordPayStart(order("SP-1"), activity);
        // StatisticsImpl takes the event id third here, so both the stored row and the upload show
        // u, not e5.
        stat.recordGameOnPause("a", "t", "u", "e5", activity);
        awaitRows("transId", "SP-1", 1);
        awaitRows("eventId", "u", 1);
        backend.setFailing(false);
        stat.reportUserInfo(app);
        // The third upload, from the successful reportUserInfo, sends both stored records: the pay
        // start as event 3 and the pause as u.
        assertEquals(Arrays.asList("3", "u"), events(stats(3).subList(2, 3)));
        awaitRows("transId", "SP-1", 0);
        assertEquals(0, rows("eventId", "u"));

        stat.recordPayStart(order("SP-2"), activity);
        stats(4);
        awaitRows("transId", "SP-2", 0);
    }

    @Test
    public void statisticsImplUploadsSignedOrders() throws Exception {
        UserOrder o = order(null);
        String transId = stat.getTransId(o, activity);
        assertTrue(last("reportData").verified && last("reportData").plaintext.contains(transId));
        StatisticsImpl.CMPAY_REPORT_URL = UPayBackend.baseUrl() + "upay_inland/pay/cmpay/reportData";
        assertTrue(stat.reportPayResult(mobileOrder(), o.getRSA_PRIVATE(), o.getRSA_UPAY_PUBLIC(), "T2", "CT2"));
        assertTrue(last("cmpay/reportData").verified);
    }

    @Test
    public void serverIdUploadSucceedsOnlyOnRespCode200() throws Exception {
        assertEquals("success", upload("upay_sdk/reportStatGameServer"));
        assertEquals("5", last("reportStatGameServer").form.get("serverId"));
        // The request reaches the backend here, but the answer lacks respCode 200, so the result
        // is failed.
        assertEquals("failed", upload("upay_sdk/common/genTransId.json"));
        backend.setFailing(true);
        assertEquals("failed", upload("upay_sdk/reportStatGameServer"));
    }

    private String upload(String path) throws Exception {
        // The task is an inner class, so it is created through the ConnectServerUtil instance.
        ConnectServerUtil.TaskForUploadServerId task = ConnectServerUtil.getConnectInstance().new TaskForUploadServerId();
        // The URL comes first, then user id, token and server id 5, which the backend shows as
        // serverId.
        task.execute(UPayBackend.baseUrl() + path, "u1", "tok", "5", "login", "10", "ext", "20001", "10086");
        String result = task.get(10, TimeUnit.SECONDS);
        // Lets anything the task posted to the main thread run before the next upload.
        ShadowLooper.idleMainLooper();
        return result;
    }
}
