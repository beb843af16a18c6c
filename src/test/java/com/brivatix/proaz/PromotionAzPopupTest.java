package com.brivatix.proaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;

import com.brivatix.api.SanAdSdk;
import com.brivatix.api.SanAdSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import san.common.SettingsStore;
import stubs.StubServer;
import testsupport.FreshApp;

@RunWith(RobolectricTestRunner.class)
public class PromotionAzPopupTest {
    private final List<String> clicks = new CopyOnWriteArrayList<>();
    private StubServer server;
    private ActivityController<Activity> top;

    @Before
    public void setUp() throws Exception {
        Application app = FreshApp.start();
        server = new StubServer(0, Map.of());
        SettingsStore.putString(app, "san_urls", "{\"config_host\":\"" + server.baseUrl() + "config\"}");
        SanAdSdk.init(app, new SanAdSettings.Builder().setStatsInjection((context, eventId, info) -> {
            if (eventId.equals("promotion_az_click")) {
                clicks.add(info.get("pkg") + ":" + info.get("area"));
            }
        }).build());
        top = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void popupShowsOverTheTopActivityReportsClickAreasAndCloses() {
        PromotionAzPopup popup = PromotionAzPopup.getInstance(top.get());
        assertTrue(popup.show("com.demo.promo", new ColorDrawable(0xFF2E7D32), "A useful app", "Install"));
        assertTrue(popup.isShowing());
        assertEquals("A useful app", popup.getDescText().getText().toString());
        assertEquals("Install", popup.getInstallText().getText().toString());

        popup.getInstallText().performClick();
        popup.getDescText().performClick();
        assertEquals(List.of("com.demo.promo:button", "com.demo.promo:non_button"), clicks);

        popup.getCloseButton().performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void noPopupWithoutARunningTopActivity() {
        top.pause().stop().destroy();
        assertFalse(PromotionAzPopup.getInstance(top.get()).show("com.demo.promo", null, "A useful app", "Install"));
    }
}
