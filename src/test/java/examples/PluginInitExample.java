package examples;

import android.app.Activity;

import com.example.plugin.DorvobexPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The README's start for the plugin's init: does the Flutter engine's part, attaching the plugin
 * and an activity, then calls {@code init} on channel {@code jojoy.dorvobex} and prints the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginInitExample {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        BinaryMessenger messenger = new BinaryMessenger();
        DorvobexPlugin plugin = new DorvobexPlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger));
        plugin.onAttachedToActivity(new ActivityPluginBinding(Robolectric.buildActivity(Activity.class).setup().get()));
        messenger.send("jojoy.dorvobex", new MethodCall("init", null), new MethodChannel.Result() {
            public void success(Object result) {
                System.out.println("init answered: " + result);
            }

            public void error(String code, String message, Object details) {
                System.out.println("init failed: " + message);
            }

            public void notImplemented() {
                System.out.println("init not implemented");
            }
        });
        // The SDK registers off the main thread; its log shows the push service's answer.
        Thread.sleep(2000);
    }
}
