/*
 * Wraps a download progress button inflated from a layout, hands it to callers and labels it from
 * landing page data; every constructor inflates first, so the button is set before other calls.
 */
package com.brivatix.landingpage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brivatix.R;

import san.download.DownloadProgressButton;
import san.data.LandingPageData;

public class LandingMainButton extends FrameLayout {
    private static final String TAG = "Ad.MainButton";

    /**
     * Assigned once in initView from the view with id btn_download.
     */
    private DownloadProgressButton mDownloadBtn;

    public LandingMainButton(Context context) {
        super(context);
        initView(context);
    }

    public LandingMainButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LandingMainButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.san_landing_page_main_button, this);
        mDownloadBtn = this.findViewById(R.id.btn_download);
    }

    /**
     * Returns the inner button itself, so callers update its progress directly.
     */
    public DownloadProgressButton getProgress() {
        return mDownloadBtn;
    }

    /**
     * Only the button label changes; a null argument throws here.
     */
    public void setLandingPageData(LandingPageData landingPageData) {
        mDownloadBtn.setText(landingPageData.buttonText);
    }
}
