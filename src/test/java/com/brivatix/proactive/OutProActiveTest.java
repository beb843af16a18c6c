package com.brivatix.proactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.brivatix.action.AdActionsTest;
import com.brivatix.core.StatsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import san.download.DownloadHelper;
import testsupport.FreshApp;

@RunWith(RobolectricTestRunner.class)
public class OutProActiveTest {
    private Application app;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> infos = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = FreshApp.start();
        StatsHelper.setStats((context, eventId, info) -> {
            events.add(eventId);
            infos.add(info);
        });
    }

    /** A download record as the download action makes it, and optionally the app installed. */
    private void downloaded(String pkg, boolean installed) throws Exception {
        DownloadHelper.startDownload(app, AdActionsTest.ad(pkg, "http://localhost:1/" + pkg, true, false, false), false, "test");
        if (installed) {
            ShadowPackageManager packages = shadowOf(app.getPackageManager());
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            packages.addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, launcher);
        }
    }

    private OutProActiveOperatorActivity start(String source, String pkg) {
        Intent intent = new Intent(app, OutProActiveOperatorActivity.class).putExtra("source_key", source).putExtra("intent_pkg", pkg);
        return Robolectric.buildActivity(OutProActiveOperatorActivity.class, intent).create().get();
    }

    private void awaitFinish(OutProActiveOperatorActivity activity) throws InterruptedException {
        FreshApp.waitFor(activity::isFinishing);
    }

    private Map<String, String> event(String eventId) {
        return infos.get(events.lastIndexOf(eventId));
    }

    @Test
    public void fullScreenIntentOpensTheDownloadedAppReportsAndFinishes() throws Exception {
        downloaded("com.demo.open", true);
        OutProActiveOperatorActivity activity = start("source_fullscreen", "com.demo.open");
        awaitFinish(activity);
        assertEquals("com.demo.open", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("fullScreen_button", event("out_fullScreenIntent").get("area"));
        assertEquals("true", event("App_Start").get("result"));
        assertEquals("com.demo.open.Main", event("App_Start").get("class"));
        Map<String, String> report = event("Download_Open");
        assertEquals("com.demo.open", report.get("pkg"));
        assertNotEquals("open_error", report.get("result"));
        assertEquals("true", report.get("is_background"));
    }

    @Test
    public void appThatDoesNotOpenIsReportedAsAnOpenError() throws Exception {
        downloaded("com.demo.gone", false);
        awaitFinish(start("source_fullscreen", "com.demo.gone"));
        assertEquals("false", event("App_Start").get("result"));
        assertEquals("foreground_start_activity_fail", event("App_Start").get("reason"));
        assertEquals("open_error", event("Download_Open").get("result"));
    }

    @Test
    public void emptyPackageNoRecordOrOtherSourceFinishesAtOnce() throws Exception {
        downloaded("com.demo.known", true);
        assertTrue(start("source_fullscreen", "").isFinishing());
        assertTrue(start("source_fullscreen", "com.demo.unknown").isFinishing());
        assertTrue(start(null, "com.demo.known").isFinishing());
        assertTrue(start("source_notification", "com.demo.known").isFinishing());
        assertTrue(events.isEmpty());
    }
}
