package com.milavia.funm;

import static org.junit.Assert.assertEquals;

import com.dalritra.backend.UPayBackend;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        UPayBackend.start();
        UnityPlayer.messages.clear();
    }

    @Test
    public void startInitialisesSdkAndTellsUnity() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("UPayGameSDK.OnInitSuccess:", UnityPlayer.messages.get(0));
        assertEquals("UPayGameSDK.OnInitChannelInfo:10;milavia", UnityPlayer.messages.get(1));
    }
}
