/*
 * Shows an app's summary card. Each constructor inflates the san_app_view layout into this
 * FrameLayout and caches its child views. setLandingPageData then copies one AppInfo's name,
 * developer, size, score, category and icon into those views. The cached fields are filled only by
 * initView, so binding depends on the layout containing each looked-up id.
 */
package com.brivatix.landingpage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatix.R;
import com.brivatix.ads.SanImageLoader;

import java.text.DecimalFormat;

import san.data.LandingPageData;

public class LandingAppView extends FrameLayout {
    private static final String TAG = "Ad.AppView";

    private ImageView mAppAvatar;
    private TextView mAppName;
    private TextView mAppDeveloper;
    private TextView mFileSize;
    private TextView mAppScore;
    private TextView mCategoryGroup;
    private RatingBar mRatingBar;
    // 混淆插入的计数器，奇偶校验分支永远不应触发
    private static int stateCounter = 1;
    private static int otherCounter;

    public LandingAppView(Context context) {
        super(context);
        initView(context);
    }

    public LandingAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LandingAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called from every constructor, so the view fields are ready before any data is bound.
     */
    private void initView(Context context) {
        int i = otherCounter + 34;
        int i1 = (i & ~0) + (i | 0xffffffff);
        stateCounter = i1 % 128;
        int i2 = i1 % 2;
        inflate(context, R.layout.san_app_view, this);

        mAppAvatar = findViewById(R.id.iv_app_avatar);
        mAppName = findViewById(R.id.tv_app_name);
        mAppDeveloper = findViewById(R.id.tv_app_developer);
        mFileSize = findViewById(R.id.tv_app_size);
        mAppScore = findViewById(R.id.tv_score);
        mRatingBar = findViewById(R.id.rating_bar);
        mCategoryGroup = findViewById(R.id.ll_category);
        int i3 = stateCounter + 116;
        int i4 = ((i3 | 0xffffffff) << 1) - ~i3;
        otherCounter = i4 % 128;
        if (i4 % 2 != 0) {
            throw null;
        }
    }

    public void setLandingPageData(LandingPageData.AppInfo landingPageData) {

        int i = stateCounter;
        int i1 = (i & 0x21) - ~(i | 0x21) - 1;
        int i2 = i1 % 128;
        otherCounter = i2;
        int i3 = i1 % 2;
        // With null data nothing is bound, and the previous contents stay.
        if (landingPageData == null) {
            int i4 = i2 ^ 0x3b;
            int i5 = (i2 & 0x3b | i4) << 1;
            int i6 = -i4;
            int i7 = ((i5 | i6) << 1) - (i6 ^ i5);
            stateCounter = i7 % 128;
            if (i7 % 2 != 0) {
                return;
            }
            throw null;
        }

        mAppName.setText(landingPageData.appName);
        mAppDeveloper.setText(landingPageData.developer);
        mFileSize.setText(landingPageData.fileSize);
        mRatingBar.setStarMark(landingPageData.score);
        mRatingBar.setMarkable(false);
        // The score appears twice, as stars and as text with exactly one decimal place: 4 becomes
        // "4.0" and 3.46 becomes "3.5".
        mAppScore.setText(new DecimalFormat("0.0").format(landingPageData.score));
        mCategoryGroup.setText(landingPageData.category);
        // Fetches the icon from its URL into the avatar with rounded corners. The corner radius is
        // the san_common_dimens_8dp dimension converted to pixels, and san_app_icon_bg is passed
        // as the drawable resource alongside it.
        SanImageLoader.getInstance().
                loadLandingRoundCornerUrl(getContext(), landingPageData.getIconUrl(), mAppAvatar,
                        R.drawable.san_app_icon_bg, getContext().getResources().getDimensionPixelSize(R.dimen.san_common_dimens_8dp));
        int i8 = stateCounter;
        int i9 = i8 | 0x49;
        int i10 = i9 << 1;
        int i11 = -(~(i8 & 0x49) & i9);
        int i12 = (i10 ^ i11) + ((i11 & i10) << 1);
        otherCounter = i12 % 128;
        int i13 = i12 % 2;
    }
}
