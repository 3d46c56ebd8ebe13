/*
 * Exercises the runtime-permission helper against a recording channel. setUp swaps the global
 * channel for a subclass that logs each init and login call as name, activity and callback. It
 * then runs SDK init and login once, so the global params hold the game activity and both
 * callbacks, and clears the log. Each test grants permissions through the Robolectric application
 * shadow and calls a helper with a separate asking activity. It then checks whether the helper
 * finishes that activity and replays the stored init or login, or instead issues a permission
 * request. tearDown restores the channel and nulls the four stored params.
 */
package com.dalritra.sdk.upay_inland.base.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.UPayGameProxy;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;
import com.dalritra.sdk.upay_inland.channel.LocalChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Runtime permissions, then init or login through the stored params. */
@RunWith(RobolectricTestRunner.class)
public class UsdkUtilsTest {

    /**
     * The two permissions the helper checks, in the order the request array is expected to list
     * them.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Flat log of channel calls, three entries per call (name, activity, callback), so asserts can
     * compare whole lists.
     */
    private final List<Object> calls = new ArrayList<>();
    /**
     * Empty callbacks whose only role is their identity: the asserts check that these same objects
     * come back from the stored params.
     */
    private final UPayGameInit init = new UPayGameInit() {
        public void onInitFailed() {
        }

        public void onInitSuccess() {
        }
    };
    private final UPayGameLogin login = new UPayGameLogin() {
        public void onLoginFailed() {
        }

        public void onLoginSuccess(LoginResult result) {
        }
    };
    /**
     * Global channel saved in setUp and put back in tearDown, so the recording override does not
     * stay installed after this class.
     */
    private UPayGameProxy savedChannel;
    private Activity game;
    private Activity asking;

    @Before
    public void setUp() {
        savedChannel = UPayGameGloableParams.newInstance;
        // The channel records what it is asked, so the stored params can be checked.
        UPayGameGloableParams.newInstance = new LocalChannel() {
            @Override
            public void initActivity(Activity activity, UPayGameInit callBack) {
                calls.addAll(Arrays.asList("init", activity, callBack));
            }

            @Override
            public void Login(Activity activity, UPayGameLogin callback) {
                calls.addAll(Arrays.asList("login", activity, callback));
            }
        };
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // A second activity is handed to the helper so the asserts can tell the activity it
        // finishes apart from the game activity stored for replay.
        asking = Robolectric.buildActivity(Activity.class).setup().get();
        // Init and login through the SDK store game and the callbacks in the global params that
        // the helper later replays; the channel calls they cause are then cleared so each test
        // sees only the helper's calls.
        UPayGameSDK.getInstance().initActivity(game, init);
        UPayGameSDK.getInstance().login(game, login);
        calls.clear();
    }

    @After
    public void tearDown() {
        UPayGameGloableParams.newInstance = savedChannel;
        UPayGameGloableParams.gameActivity = null;
        UPayGameGloableParams.init = null;
        UPayGameGloableParams.loginActivity = null;
        UPayGameGloableParams.login = null;
    }

    /**
     * Grants accumulate on the shared application shadow, so later calls in the same test see
     * earlier grants.
     */
    private void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void allGrantedFinishesAndRunsStoredInit() {
        grant(PHONE, STORAGE);
        ArrayList<String> list = new ArrayList<>();
        // With both granted, the helper finishes the asking activity, replays init with the stored
        // game activity and callback, leaves the list empty and requests nothing.
        UsdkUtils.requestRunTimePermission(asking, list);
        assertTrue(asking.isFinishing());
        assertEquals(Arrays.asList("init", game, init), calls);
        assertTrue(list.isEmpty());
        assertNull(shadowOf(asking).getLastRequestedPermission());
    }

    @Test
    public void deniedAreRequestedWithCode123() {
        ArrayList<String> list = new ArrayList<>();
        // Nothing granted: both permissions are requested in one call with request code 123.
        UsdkUtils.requestRunTimePermission(asking, list);
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(new String[] {PHONE, STORAGE}, request.requestedPermissions);

        grant(PHONE);
        // A fresh activity is used because the shadow keeps the last request of the first one;
        // with PHONE granted only STORAGE is requested, nothing finishes and no init runs.
        Activity again = Robolectric.buildActivity(Activity.class).setup().get();
        UsdkUtils.requestRunTimePermission(again, new ArrayList<String>());
        assertArrayEquals(new String[] {STORAGE}, shadowOf(again).getLastRequestedPermission().requestedPermissions);
        assertFalse(again.isFinishing());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void floatPermissionRunsStoredLoginOrRequests() {
        grant(STORAGE);
        // With only STORAGE granted, the float variant requests PHONE with the same code and does
        // not log in.
        UsdkUtils.requestFloatPermission(asking, new ArrayList<String>());
        assertArrayEquals(new String[] {PHONE}, shadowOf(asking).getLastRequestedPermission().requestedPermissions);
        assertEquals(123, shadowOf(asking).getLastRequestedPermission().requestCode);
        assertTrue(calls.isEmpty());

        grant(PHONE);
        Activity again = Robolectric.buildActivity(Activity.class).setup().get();
        // Once PHONE is granted too, it replays the stored login with the game activity and
        // finishes the asking activity.
        UsdkUtils.requestFloatPermission(again, new ArrayList<String>());
        assertEquals(Arrays.asList("login", game, login), calls);
        assertTrue(again.isFinishing());
    }

    @Test
    public void deniedListAndResultMapKeepOnlyRefused() {
        grant(PHONE);
        // CAMERA is never granted, so only it survives the filter.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA, PHONE));
        assertEquals(Arrays.asList(Manifest.permission.CAMERA),
                UsdkUtils.getDeniedPermissionList(RuntimeEnvironment.getApplication(), list));

        // Duplicates are expected to resolve by their later entry: A (-1 then 0) is dropped, C (0
        // then -1) is kept with -1, and B, granted, never appears.
        HashMap<String, Integer> map = UsdkUtils.getMapForDeniedPermission(
                new String[] {"A", "B", "A", "C", "C"}, new int[] {-1, 0, 0, 0, -1});
        HashMap<String, Integer> expected = new HashMap<>();
        expected.put("C", -1);
        assertEquals(expected, map);
        assertFalse(UsdkUtils.isRuntimePermission(Manifest.permission.INTERNET));
    }
}
