package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivatix.R;
import com.brivatix.api.SanAdSdk;
import com.brivatix.api.SanAdSettings;
import com.brivatix.proactive.OutProActiveOperatorActivity;
import com.brivatix.proaz.PromotionAzPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import san.data.AdData;
import san.download.DownloadHelper;

/**
 * The README's start for the out-of-app screen and the promotion popup. The SDK starts with a
 * stats collector that prints every report. A download record is made as the download action makes it, for an app that is
 * installed; the out-of-app screen is started as the system starts it from a full-screen
 * notification. Then the promotion popup is shown over a running activity, clicked and closed.
 */
@RunWith(RobolectricTestRunner.class)
public class OutOfAppExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SanAdSdk.init(app, new SanAdSettings.Builder()
                .setStatsInjection((context, eventId, info) -> System.out.println("stats: " + eventId + " " + info)).build());

        String pkg = "com.demo.app";
        DownloadHelper.startDownload(app, AdData.fromJson("{\"product_data\":{\"pkg_name\":\"" + pkg
                + "\",\"app_name\":\"Demo App\",\"download_url\":\"http://localhost:1/demo.apk\"}}"), false, "example");
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        Intent fullScreen = new Intent(app, OutProActiveOperatorActivity.class)
                .putExtra("source_key", "source_fullscreen").putExtra("intent_pkg", pkg);
        OutProActiveOperatorActivity screen = Robolectric.buildActivity(OutProActiveOperatorActivity.class, fullScreen).create().get();
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("out-of-app screen finished: " + screen.isFinishing()
                + ", started " + shadowOf(app).getNextStartedActivity().getComponent());

        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        PromotionAzPopup popup = PromotionAzPopup.getInstance(top);
        System.out.println("popup shown: " + popup.show(pkg, new ColorDrawable(0xFF2E7D32), "Demo App: a useful app", "Install"));
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        System.out.println("popup shows: " + ((TextView) content.findViewById(R.id.app_desc_text)).getText()
                + " / " + ((TextView) content.findViewById(R.id.install_text)).getText());
        content.findViewById(R.id.install_text).performClick();
        content.findViewById(R.id.app_desc_text).performClick();
        content.findViewById(R.id.install_close).performClick();
        System.out.println("popup closed after the close click: " + !popup.isShowing());
    }
}
