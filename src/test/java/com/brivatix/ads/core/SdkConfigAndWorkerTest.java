package com.brivatix.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.brivatix.ads.CommonActivityLifecycle;
import com.brivatix.ads.base.IBeylaIdHelper;
import com.brivatix.ads.base.ICloudConfigListener;
import com.brivatix.ads.base.IStats;
import com.brivatix.api.SanAdSdk;
import com.brivatix.api.SanAdSettings;
import com.brivatix.action.AdActionsTest;
import com.brivatix.core.StatsHelper;
import com.brivatix.core.worker.HighPriorityWork;
import com.brivatix.xz.base.XzRecord;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import san.ah.BeylaIdProvider;
import san.ch.ConfigNotifier;
import san.common.SettingsStore;
import san.db.DownloadDatabase;
import san.download.DownloadCallback;
import san.download.DownloadHelper;
import san.download.DownloadItem;
import san.listener.DownloadListenerManager;
import stubs.StubServer;
import testsupport.FreshApp;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigAndWorkerTest {
    static final String CONFIG = "{\"config_version\":\"v2\",\"update_interval\":3600,"
            + "\"layer_config\":[{},{\"network_config\":[{\"name\":\"adcolony\",\"identity\":\"z1\"},"
            + "{\"name\":\"other\",\"identity\":\"x\"},{\"name\":\"adcolony\",\"identity\":\"z2\"}]}],"
            + "\"common_config\":{\"ad_conn_pool_size\":\"3\",\"update_interval\":\"60\"},"
            + "\"cpt_config\":\"cpt\",\"offline_config\":\"offline\"}";

    private Application app;
    private StubServer server;
    /** The SDK caller's config store and stats collector. */
    final Map<String, String> callerConfig = new ConcurrentHashMap<>();
    final List<String> events = new CopyOnWriteArrayList<>();

    final ICloudConfigListener listener = new ICloudConfigListener() {
        public void setConfig(Context context, String key, String value) {
            callerConfig.put(key, value);
        }

        public String getStringConfig(Context context, String key, String defaultValue) {
            return callerConfig.getOrDefault(key, defaultValue);
        }

        public long getLongConfig(Context context, String key, long defaultValue) {
            return callerConfig.containsKey(key) ? Long.parseLong(callerConfig.get(key)) : defaultValue;
        }
    };
    final IStats stats = (context, eventId, info) -> events.add(eventId + ":" + info.getOrDefault("result", info.get("from")));

    @Before
    public void setUp() throws Exception {
        app = FreshApp.start();
        server = new StubServer(0, Map.of());
        server.config = CONFIG;
        server.files.put("/download/demo.apk", AdActionsTest.APK);
        SettingsStore.putString(app, "san_urls", new JSONObject().put("config_host", server.baseUrl() + "config").toString());
        ConfigManager.getInstance().init(listener, ConfigManager.CONFIG_TYPE_DEFAULT);
        StatsHelper.setStats(stats);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sdkStartHandsOnTheSettingsAndSyncsAppInit() throws Exception {
        IBeylaIdHelper beyla = new IBeylaIdHelper() {
            public void forceInitBeylaId() {
            }

            public String getBeylaId() {
                return "beyla-1";
            }
        };
        SanAdSdk.init(app, new SanAdSettings.Builder().setCloudConfigImpl(listener).setBeylaIdHelper(beyla)
                .setStatsInjection(stats).build());

        FreshApp.waitFor(() -> events.contains("Cloud_Config:10000"));
        assertEquals("v2", callerConfig.get("config_version"));
        JSONObject request = new JSONObject(server.configRequests.get(0));
        assertEquals("kingmodapk.mobi", request.getString("app_pkg"));
        assertEquals(0, request.getInt("debug"));
        assertEquals("beyla-1", BeylaIdProvider.getBeylaId());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(CommonActivityLifecycle.getInstance().isAppInBackground());
        assertSame(activity, CommonActivityLifecycle.getInstance().getRunningTopActivity());
    }

    @Test
    public void successSavesEveryValueAndEachCommonConfigEntry() throws Exception {
        assertTrue(ConfigManager.getInstance().sync(app, ConfigManager.PORTAL_APP_INIT));
        assertEquals("3", callerConfig.get("ad_conn_pool_size"));
        assertEquals("a common_config entry overwrites a fixed key", "60", callerConfig.get("update_interval"));
        assertEquals("v2", callerConfig.get("config_version"));
        assertTrue(callerConfig.containsKey("cache_data_time"));
        assertEquals("z1,z2", SettingsStore.getString(app, "adcolony_ad_ids"));
        assertEquals("cpt", SettingsStore.getString(app, "cpt_config"));
        assertEquals("offline", SettingsStore.getString(app, "offline_config"));
        assertEquals("true", SettingsStore.getString(app, "cloud_init"));
        assertEquals(ConfigNotifier.ACTION_CONFIG_CHANGED, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void noChangeFailAndUnknownCodesApplyNothing() throws Exception {
        server.retCode = 10008;
        assertFalse(ConfigManager.getInstance().sync(app, ConfigManager.PORTAL_APP_INIT, true));
        server.retCode = 10010;
        assertFalse(ConfigManager.getInstance().sync(app, ConfigManager.PORTAL_APP_INIT, true));
        server.retCode = 1;
        assertFalse(ConfigManager.getInstance().sync(app, ConfigManager.PORTAL_APP_INIT, true));
        assertEquals("no change only restarts the cache time", Set.of(ConfigManager.CACHE_DATA_TIME), callerConfig.keySet());
        assertEquals(List.of("Cloud_Config:10008", "Cloud_Config:10010", "Cloud_Config:10007"), events);
    }

    @Test
    public void bothAnswersRestartTheRefreshIntervalAndAppInitHoldsOtherPortalsFor10s() throws Exception {
        ConfigManager manager = ConfigManager.getInstance();
        assertTrue("no ad config cached: refreshes", manager.sync(app, "start_load"));
        assertTrue(manager.sync(app, ConfigManager.PORTAL_APP_INIT, true));
        assertFalse("within 10 s of app_init", manager.sync(app, "start_load", true));
        assertEquals(2, server.configRequests.size());

        for (int retCode : new int[] {10000, 10008}) {
            server.retCode = retCode;
            FreshApp.start();
            assertFalse("after " + retCode + " the interval (60 s) holds", manager.sync(app, "start_load"));
            assertFalse(manager.sync(app, ConfigManager.PORTAL_APP_INIT));
            assertEquals(retCode == 10000 ? 1 : 2, events.stream().filter("Cloud_Config:999"::equals).count());
            FreshApp.start();
            callerConfig.put(ConfigManager.CACHE_DATA_TIME, String.valueOf(System.currentTimeMillis() - 61_000));
            assertEquals(retCode == 10000, manager.sync(app, "start_load"));
            assertEquals(retCode == 10000 ? 3 : 4, server.configRequests.size());
        }
    }

    @Test
    public void uninitialisedManagerAndUnreachableHostDoNotSync() throws Exception {
        SettingsStore.putString(app, "san_urls", new JSONObject().put("config_host", server.baseUrl() + "missing").toString());
        assertFalse(ConfigManager.getInstance().sync(app, ConfigManager.PORTAL_APP_INIT));
        assertTrue(events.contains("Cloud_Config:1002_404"));
        assertNull(callerConfig.get("config_version"));
    }

    private void runWorker() throws Exception {
        FreshApp.startWorkManager(app);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(HighPriorityWork.class)
                .setInputData(new Data.Builder().putString("from", "test").build()).build();
        WorkManager.getInstance(app).enqueue(request);
        FreshApp.waitFor(() -> {
            try {
                return WorkManager.getInstance(app).getWorkInfoById(request.getId()).get().getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void workerWithDownloadRecordsSyncsRefreshesListenersAndFetchesWaitingOnes() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        DownloadListenerManager.addListener(new DownloadCallback() {
            public void onPause(String key) {
            }

            public void onProgress(String key, long received, long total) {
            }

            public void onStart(DownloadItem event) {
            }

            public void onXzResult(String key, boolean success, String message) {
                results.add(key + ":" + success + ":" + message);
            }
        });
        DownloadHelper.startDownload(app, AdActionsTest.ad("com.demo.waiting", server.baseUrl() + "download/demo.apk", true, false, false), false, "t");
        XzRecord done = new XzRecord();
        done.url = "http://localhost/done.apk";
        done.status = XzRecord.Status.COMPLETED;
        DownloadDatabase.getInstance().insert(done);

        runWorker();
        assertTrue(results.contains("http://localhost/done.apk:true:worker-test"));
        assertNotNull(AdActionsTest.awaitRecord("com.demo.waiting", XzRecord.Status.COMPLETED));
        // The sync ends before the test does, so the next test finds no sync in progress.
        FreshApp.waitFor(() -> events.contains("Cloud_Config:10000"));
        assertEquals(1, server.configRequests.size());
        assertTrue(events.contains("Worker_Start:test"));
        assertTrue(events.contains("BG_Worker:test"));
    }

    @Test
    public void workerWithoutRecordsOnlyStartsTheServiceAndReports() throws Exception {
        runWorker();
        Thread.sleep(200);
        assertTrue(server.configRequests.isEmpty());
        assertTrue(events.contains("Worker_Start:test"));
        assertTrue(events.contains("BG_Worker:test"));
    }
}
