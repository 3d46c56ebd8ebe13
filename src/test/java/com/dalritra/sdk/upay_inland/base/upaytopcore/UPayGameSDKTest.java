/*
 * Drives the UPayGameSDK singleton against a RecordingChannel installed as the global channel in
 * setUp, which logs each channel call by name and some arguments. Tests cover values read from the
 * packaged asset, the saved orientation, forwarding of lifecycle and account calls, and pay
 * refusing to go on without the RSA key meta-data. tearDown idles the main looper for three
 * seconds so work posted by a test runs before the next one starts.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.channel.RecordingChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UPayGameSDKTest {

    private final UPayGameSDK sdk = UPayGameSDK.getInstance();
    private RecordingChannel channel;
    private Activity activity;

    @Before
    public void setUp() {
        channel = new RecordingChannel();
        UPayGameGloableParams.newInstance = channel;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void channelValuesComeFromTheAsset() {
        // Both values are expected from the packaged channel asset, independent of the recording
        // channel.
        assertEquals("milavia", sdk.getPubChannel(activity));
        assertEquals("10", sdk.getPubChannelId(activity));
    }

    @Test
    public void gameOrientationIsSavedForTheNoticeBoard() {
        sdk.setGameOrientation(activity, "portrait");
        assertEquals("portrait", UPayGameChannelHelper.getOrientation(activity));
        // A non-Context argument is ignored, so the earlier portrait value stays.
        sdk.setGameOrientation("not a context", "landscape");
        assertEquals("portrait", UPayGameChannelHelper.getOrientation(activity));
    }

    @Test
    public void callsReachTheChannel() {
        sdk.initApplication(activity, false);
        sdk.destoryApplication(activity);
        sdk.bindUQ(activity, "u1", "sign", null);
        sdk.bindLogin(activity, null, new LoginRequest());
        sdk.visitorBind2Thrid(activity, null, new LoginRequest());
        sdk.getGooglePrice(activity, null, new ArrayList<String>(Arrays.asList("gem")));
        sdk.openUserCenter(activity);
        // getDefaultCurrency is expected to return 156 and, unlike the other calls, leaves no
        // entry in the channel log.
        assertEquals(156, sdk.getDefaultCurrency(activity));
        assertEquals("[initApplication, destoryApplication, bindUQ u1, bindLogin, visitorBind2Thrid,"
                + " getGooglePrice [gem], openUserCenter]", channel.calls.toString());
    }

    @Test
    public void payWithoutAnyKeyShowsToastAndPaysNothing() {
        Context context = activity.getApplicationContext();
        Bundle metaData = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        // The key is removed from the live meta-data and put back in finally, so later tests still
        // find it configured.
        String key = metaData.getString("SDK_RSAPRIVATEKEY");
        metaData.remove("SDK_RSAPRIVATEKEY");
        UserOrder order = new UserOrder();
        order.setNoticeUrl("http://n");
        order.setAmount(6);
        try {
            sdk.pay(activity, order, (UPayGamePay) null);
        } finally {
            metaData.putString("SDK_RSAPRIVATEKEY", key);
        }
        // Without the key, pay only shows the toast and never reaches the channel, yet the notice
        // URL already carries the SI- prefix, so the prefix is applied before the key check.
        assertEquals("清单未配置RSA支付私钥", ShadowToast.getTextOfLatestToast());
        assertTrue(channel.calls.isEmpty());
        assertEquals("SI-http://n", order.getNoticeUrl());
    }
}
