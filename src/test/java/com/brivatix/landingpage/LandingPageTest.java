package com.brivatix.landingpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.brivatix.R;
import com.brivatix.action.AdActionsTest;
import com.brivatix.landingpage.widget.AnimatedDoorLayout;
import com.brivatix.xz.base.XzRecord;

import org.junit.Before;
import testsupport.FreshApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import san.data.AdData;

@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = FreshApp.start();
    }

    private ActivityController<LandingPageActivity> open(AdData ad, Intent extras) {
        Intent intent = new Intent(app, LandingPageActivity.class).putExtra(LandingPageActivity.EXTRA_AD, ad.toJson());
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(LandingPageActivity.class, intent).setup();
    }

    private static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static String text(LandingPageActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsTheAppAndItsButtonStartsTheDownload() throws Exception {
        ActivityController<LandingPageActivity> controller = open(AdActionsTest.ad("com.demo.page", "http://localhost:1/none.apk", false, true, false), null);
        LandingPageActivity page = controller.get();
        FreshApp.waitFor(() -> page.getContainerView().getChildCount() == 2);
        assertEquals("Demo App", page.getTitleView().getText().toString());
        assertEquals("Demo Dev", text(page, R.id.tv_app_developer));
        assertEquals("4.5", text(page, R.id.tv_score));
        assertEquals("3.0 MB", text(page, R.id.tv_app_size));
        assertEquals("Tools", text(page, R.id.ll_category));
        TextView button = page.findViewById(R.id.btn_download);
        assertEquals("Install", button.getText().toString());

        button.performClick();
        assertNotNull(AdActionsTest.awaitRecord("com.demo.page", XzRecord.Status.ERROR));
        controller.destroy();
    }

    @Test
    public void withoutNetworkTheConnectViewOpensSettingsOrRetriesUntilConnected() throws Exception {
        setNetwork(false);
        ActivityController<LandingPageActivity> controller = open(AdActionsTest.ad("com.demo.net", "", false, true, false), null);
        LandingPageActivity page = controller.get();
        View connectView = page.findViewById(R.id.layout_connect_network);
        FreshApp.waitFor(() -> connectView.getVisibility() == View.VISIBLE);
        assertEquals(0, page.getContainerView().getChildCount());

        page.findViewById(R.id.tv_connect_network).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        setNetwork(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        FreshApp.waitFor(() -> page.getContainerView().getChildCount() == 2);
        assertEquals(View.GONE, connectView.getVisibility());

        ((TextView) page.findViewById(R.id.tv_connect_network)).setText("Retry");
        page.findViewById(R.id.tv_connect_network).performClick();
        assertEquals("retry loads the data again", 2, page.getContainerView().getChildCount());
        controller.destroy();
    }

    @Test
    public void offlineAdLoadsWithoutNetwork() throws Exception {
        setNetwork(false);
        AdData ad = AdActionsTest.ad("com.demo.cached", "", false, true, false);
        AdData offlineAd = AdData.fromJson(new org.json.JSONObject(ad.toJson()).put("offline", true).toString());
        ActivityController<LandingPageActivity> controller = open(offlineAd, null);
        FreshApp.waitFor(() -> controller.get().getContainerView().getChildCount() == 2);
        controller.destroy();
    }

    @Test
    public void doorAnimationOpensAndClosesBeforeFinishing() throws Exception {
        ActivityController<LandingPageActivity> controller = open(AdActionsTest.ad("com.demo.door", "", false, true, false),
                new Intent().putExtra(BaseLandingPageActivity.EXTRA_ANIMATION, 3));
        LandingPageActivity page = controller.get();
        AnimatedDoorLayout door = page.findViewById(R.id.root_door_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(1f, door.getProgress(), 0.01f);

        page.findViewById(R.id.return_view).performClick();
        assertFalse(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(0f, door.getProgress(), 0.01f);
        assertTrue(page.isFinishing());
        controller.destroy();
    }

    @Test
    public void revealAnimationShowsTheRootAfterLayout() throws Exception {
        ActivityController<LandingPageActivity> controller = open(AdActionsTest.ad("com.demo.reveal", "", false, true, false),
                new Intent().putExtra(BaseLandingPageActivity.EXTRA_ANIMATION, 2).putExtra("revealX", 10).putExtra("revealY", 20));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, controller.get().getRootView().getVisibility());
        controller.destroy();
    }

    @Test
    public void gpLandingSkipsTheDoorAndClearsItsFlagOnDestroy() throws Exception {
        ActivityController<LandingPageActivity> controller = open(AdActionsTest.ad("com.demo.gp", "", false, true, false),
                new Intent().putExtra(BaseLandingPageActivity.EXTRA_ANIMATION, 3).putExtra("isGpLanding", true));
        assertTrue(BaseLandingPageActivity.mIsGpLandingShowed);
        controller.get().findViewById(R.id.return_view).performClick();
        assertTrue("no closing door: finishes at once", controller.get().isFinishing());
        controller.destroy();
        assertFalse(BaseLandingPageActivity.mIsGpLandingShowed);
    }
}
