package examples;

import android.app.Application;
import android.content.Context;

import com.brivatix.ads.base.ICloudConfigListener;
import com.brivatix.api.SanAdSdk;
import com.brivatix.api.SanAdSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import san.common.SettingsStore;

/**
 * The README's start for the SDK and its cloud config: does the SDK caller's part. It starts the
 * SDK with a cloud config store and a stats collector that print what they get; the SDK's app_init
 * sync fetches the config from the host that the setting san.config.host names.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStartExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.putString(app, "san_urls",
                new JSONObject().put("config_host", System.getProperty("san.config.host")).toString());
        Map<String, String> saved = new ConcurrentHashMap<>();
        ICloudConfigListener store = new ICloudConfigListener() {
            public void setConfig(Context context, String key, String value) {
                System.out.println("config saved: " + key + " = " + value);
                saved.put(key, value);
            }

            public String getStringConfig(Context context, String key, String defaultValue) {
                return saved.getOrDefault(key, defaultValue);
            }

            public long getLongConfig(Context context, String key, long defaultValue) {
                return saved.containsKey(key) ? Long.parseLong(saved.get(key)) : defaultValue;
            }
        };
        SanAdSdk.init(app, new SanAdSettings.Builder().setCloudConfigImpl(store)
                .setStatsInjection((context, eventId, info) -> System.out.println("stats: " + eventId + " " + info))
                .build());
        Thread.sleep(2000);
        System.out.println("AdColony ids: " + SettingsStore.getString(app, "adcolony_ad_ids"));
    }
}
