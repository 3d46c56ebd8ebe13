/*
 * Starts a local backend and checks how initMode reads TQ_debugMode into the DebugMode preference.
 * It also checks how initReport then builds its report URLs and sends an activation report to
 * either the test or the online base. setUp saves the four static URL fields and a copy of the
 * meta-data, and points both test-URL entries at the backend's t/ path; tearDown restores both.
 * Separate tests check the time-zone text, and that resetNoticeUrl prefixes an order's notice URL
 * only once.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.dalritra.backend.UPayBackend;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.core.UPayGameStaticsImpl;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/** TQ_debugMode to the DebugMode preference and the URLs initReport picks; time zone; notice URL. */
@RunWith(RobolectricTestRunner.class)
public class UPayGameUtilsTest {

    /**
     * Online base served by the local backend; TEST_BASE sits under it, so the request path shows
     * which base initReport chose.
     */
    private static final String BASE = "http://127.0.0.1:18765/";
    private static final String TEST_BASE = BASE + "t/";

    private final Application app = RuntimeEnvironment.getApplication();
    private final UPayBackend backend = UPayBackend.start();
    private String[] savedUrls;
    private Bundle savedMeta;

    private Bundle metaData() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    @Before
    public void setUp() {
        savedUrls = new String[] {UPayGameStaticsImpl.URL_REPORT, UPayGameStaticsImpl.URL_GET_TRANSID,
                UPayGameStaticsImpl.URL_STATISTICS, UPayGameStaticsImpl.URL_GET_SPECIAL_TRANSID};
        // Copied, because the live bundle is cleared and refilled from this copy in tearDown.
        savedMeta = new Bundle(metaData());
        metaData().putString("USDK_URL_TEST", TEST_BASE);
        metaData().putString("STAT_URL_TEST", TEST_BASE);
    }

    @After
    public void tearDown() {
        UPayGameStaticsImpl.URL_REPORT = savedUrls[0];
        UPayGameStaticsImpl.URL_GET_TRANSID = savedUrls[1];
        UPayGameStaticsImpl.URL_STATISTICS = savedUrls[2];
        UPayGameStaticsImpl.URL_GET_SPECIAL_TRANSID = savedUrls[3];
        metaData().clear();
        metaData().putAll(savedMeta);
    }

    /** initMode, then initReport from the fields' first values; waits for its activation report. */
    private void initWithDebugMode(Object value, boolean expectDebug) throws InterruptedException {
        // null removes the entry, a Boolean is stored as a boolean and anything else as a string,
        // so "yes" checks a wrongly typed value.
        if (value == null) {
            metaData().remove("TQ_debugMode");
        } else if (value instanceof Boolean) {
            metaData().putBoolean("TQ_debugMode", (Boolean) value);
        } else {
            metaData().putString("TQ_debugMode", value.toString());
        }
        // initReport builds these two from their current values (statistics gets the base, the
        // special transid gets the base plus upay_sdk/), so they are reset before each call to
        // keep repeated calls from stacking prefixes.
        UPayGameStaticsImpl.URL_STATISTICS = "stat/datacollection/sdk";
        UPayGameStaticsImpl.URL_GET_SPECIAL_TRANSID = "common/genTransId/#";
        UPayGameUtils.initMode(app);
        assertEquals(expectDebug, UPayGameChannelHelper.getDebugMode(app));

        // Requests already received are skipped, so the poll sees only those sent after this
        // initReport.
        int before = backend.received().size();
        UPayGameStaticsImpl.getInstance().initReport(app);
        String base = expectDebug ? TEST_BASE : BASE;
        assertEquals(base + "upay_sdk/pay/reportData", UPayGameStaticsImpl.URL_REPORT);
        assertEquals(base + "upay_sdk/common/genTransId.json", UPayGameStaticsImpl.URL_GET_TRANSID);
        assertEquals(base + "upay_sdk/common/genTransId/#", UPayGameStaticsImpl.URL_GET_SPECIAL_TRANSID);
        assertEquals(base + "stat/datacollection/sdk", UPayGameStaticsImpl.URL_STATISTICS);
        // The activation report is a request to the statistics path whose dataJsonArray form field
        // contains eventId 4; it is polled up to 200 times at 50 ms, about ten seconds.
        String path = "/" + (expectDebug ? "t/" : "") + "stat/datacollection/sdk";
        for (int i = 0; i < 200; i++) {
            for (UPayBackend.Request request : backend.received().subList(before, backend.received().size())) {
                if (request.path.equals(path) && request.form.get("dataJsonArray").contains("\"eventId\":\"4\"")) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activation report at " + path);
    }

    @Test
    public void debugModeTrueUsesTestUrls() throws Exception {
        initWithDebugMode(true, true);
    }

    @Test
    public void debugModeFalseAbsentOrBadUsesOnlineUrls() throws Exception {
        // Alternating with true shows that each of these values switches debug mode off again, not
        // merely that it starts off.
        initWithDebugMode(false, false);
        initWithDebugMode(true, true);
        initWithDebugMode(null, false);
        initWithDebugMode(true, true);
        initWithDebugMode("yes", false);
    }

    @Test
    public void currentTimeZoneShowsRawGmtOffset() {
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            // The expected text is the offset wrapped in fixed markers; St Johns is checked at
            // -03:30 on any date, so daylight saving is not applied.
            assertEquals("USDK**时区    GMT+05:30  USDK**时区", UPayGameUtils.getCurrentTimeZone());
            TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns"));
            assertTrue(UPayGameUtils.getCurrentTimeZone().contains(" GMT-03:30 "));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void resetNoticeUrlAddsPrefixOnce() {
        UserOrder order = new UserOrder();
        order.setNoticeUrl("http://game.local/notify");
        assertEquals("SI-http://game.local/notify", UPayGameUtils.resetNoticeUrl(order).getNoticeUrl());
        // A second call finds the prefix already present and leaves the URL unchanged.
        assertEquals("SI-http://game.local/notify", UPayGameUtils.resetNoticeUrl(order).getNoticeUrl());
        assertFalse(order.getNoticeUrl().startsWith("SI-SI-"));
    }
}
