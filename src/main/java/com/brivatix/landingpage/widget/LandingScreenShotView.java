/*
 * A FrameLayout that inflates its own layout and shows an app item's screenshots as a horizontally
 * scrolling list, sending a tap on any screenshot to that item. Each constructor calls initView,
 * so the RecyclerView is found before setLandingPageData can use it.
 */
package com.brivatix.landingpage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatix.R;

import san.adapter.ScreenShotAdapter;
import san.data.LandingPageInfo;

/**
 * LandingPage 截图显示
 */

public class LandingScreenShotView extends FrameLayout {

    private static final String TAG = "Ad.ScreenShotView";

    /**
     * Stays null until data is first bound; setLandingPageData treats it as the already-bound
     * flag.
     */
    private ScreenShotAdapter mAdapter;
    private RecyclerView mScreenShotView;

    public LandingScreenShotView(Context context) {
        super(context);
        initView(context);
    }

    public LandingScreenShotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LandingScreenShotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as root attaches the inflated children directly under this FrameLayout.
        View.inflate(context, R.layout.san_adshonor_screenshot_view, this);
        mScreenShotView = findViewById(R.id.rv_screen_scrop);
    }

    public void setLandingPageData(final LandingPageInfo.AppItem data) {
        // The adapter is only set up once, on the first call with data
        if (this.mAdapter == null) {
            // Null data leaves the adapter null, so a later call with real data can still bind.
            if (data != null) {
                this.mAdapter = new ScreenShotAdapter(data.screenShots);
                mAdapter.setOnChildViewEventListener(new ScreenShotAdapter.OnChildViewEventListener() {
                    @Override
                    public void onChildViewEvent(int position) {
                        // The position is ignored, so every screenshot triggers the same item
                        // callback.
                        data.onScreenShotClick();
                    }
                });
                // Horizontal and not reversed, so the first screenshot sits at the start edge.
                mScreenShotView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                mScreenShotView.setAdapter(mAdapter);
            }
        }
    }
}
