package com.brivatix.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brivatix.landingpage.LandingPageActivity;
import com.brivatix.xz.base.XzRecord;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import testsupport.FreshApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import san.common.SettingsStore;
import san.content.ContentType;
import san.data.AdData;
import san.db.DownloadDatabase;
import san.handler.ActionHandler;
import san.handler.ActionParam;
import san.handler.ActionResult;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdActionsTest {
    public static final byte[] APK = "apk bytes".getBytes(StandardCharsets.UTF_8);
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = FreshApp.start();
        server = new StubServer(0, Map.of());
        server.files.put("/download/demo.apk", APK);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** An ad as the SDK's caller gives it; product fields override the defaults. */
    public static AdData ad(String pkg, String downloadUrl, boolean direct, boolean detailPage, boolean reserve) throws Exception {
        JSONObject product = new JSONObject().put("pkg_name", pkg).put("app_name", "Demo App")
                .put("developer", "Demo Dev").put("category", "Tools").put("score", 4.5)
                .put("file_size", 3 * 1024 * 1024).put("download_url", downloadUrl)
                .put("has_detail_page", detailPage).put("button_text", "Install");
        JSONObject json = new JSONObject().put("ad_id", "ad-1").put("placement_id", "p-1")
                .put("direct_download", direct).put("product_data", product);
        if (reserve) {
            json.put("reserve_data", new JSONObject().put("pkg_name", pkg));
        }
        return new AdData(json);
    }

    public static XzRecord awaitRecord(String pkg, XzRecord.Status status) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (XzRecord record : DownloadDatabase.getInstance().getDownloadedList(ContentType.APP)) {
                if (pkg.equals(record.packageName) && record.status == status) {
                    return record;
                }
            }
            for (XzRecord record : DownloadDatabase.getInstance().getDownloadingList(ContentType.APP)) {
                if (pkg.equals(record.packageName) && record.status == status) {
                    return record;
                }
            }
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void downloadActionFetchesTheAppIntoARecord() throws Exception {
        ActionTypeDownload handler = new ActionTypeDownload();
        AdData ad = ad("com.demo.online", server.baseUrl() + "download/demo.apk", true, false, false);
        ActionResult result = handler.performAction(app, ad, null, new ActionParam());
        assertTrue(result.success);
        assertFalse(result.offline);

        XzRecord record = awaitRecord("com.demo.online", XzRecord.Status.COMPLETED);
        assertNotNull(record);
        assertArrayEquals(APK, Files.readAllBytes(Paths.get(record.getFilePath())));
        assertEquals(APK.length, record.completedSize);
        assertEquals(7, handler.getActionType());
        assertTrue(handler.shouldTryHandlingAction(ad, 7));
        assertFalse(handler.shouldTryHandlingAction(ad, -3));
    }

    @Test
    public void offlineDownloadWaitsAndAFailedFetchIsAnError() throws Exception {
        ActionTypeDownload handler = new ActionTypeDownload();
        ActionResult offline = handler.performActionWhenOffline(app,
                ad("com.demo.offline", server.baseUrl() + "download/demo.apk", true, false, false), null, new ActionParam());
        assertTrue(offline.success);
        assertTrue(offline.offline);
        assertNotNull(awaitRecord("com.demo.offline", XzRecord.Status.WAITING));

        handler.performAction(app, ad("com.demo.missing", server.baseUrl() + "download/none.apk", true, false, false),
                null, new ActionParam());
        assertNotNull(awaitRecord("com.demo.missing", XzRecord.Status.ERROR));
    }

    @Test
    public void detailActionOpensTheLandingPageUnreported() throws Exception {
        ActionTypeDetailPage handler = new ActionTypeDetailPage();
        ActionResult result = handler.performAction(app, ad("com.demo.detail", "", false, true, false), null, new ActionParam());
        assertTrue(result.success);
        assertFalse(result.needReport);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LandingPageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.demo.detail", AdData.fromJson(started.getStringExtra(LandingPageActivity.EXTRA_AD)).getProductData().pkgName);

        ActionResult offline = handler.performActionWhenOffline(app, ad("com.demo.detail", "", false, true, false), null, new ActionParam());
        assertTrue(offline.offline);
        assertEquals(-3, handler.getActionType());
    }

    @Test
    public void detailActionNeedsProductDataAndAPageForDirectDownloads() throws Exception {
        ActionTypeDetailPage handler = new ActionTypeDetailPage();
        assertFalse(handler.shouldTryHandlingAction(null, 0));
        assertFalse(handler.shouldTryHandlingAction(new AdData(new JSONObject()), 0));
        assertFalse(handler.shouldTryHandlingAction(ad("p", "", true, false, false), 0));
        assertTrue(handler.shouldTryHandlingAction(ad("p", "", true, true, false), 0));
        assertTrue(handler.shouldTryHandlingAction(ad("p", "", false, false, false), 0));
    }

    @Test
    public void reserveActionKeepsTheReservationOfAReservableApp() throws Exception {
        ActionTypeReserveApp handler = new ActionTypeReserveApp();
        AdData reservable = ad("com.demo.soon", "", false, false, true);
        assertTrue(handler.shouldTryHandlingAction(reservable, 0));
        assertTrue(handler.performAction(app, reservable, null, new ActionParam()).success);
        assertEquals("cardbutton", new JSONObject(SettingsStore.getString(app, "reserve_com.demo.soon")).getString("source"));

        AdData plain = ad("com.demo.plain", "", false, false, false);
        assertFalse(handler.shouldTryHandlingAction(plain, 0));
        ActionResult refused = handler.performActionWhenOffline(app, plain, null, new ActionParam());
        assertFalse(refused.success);
        assertFalse(refused.offline);
        assertNull(SettingsStore.getString(app, "reserve_com.demo.plain"));
    }

    @Test
    public void onlyTheDownloadActionPassesItsTargetUrlOn() {
        String[] resolved = new String[3];
        ActionHandler[] handlers = {new ActionTypeDownload(), new ActionTypeDetailPage(), new ActionTypeReserveApp()};
        for (int i = 0; i < handlers.length; i++) {
            int index = i;
            handlers[i].resolveUrl("source", "target", (success, url) -> resolved[index] = success + ":" + url);
        }
        assertArrayEquals(new String[]{"true:target", "true:null", "true:null"}, resolved);
    }
}
