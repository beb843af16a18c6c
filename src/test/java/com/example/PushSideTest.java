package com.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.dorvobex.notixsdk.DorvobexSDK;
import com.dorvobex.notixsdk.api.ApiClient;
import com.example.dorvobex.DorvobexMessagingServiceImplementation;
import com.example.log.UploadLogWorker;
import com.example.plugin.DorvobexPlugin;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import stubs.StubServer;
import testsupport.FreshApp;

@RunWith(RobolectricTestRunner.class)
public class PushSideTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = FreshApp.start();
        FreshApp.startWorkManager(app);
        server = new StubServer(0, Map.of("kingmodapk-app", "kingmodapk-token"));
        System.setProperty(ApiClient.URL_SETTING, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the channel answered: "success:VALUE", "error:CODE:MESSAGE" or "notImplemented". */
    private static String call(BinaryMessenger messenger, String method) {
        String[] answer = new String[1];
        messenger.send("jojoy.dorvobex", new MethodCall(method, null), new MethodChannel.Result() {
            public void success(Object result) {
                answer[0] = "success:" + result;
            }

            public void error(String code, String message, Object details) {
                answer[0] = "error:" + code + ":" + message;
            }

            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        return answer[0];
    }

    private static BinaryMessenger attach(Context context, DorvobexPlugin plugin, Activity activity) {
        BinaryMessenger messenger = new BinaryMessenger();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, messenger));
        if (activity != null) {
            plugin.onAttachedToActivity(new ActivityPluginBinding(activity));
        }
        return messenger;
    }

    @Test
    public void pluginInitRegistersTheAppWithThePushService() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BinaryMessenger messenger = attach(app, new DorvobexPlugin(), activity);
        assertEquals("success:true", call(messenger, "init"));
        FreshApp.waitFor(() -> server.inits.contains("kingmodapk-app"));
    }

    public static class BrokenActivity extends Activity {
        boolean broken;

        @Override
        public Resources getResources() {
            if (broken) {
                throw new Resources.NotFoundException("no resources");
            }
            return super.getResources();
        }
    }

    @Test
    public void pluginAnswersForNoActivityOtherMethodsAndAFailingInit() {
        DorvobexPlugin plugin = new DorvobexPlugin();
        BinaryMessenger messenger = attach(app, plugin, null);
        assertEquals("error::mActivity is null", call(messenger, "init"));

        plugin.onAttachedToActivity(new ActivityPluginBinding(Robolectric.buildActivity(Activity.class).setup().get()));
        assertEquals("notImplemented", call(messenger, "other"));
        plugin.onDetachedFromActivityForConfigChanges();
        assertEquals("error::mActivity is null", call(messenger, "other"));

        BrokenActivity broken = Robolectric.buildActivity(BrokenActivity.class).setup().get();
        broken.broken = true;
        plugin.onReattachedToActivityForConfigChanges(new ActivityPluginBinding(broken));
        assertEquals("success:false", call(messenger, "init"));
    }

    private WorkInfo awaitWork(UUID id) throws Exception {
        WorkManager workManager = WorkManager.getInstance(app);
        FreshApp.waitFor(() -> {
            try {
                return workManager.getWorkInfoById(id).get().getState().isFinished();
            } catch (Exception e) {
                return false;
            }
        });
        return workManager.getWorkInfoById(id).get();
    }

    private File logFolder() {
        return new File(app.getCacheDir(), "log_cache");
    }

    @Test
    public void pushWithUploadUrlQueuesTheWorkerThatPutsTheNewestLog() throws Exception {
        File folder = logFolder();
        folder.mkdirs();
        File old = new File(folder, "old.log");
        Files.write(old.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        old.setLastModified(1000);
        Files.write(new File(folder, "new.log").toPath(), "newest log".getBytes(StandardCharsets.UTF_8));

        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("upload_log_url", server.baseUrl() + "upload/device.log");
        new AppFirebaseMessagingReceiver().onReceive(app, push);

        List<WorkInfo> queued = WorkManager.getInstance(app).getWorkInfosByTag(UploadLogWorker.TAG).get();
        assertEquals(1, queued.size());
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork(queued.get(0).getId()).getState());
        assertArrayEquals("newest log".getBytes(StandardCharsets.UTF_8), server.uploads.get("/upload/device.log"));

        new AppFirebaseMessagingReceiver().onReceive(app, new Intent().putExtra("other", "x"));
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(UploadLogWorker.TAG).get().size());
    }

    private WorkInfo.State runUpload(String url) throws Exception {
        Data.Builder data = new Data.Builder();
        if (url != null) {
            data.putString("url", url);
        }
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(UploadLogWorker.class).setInputData(data.build()).build();
        WorkManager.getInstance(app).enqueue(request);
        return awaitWork(request.getId()).getState();
    }

    @Test
    public void uploadFailsWithoutUrlFolderFileOrServer() throws Exception {
        String url = server.baseUrl() + "upload/device.log";
        assertEquals(WorkInfo.State.FAILED, runUpload(null));
        assertEquals("no folder", WorkInfo.State.FAILED, runUpload(url));
        logFolder().mkdirs();
        assertEquals("empty folder", WorkInfo.State.FAILED, runUpload(url));
        Files.write(new File(logFolder(), "a.log").toPath(), "a".getBytes(StandardCharsets.UTF_8));
        server.stop();
        assertEquals("request fails", WorkInfo.State.FAILED, runUpload(url));
    }

    @Test
    public void pushMessageShowsItsTitleAndText() {
        DorvobexMessagingServiceImplementation service =
                Robolectric.buildService(DorvobexMessagingServiceImplementation.class).create().get();
        Bundle data = new Bundle();
        data.putString("title", "Hello");
        data.putString("text", "A message");
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Hello", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A message", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void sdkServiceBinds() {
        DorvobexSDK sdk = Robolectric.buildService(DorvobexSDK.class).create().get();
        assertNotNull(sdk.onBind(new Intent(app, DorvobexSDK.class)));
    }
}
