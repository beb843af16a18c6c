/*
 * Builds the full-screen native ad view by inflating a layout and binding the title, subtitle,
 * icon, button text and either a video or an image into a centred foreground frame. Every click
 * target leads to the same ad-click path. The foreground and background start hidden. Once the ad
 * image has loaded into the background, the load callback shows the foreground, and on success it
 * also captures the background's bitmap and shows it. createView must run first, because every
 * other method uses the views it looks up. destroy releases the button and drops the background
 * and close views.
 */
package san.fullscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatix.R;
import com.brivatix.ads.SanImageLoader;

import san.data.AdItem;
import san.data.AdItemUtils;
import san.log.Logger;
import san.settings.ClickSettings;
import san.stats.ClickParams;
import san.utils.ContextUtils;
import san.utils.ViewUtils;
import san.video.MediaViewListener;
import san.video.VideoMediaView;
import san.widget.ProgressButton;

public class FullScreenNativeView extends BaseFullScreenView {

    private ImageView backgroundView;
    private ProgressButton tpButton;
    private FrameLayout foregroundLayout;
    private ImageView closeView;
    private TextView countView;
    private ImageView iconView;
    private TextView titleView;
    private TextView subTitleView;
    private View dividerView;
    private ImageView volumeView;
    private View bgLayout;

    @Override
    protected Point getAdSize(int adType) {
        // Ad type 173 gets a 660x346 size and every other type gets 660x371.
        if (adType == 173) return new Point(660, 346);
        return new Point(660, 371);
    }

    public int getLayoutId() {
        // A named custom layout is used when present; a lookup result of 0 means no such resource,
        // so the bundled layout is used.
        int id = com.brivatix.bridge.ResourceHelper.getLayoutId(ContextUtils.getContext(), "san_full_screen_native_layout_ex");
        if (id == 0) {
            id = R.layout.san_full_screen_native_layout;
        }
        return id;
    }

    @Override
    public View createView(Context context) {
        Logger.d("FullScreen.Native", "#initView");
        // With no ad data or ad item there is nothing to bind, so no view is built and the caller
        // receives null.
        if (getAdData() == null || getAdData().getAdItem() == null) {
            return null;
        }
        View view = View.inflate(context, getLayoutId(), null);
        bgLayout = view.findViewById(R.id.ll_bg);
        foregroundLayout = view.findViewById(R.id.fl_foreground);
        backgroundView = view.findViewById(R.id.iv_background);
        iconView = view.findViewById(R.id.iv_icon);
        titleView = view.findViewById(R.id.tv_title);
        subTitleView = view.findViewById(R.id.tv_sub_title);
        closeView = view.findViewById(R.id.iv_close);
        countView = view.findViewById(R.id.tv_count);
        tpButton = view.findViewById(R.id.tp_button);
        dividerView = view.findViewById(R.id.divider);
        volumeView = view.findViewById(R.id.iv_volume);
        backgroundView.setDrawingCacheEnabled(true);
        AdItem item = getAdData().getAdItem();
        // The countdown length comes from the item's duration, cast to int.
        startCountdown(context, (int) item.getDuration());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getForegroundSize().x, getForegroundSize().y);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        foregroundLayout.setLayoutParams(params);
        // Both layers stay hidden until the background image load calls showForeground.
        foregroundLayout.setVisibility(View.INVISIBLE);
        backgroundView.setVisibility(View.INVISIBLE);
        // Clearing first ensures the foreground holds only the single media view that bindData
        // adds.
        foregroundLayout.removeAllViews();
        bindData(context, item);
        bindClickListeners(context);
        return view;
    }

    private void bindClickListeners(final Context context) {
        // The clicked view is ignored, so icon, title, subtitle, foreground and background all
        // trigger the same ad click.
        View.OnClickListener clickListener = v -> handleClick(context, v);
        iconView.setOnClickListener(clickListener);
        titleView.setOnClickListener(clickListener);
        subTitleView.setOnClickListener(clickListener);
        foregroundLayout.setOnClickListener(clickListener);
        backgroundView.setOnClickListener(clickListener);
        tpButton.registerClick(getAdData(), (isCard, isCta) -> reportCardButton(context, isCard, isCta));
        // The outer background layout becomes clickable only when the click mode is 0.
        if (ClickSettings.getClickMode() == 0) {
            bgLayout.setOnClickListener(clickListener);
        }
    }

    private void bindData(Context context, AdItem item) {
        boolean isVideo = AdItemUtils.isVideo(item);
        titleView.setText(item.getTitle());
        subTitleView.setText(item.getSubTitle());
        tpButton.setText(item.getButtonText());

        SanImageLoader.getInstance().loadUri(context, item.getIconUrl(), iconView);

        // The media type decides the foreground content, and only video also shows the divider and
        // volume control.
        if (isVideo) {
            addVideoView(foregroundLayout, foregroundLayout.getContext());
        } else {
            addImageView(foregroundLayout, foregroundLayout.getContext());
        }

        // destroy() sets backgroundView to null; this check and the ones in setBackgroundBitmap
        // and showForeground guard against that.
        if (backgroundView == null) return;

        // The callback fires on success and on failure, so the foreground appears either way, and
        // the captured background appears only on success.
        SanImageLoader.getInstance().loadUri(context, item.getImageUrl(), backgroundView, isSuc -> showForeground(isSuc));
    }

    private void trackImpression() {
        // Captures the background view's current drawing and sets that bitmap back on it, making
        // it visible.
        ViewUtils.captureBitmap(backgroundView, bitmap -> setBackgroundBitmap(bitmap));
    }

    private void addImageView(FrameLayout layout, Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        SanImageLoader.getInstance().loadUri(context.getApplicationContext(), getAdData().getAdItem().getImageUrl(), imageView);
        // Inserted at index 0 and sized -1 by -1, which is MATCH_PARENT in both directions, so it
        // fills the frame beneath any later children.
        layout.addView(imageView, 0, new FrameLayout.LayoutParams(-1, -1));
    }

    private void addVideoView(FrameLayout viewGroup, Context context) {
        final VideoMediaView videoView = new VideoMediaView(context);
        dividerView.setVisibility(View.VISIBLE);
        volumeView.setVisibility(View.VISIBLE);
        videoView.setAdData(getAdData());
        videoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Window-focus checking starts off and is switched on only after the surface exists and
        // playback has been paused.
        videoView.setCheckWindowFocus(false);
        videoView.setMediaViewListener(new MediaViewListener() {
            @Override
            public void onComplete() {
                // When playback completes, the divider and volume control are hidden again.
                dividerView.setVisibility(View.GONE);
                volumeView.setVisibility(View.GONE);
            }

            @Override
            public void onSurfaceTextureAvailable() {
                videoView.pause();
                videoView.setCheckWindowFocus(true);
            }
        });
        videoView.setVolumeView(volumeView, true);
        viewGroup.addView(videoView);
    }

    private void setBackgroundBitmap(Bitmap bitmap) {
        if (backgroundView == null) return;
        backgroundView.setImageBitmap(bitmap);
        backgroundView.setVisibility(View.VISIBLE);
    }

    private void showForeground(boolean isSuc) {
        if (isSuc && backgroundView != null) {
            // Posting defers the capture to the view's message queue instead of running it inside
            // the load callback.
            backgroundView.post(() -> trackImpression());
        }
        foregroundLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCountdownText(String text) {
        Context context = countView.getContext();
        String str;
        // Rewarded ads use the rewarded countdown string and every other format uses the skip
        // string, with the text formatted into either.
        if (adFormat == com.brivatix.ads.AdFormat.REWARDED_AD) {
            str = context.getString(R.string.san_countdown_rewarded, text);
        } else {
            str = context.getString(R.string.san_countdown_skip, text);
        }
        countView.setText(str);
    }

    @Override
    public void showCountText(String text) {
        // showCountText and showCloseButton each leave exactly one of the count label and the
        // close button visible.
        if (closeView != null) {
            closeView.setVisibility(View.GONE);
        }
        countView.setVisibility(View.VISIBLE);
        countView.setText(text);
    }

    @Override
    public void showCloseButton() {
        countView.setVisibility(View.GONE);
        if (closeView != null) {
            closeView.setVisibility(View.VISIBLE);
            // The close listener is attached only here, so the close button does nothing before
            // the countdown reveals it.
            closeView.setOnClickListener(v -> onCloseClick(v));
        }
    }

    @Override
    public void destroy() {
        // Only the button is destroyed and only the background and close views are dropped; the
        // other view fields keep their references.
        if (tpButton != null) {
            tpButton.destroy();
        }
        if (backgroundView != null) {
            backgroundView.setBackground(null);
            backgroundView = null;
        }
        if (closeView != null) {
            closeView.setBackground(null);
            closeView = null;
        }
    }

    private void handleClick(Context context, View view) {
        performAdClick(context);
    }

    private void onCloseClick(View v) {
        if (closeListener != null) {
            closeListener.onClick();
        }
    }

    private void reportCardButton(Context context, boolean isCard, boolean isCta) {
        // The action is reported under the name "cardbutton", with parameters built from the card
        // and CTA flags the button supplies.
        reportAction(context, "cardbutton", ClickParams.create(isCard, isCta));
    }
}
