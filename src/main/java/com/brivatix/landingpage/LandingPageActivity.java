package com.brivatix.landingpage;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.brivatix.landingpage.widget.LandingAppView;
import com.brivatix.landingpage.widget.LandingMainButton;

import org.json.JSONException;

import san.data.AdData;
import san.data.LandingPageData;
import san.download.DownloadHelper;

/**
 * The ad's detail page: its app card and the download button.
 */
public class LandingPageActivity extends BaseLandingPageActivity {
    public static final String EXTRA_AD = "ad_data";
    private AdData adData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            adData = AdData.fromJson(getIntent().getStringExtra(EXTRA_AD));
        } catch (JSONException | NullPointerException e) {
            adData = null;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void doInitData() {
        if (adData == null || adData.getProductData() == null) {
            finish();
            return;
        }
        LandingPageData data = new LandingPageData(adData.getProductData());
        getTitleView().setText(data.appInfo.appName);
        LinearLayout container = getContainerView();
        container.removeAllViews();
        LandingAppView appView = new LandingAppView(this);
        appView.setLandingPageData(data.appInfo);
        container.addView(appView);
        LandingMainButton mainButton = new LandingMainButton(this);
        mainButton.setLandingPageData(data);
        mainButton.getProgress().setOnClickListener(v -> DownloadHelper.startDownload(this, adData, true, "landing_page"));
        container.addView(mainButton);
    }

    @Override
    public boolean isNotOfflineAd() {
        return adData == null || !adData.isOffline();
    }
}
