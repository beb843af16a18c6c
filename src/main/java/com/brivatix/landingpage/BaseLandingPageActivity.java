/*
 * Runs a landing page screen that subclasses fill with content. onCreate inflates a shared layout,
 * reads intent flags, plays an entry animation, subscribes to connectivity changes and then checks
 * the network on a background task. Back on the UI thread, it either calls the subclass's
 * doInitData or shows a no-network panel with a connect or retry button. The door animation opens
 * on entry and closes on back before the activity finishes, while the circular reveal starts once,
 * after the first layout pass. A static flag is raised for pages started with isGpLanding and
 * cleared by any instance's onDestroy.
 */
package com.brivatix.landingpage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Property;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brivatix.R;
import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;
import com.brivatix.landingpage.widget.AnimatedDoorLayout;

import java.util.concurrent.atomic.AtomicBoolean;

import san.log.Logger;
import san.monitor.NetworkChangeListener;
import san.monitor.NetworkMonitor;
import san.network.NetworkUtils;
import san.util.ResourcesWrapper;

/**
 * 落地页界面基类。
 */
public abstract class BaseLandingPageActivity extends FragmentActivity {
    private static final String TAG = "Mads.BaseLandingPage";
    /**
     * Shared by every instance: set true in doActivityAnimation when the isGpLanding extra is
     * present and true, and set false in onDestroy even if this instance never set it.
     */
    public static volatile boolean mIsGpLandingShowed = false;

    // 页面切换动画类型：2 为扩散圆动画，3 为门动画
    public static final String EXTRA_ANIMATION = "animation_type";
    /**
     * Defaults to 1, which matches no case in doActivityAnimation and gets the default back
     * handling.
     */
    private int mAnimationType = 1;
    /**
     * The global layout listener can fire on every layout pass, so compareAndSet lets the reveal
     * start only once per activity.
     */
    private AtomicBoolean mAnimationFinished = new AtomicBoolean(false);

    // 根布局
    private FrameLayout mRootView;
    private LinearLayout mContainer;
    private AnimatedDoorLayout mRootDoorView;
    // 标题栏
    protected TextView mTitleView;
    protected Button mLeftButton;
    protected TextView mRootViewBg;
    protected LinearLayout mGpVideoContainer;
    private boolean mIsGpAnimate = false;
    public boolean isAutoOpenGpPage = false;  // 是否自动打开GP落地页

    /**
     * Written in a UICallBackTask's execute and then read in that task's callBackOnUIThread.
     */
    private boolean mIsNetWorkAvailable;  // 是否连接网络
    private View mConnectNetView;  // 未连接网络的界面
    /**
     * Stays null until the no-network panel is first shown, and the connectivity listener treats
     * null as a panel that was never set up.
     */
    private TextView mConnectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.san_base_landingpage_activity);
        if (getIntent() != null) {
            isAutoOpenGpPage = getIntent().getBooleanExtra("isAutoOpenGpPage", false);
            // Read before doActivityAnimation runs, because that method and onBackPressed both
            // branch on this value.
            mAnimationType = getIntent().getIntExtra(EXTRA_ANIMATION, 1);
        }
        // Views must be bound first, because the animation uses mRootDoorView and mRootView and
        // initListener wires mLeftButton.
        initBaseView();
        doActivityAnimation();
        registNetBroadcastReceiver();
        initListener();
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void execute() {
                mIsNetWorkAvailable = NetworkUtils.isNetworkAvailable(BaseLandingPageActivity.this);
            }

            @Override
            public void callBackOnUIThread() {
                // Offline ads load even without a connection. For example, with no network and
                // isNotOfflineAd() returning false, initData still runs and the panel stays
                // hidden.
                if(mIsNetWorkAvailable || !isNotOfflineAd()) {
                    initData();
                } else {
                    //无网络
                    mConnectNetView.setVisibility(View.VISIBLE);
                    mConnectView = findViewById(R.id.tv_connect_network);
                    mConnectView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String networkGuide = getResources().getString(R.string.san_no_net_guide_network_dialog_connect);
                            // The button has two roles: when its text equals the connect-network
                            // guide string it opens system network settings, otherwise it retries
                            // the load through initData.
                            if(networkGuide.equals(mConnectView.getText())) {
                                NetworkUtils.openNetworkSettings(BaseLandingPageActivity.this);
                            } else {
                                initData();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // For door pages (type 3) not started as GP landing, the door animates from its current
        // progress to 0 over 600 ms and the activity finishes only when that ends.
        if (mAnimationType == 3 && !mIsGpAnimate) {
            ObjectAnimator animator = ObjectAnimator
                    .ofFloat(mRootDoorView, ANIMATED_DOOR_LAYOUT_FLOAT_PROPERTY, 0f).setDuration(600);
            animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            BaseLandingPageActivity.this.finish();
                        }
                    });
            animator.start();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mIsGpLandingShowed = false;
        unregistNetBroadcastReceiver();
    }
    /**
     * 初始化Base的界面内容
     */
    private void initBaseView() {
        mContainer = findViewById(R.id.container);
        mGpVideoContainer = findViewById(R.id.gp_video_container);
        mTitleView = findViewById(R.id.title_text);
        mLeftButton = findViewById(R.id.return_view);
        mRootViewBg = findViewById(R.id.root_view_background);
        mRootView = findViewById(R.id.root_view);
        mRootDoorView = findViewById(R.id.root_door_view);
        mConnectNetView = findViewById(R.id.layout_connect_network);
        // Starts fully open so that pages without the door animation show normally, and type 3
        // resets it to 0 before animating.
        mRootDoorView.setProgress(1.0f);
    }

    /**
     * 初始化落地页数据
     */
    private void initData() {
        // Hides the no-network panel before the subclass loads, so the retry and reconnect paths
        // clear it as well.
        mConnectNetView.setVisibility(View.GONE);
        doInitData();
    }

    /**
     * 初始化落地页具体数据
     */
    public abstract void doInitData();

    /**
     * 是否不是离线广告
     */
    public abstract boolean isNotOfflineAd();

    private void initListener() {
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so that the return button gets the same closing door
                // animation as the system back key.
                onBackPressed();
            }
        });
    }

    /**
     * 执行落地页的动画
     */
    private void doActivityAnimation() {
        Intent i = getIntent();
        mIsGpAnimate = i.getBooleanExtra("isGpLanding", false);
        // A GP landing start skips every entry animation, and mIsGpAnimate also makes
        // onBackPressed skip the closing door.
        if (mIsGpAnimate) {
            mIsGpLandingShowed = true;
            return;
        }

        switch (mAnimationType) {
            case 2: {
                // 扩散圆动画
                if (i.hasExtra("revealX") && i.hasExtra("revealY")) {
                    final int revealX = i.getIntExtra("revealX", 0);
                    final int revealY = i.getIntExtra("revealY", 0);
                    Logger.debug(TAG, "revealX : " + revealX);
                    Logger.debug(TAG, "revealY : " + revealY);
                    final ViewTreeObserver viewTreeObserver = mRootView.getViewTreeObserver();
                    if (viewTreeObserver.isAlive()) {
                        // Stays hidden until layout gives the root view a size, because the final
                        // radius is computed from its width and height.
                        mRootView.setVisibility(View.INVISIBLE);
                        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                Logger.debug(TAG, "onGlobalLayout");
                                if (mAnimationFinished.compareAndSet(false, true)) {
                                    // The radius is 1.1 times the larger side. For example, a 1080
                                    // by 1920 view gives 1920 times 1.1, which is about 2112.
                                    float finalRadius = (float) (Math.max(mRootView.getWidth(), mRootView.getHeight()) * 1.1);
                                    Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                                            mRootView,
                                            revealX,
                                            revealY,
                                            0,
                                            finalRadius);
                                    circularReveal.setDuration(1000);
                                    circularReveal.setInterpolator(new AccelerateInterpolator());
                                    // Made visible just before the start, so the first frame drawn
                                    // is the zero-radius circle.
                                    mRootView.setVisibility(View.VISIBLE);
                                    circularReveal.start();
                                }
                            }
                        });
                    }
                }
                break;
            }
            case 3:
                // 门动画
                mRootDoorView.setProgress(0f);
                mRootDoorView.setDoorType(2);
                // With a single end value, ObjectAnimator takes the start value from the
                // property's get, here the 0 set just above, and runs to 1 over 600 ms.
                ObjectAnimator animator = ObjectAnimator.ofFloat(
                        mRootDoorView, ANIMATED_DOOR_LAYOUT_FLOAT_PROPERTY, 1f);
                animator.setDuration(600).start();
                break;
            default:
                break;
        }

    }

    /**
     * Exposes AnimatedDoorLayout's progress to ObjectAnimator through get and set. With only an
     * end value given, the animator reads the current progress through get, which is how the
     * back-press animation closes from wherever the door is.
     */
    private static final Property<AnimatedDoorLayout, Float> ANIMATED_DOOR_LAYOUT_FLOAT_PROPERTY =
            new Property<AnimatedDoorLayout, Float>(Float.class,
                    "ANIMATED_DOOR_LAYOUT_FLOAT_PROPERTY") {

                public void setDoorProgress(AnimatedDoorLayout door, Float progress) {
                    Logger.debug(TAG, "setProgress : " + progress);
                    door.setProgress(progress);
                }

                public Float getDoorProgress(AnimatedDoorLayout door) {
                    return door.getProgress();
                }

                @Override
                public Float get(AnimatedDoorLayout door) {
                    return getDoorProgress(door);
                }

                @Override
                public void set(AnimatedDoorLayout door, Float progress) {
                    setDoorProgress(door, progress);
                }
            };

    /**
     * Ignores every action except connectivity_change and rechecks the network off the UI thread.
     * It reloads only when the network is up and the no-network panel was set up and is still
     * visible, so a page that has already loaded is not reloaded.
     */
    private NetworkChangeListener mChangedListener = new NetworkChangeListener() {
        @Override
        public void onListenerChange(String action, Object data) {
            Logger.debug(TAG, "onListenerChange() ");
            if (!TextUtils.equals(action, "connectivity_change")) {
                return;
            }
            TaskHelper.getInstance().run(new Task.UICallBackTask() {
                @Override
                public void execute() {
                    mIsNetWorkAvailable = NetworkUtils.isNetworkAvailable(BaseLandingPageActivity.this);
                }

                @Override
                public void callBackOnUIThread() {
                    if (mIsNetWorkAvailable) {
                        //网络恢复后重新初始化数据，只在无网络界面还显示时
                        if(mConnectView != null && mConnectNetView.getVisibility() == View.VISIBLE) {
                            initData();
                        }
                    }
                }
            });
        }
    };

    private void registNetBroadcastReceiver() {
        // Added in onCreate and removed in onDestroy with the same listener object, so the removal
        // matches this registration.
        NetworkMonitor.getInstance().addListener("connectivity_change", mChangedListener);
    }

    private void unregistNetBroadcastReceiver() {
        NetworkMonitor.getInstance().removeListener("connectivity_change", mChangedListener);
    }

    /**
     * The layout that subclasses fill with their page content, typically from doInitData.
     */
    public LinearLayout getContainerView() {
        return mContainer;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public FrameLayout getRootView() {
        return mRootView;
    }

    @Override
    public Resources getResources() {
        // Every getResources call in this activity goes through ResourcesWrapper.wrap, including
        // the string lookup in the retry handler.
        return ResourcesWrapper.wrap(super.getResources());
    }
}
