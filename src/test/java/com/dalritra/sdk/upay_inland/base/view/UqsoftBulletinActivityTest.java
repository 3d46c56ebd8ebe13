/*
 * Tests the notice board activity. One test drives a login record through the local backend until
 * the game activity starts the board with the backend's notice page. The others open the board
 * directly, with that page in the URL_BILLBOARD extra. The board's WebViewClient is taken from its
 * shadow and called by hand to simulate page finish, load errors, link clicks and timeout. The
 * tests then check the confirm button, close image, margins and refresh tip. tearDown calls
 * goBackGame on any board that was opened.
 */
package com.dalritra.sdk.upay_inland.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dalritra.backend.UPayBackend;
import com.dalritra.sdk.upay_inland.base.core.UPayGameStaticsImpl;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The notice board opened after login, driven through its WebViewClient. */
@RunWith(RobolectricTestRunner.class)
public class UqsoftBulletinActivityTest {

    /**
     * The page the board should load, served by the local backend.
     */
    private static final String PAGE = UPayBackend.baseUrl() + "notice.html";
    private final Application app = RuntimeEnvironment.getApplication();
    private UqsoftBulletinActivity board;
    private WebView web;
    private WebViewClient client;

    @After
    public void tearDown() {
        if (board != null) {
            board.goBackGame();
        }
    }

    /**
     * Builds and sets up the board with PAGE in its intent, then finds the WebView by resource
     * name and takes the client the tests call directly.
     */
    private void open() {
        Intent intent = new Intent(app, UqsoftBulletinActivity.class).putExtra("URL_BILLBOARD", PAGE);
        board = Robolectric.buildActivity(UqsoftBulletinActivity.class, intent).setup().get();
        web = view("usdk_web_noticeboard");
        client = shadowOf(web).getWebViewClient();
    }

    /**
     * Resolves a view id from its resource name at run time with getIdentifier and casts to the
     * caller's type.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(String name) {
        return (T) board.findViewById(board.getResources().getIdentifier(name, "id", board.getPackageName()));
    }

    private String text(String name) {
        return board.getString(board.getResources().getIdentifier(name, "string", board.getPackageName()));
    }

    @Test
    public void loginOpensTheBoardWithTheBackendsPage() throws Exception {
        UPayBackend.start().setFailing(false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The billboard query and public-IP URLs point at the backend, so the whole path from
        // login to board stays local.
        UPayGameStaticsImpl.URL_BILLBOARD_RELEASE = UPayBackend.baseUrl() + "statweb/affiche/queryPushInformation";
        UPayGameStaticsImpl.URL_PUBLIC_IP = UPayBackend.baseUrl() + "cityjson?ie=utf-8";
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UPayGameStaticsImpl.getInstance().recordLogin("tok", "u1", "2", game);
        Intent next = null;
        // The board starts asynchronously, so the main looper is idled and the game's started
        // activities are polled every 50 ms for up to ten seconds.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(game).getNextStartedActivity();
        }
        assertEquals(UqsoftBulletinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PAGE, next.getStringExtra("URL_BILLBOARD"));
    }

    @Test
    public void confirmClosesOnceLoaded() {
        open();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // A load that finishes without error leaves confirm with its confirm label, and clicking
        // it finishes the board.
        client.onPageFinished(web, PAGE);
        Button confirm = view("usdk_noticeboard_confirm");
        assertEquals(text("usdk_noticeboard_confirm"), confirm.getText().toString());
        confirm.performClick();
        assertTrue(board.isFinishing());
    }

    @Test
    public void confirmReloadsAfterAFailedLoad() {
        open();
        // An error before page finish switches confirm to the refresh label; loading about:blank
        // first lets the click be seen reloading PAGE instead of closing the board.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", PAGE);
        client.onPageFinished(web, PAGE);
        Button confirm = view("usdk_noticeboard_confirm");
        assertEquals(text("usdk_noticeboard_refresh"), confirm.getText().toString());
        web.loadUrl("about:blank");
        confirm.performClick();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertFalse(board.isFinishing());
    }

    @Test
    public void closeImageCloses() {
        open();
        view("usdk_notice_close").performClick();
        assertTrue(board.isFinishing());
    }

    @Test
    public void hyperlinkOpensTheBrowserAndOtherLinksStay() {
        open();
        // A plain link is consumed but starts nothing and keeps the board open.
        assertTrue(client.shouldOverrideUrlLoading(web, PAGE + "#more"));
        assertEquals(null, shadowOf(board).getNextStartedActivity());
        assertFalse(board.isFinishing());
        // A URL with a HyperlinkClick query value opens that value in a view intent and finishes
        // the board.
        assertTrue(client.shouldOverrideUrlLoading(web, PAGE + "?HyperlinkClick=http://game.example/news"));
        Intent view = shadowOf(board).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://game.example/news", view.getDataString());
        assertTrue(board.isFinishing());
    }

    @Test
    public void marginsFollowTheSavedOrientation() {
        // Expected margins are 20 dp on every side in landscape, and 20 dp left and right with 120
        // dp top and bottom in portrait.
        int side = UqsoftBulletinActivity.dip2px(app, 20);
        int top = UqsoftBulletinActivity.dip2px(app, 120);
        UPayGameSDK.getInstance().setGameOrientation(app, "landscape");
        assertMargins(side, side);
        // Each assertMargins call opens a new board, so the first one is closed before the
        // orientation changes.
        board.goBackGame();
        UPayGameSDK.getInstance().setGameOrientation(app, "portrait");
        assertMargins(side, top);
    }

    private void assertMargins(int side, int top) {
        open();
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view("usdk_noticeboard_background").getLayoutParams();
        assertEquals(side + "," + top + "," + side + "," + top, p.leftMargin + "," + p.topMargin + "," + p.rightMargin + "," + p.bottomMargin);
    }

    /** The 30 s java.util.Timer is not waited for: its task is run directly. */
    @Test
    public void timeoutShowsTheRefreshTip() {
        open();
        View tip = view("usdk_refresh_tip");
        assertEquals(View.INVISIBLE, tip.getVisibility());
        // The task's effect is checked only after idling the main looper; the tip then shows and
        // confirm turns into refresh, which reloads PAGE instead of closing.
        board.new CheckTimerTask().run();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, tip.getVisibility());
        Button confirm = view("usdk_noticeboard_confirm");
        assertEquals(text("usdk_noticeboard_refresh"), confirm.getText().toString());
        web.loadUrl("about:blank");
        confirm.performClick();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertFalse(board.isFinishing());
    }
}
