/*
 * Shows a swipeable image carousel with a row of dot indicators along its bottom edge, and moves
 * to the next page every 5000 ms. renderViews appends images and click URLs to lists that the
 * adapter shares by reference. It attaches the adapter on the first call, rebuilds every dot and
 * restarts the timer. With three or more images the adapter reports a huge page count and maps
 * each position back with a modulo. The page listener uses the same modulo to pick which dot to
 * brighten.
 */
package com.brivatix.landingpage.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivatix.R;

import java.util.ArrayList;
import java.util.List;

import san.at.ClickActionHandler;

public class GalleryView extends FrameLayout {
    /**
     * Delay in milliseconds passed to postDelayed. It is static and not final, so a change applies
     * to every instance.
     */
    private static int PAGER_TIME = 5000;

    /**
     * renderViews only appends to these lists. The adapter keeps these same list objects, so it
     * sees later additions after notifyDataSetChanged.
     */
    private List<ImageView> mImageViewList = new ArrayList<>();
    private List<String> mClickUrlList = new ArrayList<>();

    private LinearLayout mIndicatorContainer;
    private ViewPager mViewPager;
    private List<View> mIndicatorDots = new ArrayList<>();
    private Runnable mAutoPlayAction;
    /**
     * Index of the dot last brightened. It starts at 0, which matches the first dot being drawn at
     * full alpha.
     */
    private int mPrePosition;
    /**
     * Checked after each advance. While true, the runnable stops rescheduling itself.
     */
    private boolean mIsStop = false;

    public GalleryView(@NonNull Context context) {
        super(context);
        initView();
    }

    public GalleryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GalleryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GalleryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * The dot strip is added after the pager, so it is drawn on top of it, pinned to the bottom
     * with a height of 20dp.
     */
    private void initView() {
        mViewPager = new ViewPager(getContext());
        addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicatorContainer = new LinearLayout(getContext());
        mIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorContainer.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.san_common_dimens_20dp));
        layoutParams.gravity = Gravity.BOTTOM;
        addView(mIndicatorContainer, layoutParams);
    }

    private void autoPlayView() {
        // Drops any pending advance first, so that calling this again from renderViews does not
        // leave two timers running.
        removeCallbacks(mAutoPlayAction);
        mAutoPlayAction = new Runnable() {
            @Override
            public void run() {
                // With few pages the pager is finite, so wrap back to the first page at the end
                if (mImageViewList.size() <= 2
                && mViewPager.getCurrentItem() == mImageViewList.size() - 1) {
                    mViewPager.setCurrentItem(0);
                } else {
                    // In endless mode the count is Integer.MAX_VALUE, so adding one moves to the
                    // next image through the modulo. For example, with 3 images, item 5 becomes
                    // item 6, which shows image 0.
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }

                if (mIsStop) {
                    return;
                }

                // Reschedules by building and posting a fresh runnable, which keeps the loop
                // going.
                autoPlayView();
            }
        };
        // With zero or one image nothing is posted, so there is no auto-advance.
        if (mImageViewList.size() > 1) {
            postDelayed(mAutoPlayAction, PAGER_TIME);
        }
    }

    public void renderViews(List<ImageView> list, List<String> listUrls) {
        // Appends rather than replaces. Two calls with 3 images each leave 6 images and 6 dots.
        mImageViewList.addAll(list);
        mClickUrlList.addAll(listUrls);

        // The adapter and page listener are attached only once, on the first render.
        // Later renders tell the adapter that its lists changed.
        if(mViewPager.getAdapter() == null) {
            mViewPager.setAdapter(new ViewPagerAdapter(mImageViewList, mClickUrlList, mViewPager));
            mViewPager.addOnPageChangeListener(mPageChangeListener);
        } else {
            mViewPager.getAdapter().notifyDataSetChanged();
        }
        mIndicatorContainer.removeAllViews(); //清空老数据
        mIndicatorDots.clear();
        for (int i = 0; i < mImageViewList.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.san_common_dimens_7dp);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.san_common_dimens_7dp);
            int margin = getResources().getDimensionPixelSize(R.dimen.san_common_dimens_3dp);
            layoutParams.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(layoutParams);
            dot.setBackground(getResources().getDrawable(R.drawable.san_gallery_point));
            // The first dot starts bright and the rest at 0.3 alpha, matching page 0 when the
            // pager is first shown.
            if (i == 0) {
                dot.setAlpha(1f);
            } else {
                dot.setAlpha(0.3f);
            }
            mIndicatorDots.add(dot);
            mIndicatorContainer.addView(dot);
        }
        mIsStop = false;
        autoPlayView();
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Folds the pager position onto a dot index. For example, with 4 images, position 9
            // maps to dot 1. The new dot is brightened before the previous one is dimmed.
            int nowPostion = position % mImageViewList.size();
            mIndicatorDots.get(nowPostion).setAlpha(1f);
            mIndicatorDots.get(mPrePosition).setAlpha(0.3f);
            mPrePosition = nowPostion;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Each page is one of the given ImageView objects. Because of the modulo, one view serves many
     * positions.
     */
    public  class ViewPagerAdapter extends PagerAdapter {
        private List<ImageView> images;
        private List<String> listUrls;
        private ViewPager viewPager;
        public ViewPagerAdapter(List<ImageView> images, List<String> listUrls, ViewPager viewPager) {
            this.images = images;
            this.listUrls = listUrls;
            this.viewPager = viewPager;
        }

        @Override
        public int getCount() {
            // None, one or two images give a finite pager; any other size reports Integer.MAX_VALUE
            // so paging looks endless, and every position is mapped back with a modulo.
            return images != null && images.size() <= 2 ? images.size()
                    : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
            // For example, with 3 images, position 7 picks image 1.
            final ImageView v = images.get(position % images.size());
            // The URL list is indexed by its own size, so it need not match the image count. An
            // empty one gives no click.
            final String clickUrl = listUrls.isEmpty() ? null : listUrls.get(position % listUrls.size());
            // A listener is set only for a non-empty URL. Each click passes that URL to
            // ClickActionHandler.
            if (!TextUtils.isEmpty(clickUrl)) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickActionHandler.handleClick(clickUrl, null, "");
                    }
                });
            }
            // In the finite pager, a view that still has a parent is detached before being
            // re-added. Android refuses to add a view that already has a parent.
            if (images.size() <= 2) {
                if (v.getParent() != null){
                    viewPager.removeView(v);
                }
            }
            viewPager.addView(v);
            return v;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only the endless mode removes views here. In the finite mode views stay attached,
            // and instantiateItem detaches them before reuse.
            if (images.size() > 2) {
                viewPager.removeView(images.get(position % images.size()));
            }
        }
    }
}
