package san;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.PowerManager;
import android.view.View;

import com.brivatix.R;
import com.brivatix.ads.AdSize;
import com.brivatix.api.ProAzBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import okhttp3.OkHttpClient;

import san.ah.BeylaIdProvider;
import san.ah.ProcessUtils;
import san.fs.VirtualFile;
import san.http.HttpClientFactory;
import san.localfs.LocalFile;
import san.util.AppContextHolder;
import san.util.DisplayUtils;
import san.common.SettingsStore;
import san.debuglog.DebugLogSwitch;
import san.hosts.HostConfig;
import san.idgen.IdGenerator;
import san.location.LastLocationCache;
import san.pool.Chunk;
import san.pool.ChunkPool;
import san.power.WakeLockManager;
import san.record.AdRecord;
import san.util.UriQueryUtils;
import san.validation.RecordValidator;
import testsupport.FreshApp;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The holder keeps the first application of this test run, as the SDK keeps its first.
        app = FreshApp.start();
    }

    @Test
    public void targetProcessIsTheMainProcessWhenNoneIsConfigured() {
        assertFalse(ProcessUtils.isTargetProcess(null));
        assertEquals(app.getPackageName(), ProcessUtils.getProcessName(app));
        assertTrue(ProcessUtils.isTargetProcess(app));
    }

    @Test
    public void adcsUrlUsesHttpsBelowLevelThreeAndOtherwiseTheSetting() {
        SettingsStore.putString(app, "san_urls", "{\"adcs_domain\":\"stats.local/ping\"}");
        assertEquals("https://stats.local/ping", HostConfig.getAdcsUrl((byte) 2));
        assertEquals("http://stats.local/ping", HostConfig.getAdcsUrl((byte) 3));
        SettingsStore.putString(app, "san_stats_use_https", "true");
        assertEquals("https://stats.local/ping", HostConfig.getAdcsUrl((byte) 3));
        assertEquals("http://api.ad-host.example/ads", HostConfig.getMadsWebHost());
        SettingsStore.putString(app, "san_urls", "not json");
        assertEquals("fallback", HostConfig.getConfigValue("adcs_domain", "fallback"));
    }

    @Test
    public void idCounterStartsAfterTheLastStoredThenSavedThenTimeId() {
        IdGenerator.resetCounter(() -> 41L);
        assertEquals(42L, IdGenerator.nextId());
        assertEquals(43L, IdGenerator.nextId());

        IdGenerator.saveLastId(() -> 500L);
        IdGenerator.resetCounter(() -> 0L);
        assertEquals(501L, IdGenerator.nextId());

        SettingsStore.putString(app, "san_last_id", "0");
        IdGenerator.resetCounter(() -> 0L);
        String timeId = String.valueOf(IdGenerator.nextId());
        assertEquals(19, timeId.length());
        assertTrue(timeId.startsWith("1"));
    }

    @Test
    public void lastLocationIsCachedUntilItIsStale() {
        assertNull(LastLocationCache.getLastLocation(app));
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location first = new Location(LocationManager.NETWORK_PROVIDER);
        first.setLatitude(1);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, first);
        assertEquals(1.0, LastLocationCache.getLastLocation(app).getLatitude(), 0);

        Location second = new Location(LocationManager.NETWORK_PROVIDER);
        second.setLatitude(2);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, second);
        assertEquals("fresh fix is kept", 1.0, LastLocationCache.getLastLocation(null).getLatitude(), 0);
        ShadowSystemClock.advanceBy(Duration.ofMillis(600001));
        assertNull("stale, and no context to ask", LastLocationCache.getLastLocation(null));
        assertEquals(2.0, LastLocationCache.getLastLocation(app).getLatitude(), 0);
    }

    @Test
    public void queryValuesOfOneKeyAreJoined() {
        Map<String, String> query = UriQueryUtils.parseQuery(Uri.parse("http://h/p?a=1&a=2&b=3"));
        assertEquals("1,2", query.get("a"));
        assertEquals("3", query.get("b"));
    }

    @Test
    public void oneWakeLockPerTagHeldUntilReleased() {
        assertSame(WakeLockManager.getInstance("dl"), WakeLockManager.getInstance("dl"));
        assertSame(WakeLockManager.getInstance(null), WakeLockManager.getInstance(""));
        assertNotSame(WakeLockManager.getInstance("dl"), WakeLockManager.getInstance("other"));

        WakeLockManager manager = WakeLockManager.getInstance("dl");
        manager.acquire(app);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        manager.release();
        assertFalse(lock.isHeld());
    }

    @Test
    public void recordRulesRecordTheFirstFailingReason() {
        AdRecord record = new AdRecord();
        record.pid = "p1";
        record.startTs = 10;
        assertTrue(RecordValidator.getInstance().validate(record));
        record.endTs = 5;
        assertFalse(RecordValidator.getInstance().validate(record));
        assertEquals("endTS < startTS", record.getInvalidReason());
        record.endTs = 20;
        record.pid = "";
        assertFalse(RecordValidator.getInstance().validate(record));
        assertEquals("pid is Empty", record.getInvalidReason());
    }

    @Test
    public void chunkPoolCreatesUpToItsMaximum() throws Exception {
        ChunkPool pool = new ChunkPool(16, 1);
        Chunk chunk = pool.obtain(10);
        assertEquals(16, chunk.buffer.length);
        assertNull(pool.obtain(10));
        pool.recycle(chunk);
        assertSame(chunk, pool.pollRecycled(10));
        pool.addPending(chunk);
        assertSame(chunk, pool.obtain(10));
    }

    @Test
    public void debugLogNeedsTheFlagAndDebugMode() {
        DebugLogSwitch.setEnabledFlag("0");
        assertFalse(DebugLogSwitch.isEnabled());
        DebugLogSwitch.setEnabledFlag("1");
        app.getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(DebugLogSwitch.isEnabled());
    }

    @Test
    public void clientsAreKeptPerTagWithTheirTimeoutsAndRedirectRules() {
        SettingsStore.putString(app, "url_redirect", "{\"NoRedirect\":false}");
        OkHttpClient client = HttpClientFactory.createClient("Config", true, 1000, 2000);
        assertSame(client, HttpClientFactory.createClient("Config", false, 1, 1));
        assertEquals(1000, client.connectTimeoutMillis());
        assertEquals(2000, client.readTimeoutMillis());
        assertTrue(client.followRedirects());
        assertFalse(HttpClientFactory.createClient("TrackHelper", true, 1000, 1000).followRedirects());
        assertFalse(HttpClientFactory.createClient("NoRedirect", true, 1000, 1000).followSslRedirects());
    }

    @Test
    public void localFileReadsWhatItWroteOnlyOnceOpened() throws IOException {
        LocalFile dir = new LocalFile(new File(app.getCacheDir(), "files"));
        assertTrue(dir.mkdirs());
        LocalFile file = new LocalFile(dir, "a.bin");
        assertThrows(IOException.class, () -> file.read(new byte[1]));
        file.open(VirtualFile.Mode.Write);
        file.write("hello".getBytes(StandardCharsets.UTF_8), 0, 5);
        file.close();
        file.open(VirtualFile.Mode.Read);
        file.seek(VirtualFile.Mode.Read, 1);
        byte[] read = new byte[4];
        assertEquals(4, file.read(read));
        file.close();
        assertEquals("ello", new String(read, StandardCharsets.UTF_8));
        assertEquals("a.bin", dir.listFiles()[0].getName());
        assertEquals(dir.getAbsolutePath(), file.getParent().getAbsolutePath());
        assertThrows(IllegalArgumentException.class, () -> new LocalFile((File) null));
    }

    @Test
    public void contextHolderKeepsItsFirstContextAndHandsEachValueOnce() {
        AppContextHolder.init(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        });
        assertSame(app, AppContextHolder.getAppContext());
        AppContextHolder.putValue("ad", "value");
        assertEquals("value", AppContextHolder.getValue("ad"));
        assertEquals("value", AppContextHolder.removeValue("ad"));
        assertNull(AppContextHolder.removeValue("ad"));
        assertThrows(NullPointerException.class, () -> AppContextHolder.getValue(null));
    }

    @Test
    public void smallRulesOfSizesPixelsBeylaIdAndTheAzBuilder() {
        assertEquals("320*50", AdSize.BANNER.toString());
        assertEquals(10, DisplayUtils.dpToPx(10.4f));
        assertEquals(11, DisplayUtils.dpToPx(10.5f));
        BeylaIdProvider.setHelper(null);
        assertEquals("no helper: the default, empty id", "", BeylaIdProvider.getBeylaId());

        ProAzBuilder builder = new ProAzBuilder.Builder().setLayoutId(R.layout.san_app_promotion_az_pop_view)
                .setDescTextId(R.id.app_desc_text).setCtaTextId(R.id.install_text).build();
        View root = builder.createRootView(app);
        ProAzBuilder.AzViewHolder holder = builder.renderViewHolder(root);
        assertNotNull(holder.descText);
        assertNotNull(holder.ctaText);
        assertNull("no id set, no view", holder.iconImage);
    }
}
