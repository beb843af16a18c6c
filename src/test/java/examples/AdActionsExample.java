package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brivatix.R;
import com.brivatix.action.ActionTypeDetailPage;
import com.brivatix.action.ActionTypeDownload;
import com.brivatix.action.ActionTypeReserveApp;
import com.brivatix.landingpage.LandingPageActivity;
import com.brivatix.xz.base.XzRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import san.content.ContentType;
import san.data.AdData;
import san.db.DownloadDatabase;
import san.handler.ActionParam;
import san.util.AppContextHolder;

/**
 * The README's start for the ad actions: does the SDK caller's part. It builds an ad from its JSON
 * and calls each action handler, then shows the detail page that the detail action started and
 * clicks its download button. The ad's download URL is the setting ad.download.url.
 */
@RunWith(RobolectricTestRunner.class)
public class AdActionsExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        AdData ad = AdData.fromJson("{\"ad_id\":\"ad-1\",\"placement_id\":\"p-1\",\"direct_download\":true,"
                + "\"product_data\":{\"pkg_name\":\"com.demo.app\",\"app_name\":\"Demo App\",\"developer\":\"Demo Dev\","
                + "\"category\":\"Tools\",\"score\":4.5,\"file_size\":3145728,\"has_detail_page\":true,\"button_text\":\"Install\","
                + "\"download_url\":\"" + System.getProperty("ad.download.url") + "\"},"
                + "\"reserve_data\":{\"pkg_name\":\"com.demo.app\"}}");
        ActionParam param = new ActionParam();
        param.downloadSource = "example";

        System.out.println("download (7): " + new ActionTypeDownload().performAction(app, ad, null, param).success);
        System.out.println("download offline: " + new ActionTypeDownload().performActionWhenOffline(app, ad, null, param).offline);
        System.out.println("reserve (-4): " + new ActionTypeReserveApp().performAction(app, ad, null, param).success);
        System.out.println("detail page (-3): " + new ActionTypeDetailPage().performAction(app, ad, null, param).success);

        Intent page = shadowOf(app).getNextStartedActivity();
        LandingPageActivity activity = Robolectric.buildActivity(LandingPageActivity.class, page).setup().get();
        for (int i = 0; i < 100 && activity.getContainerView().getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        TextView button = activity.findViewById(R.id.btn_download);
        System.out.println("detail page shows: " + activity.getTitleView().getText() + " by "
                + ((TextView) activity.findViewById(R.id.tv_app_developer)).getText() + ", button " + button.getText());
        button.performClick();

        Thread.sleep(1000);
        for (XzRecord record : DownloadDatabase.getInstance().getDownloadedList(ContentType.APP)) {
            System.out.println("downloaded: " + record.packageName + " -> " + record.getFilePath() + " (" + record.completedSize + " bytes)");
        }
        for (XzRecord record : DownloadDatabase.getInstance().getDownloadingList(ContentType.APP)) {
            System.out.println("not downloaded: " + record.packageName + " " + record.status);
        }
    }
}
