/*
 * Supplies the views of a promotion popup to its base class: one lazily created instance inflates
 * a single layout and caches the icon, description, install text and close button found in it.
 * getPopupView inflates a fresh hierarchy. The description, close button and icon getters inflate
 * on demand against the activity the lifecycle tracker reports as on top, so they can be called
 * before getPopupView. getClickArea labels a clicked view id for the base class. Every method also
 * rewrites the static counters status and record from each other with bitwise sums reduced by %
 * 128.
 */
package com.brivatix.proaz;

import util.math.ops.Arithmetic;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatix.R;
import com.brivatix.ads.CommonActivityLifecycle;

public class PromotionAzPopup extends BasePromotionAzPopup {
    private static PromotionAzPopup sInstance;
    private ImageView appIcon;
    private TextView appDescText;
    private ImageView closeButton;
    private View popupView;
    private TextView installText;
    /**
     * Static, so shared by every caller; methods read one of these counters and store a derived
     * value in the other.
     */
    private static int status = 1;
    private static int record;
    private PromotionAzPopup(Context context) {
    }

    /**
     * Double-checked locking: the outer test skips the lock once an instance exists, and the inner
     * test stops two threads that both saw null from each building one; the context given on later
     * calls is not used, and the constructor ignores it too.
     */
    public static PromotionAzPopup getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PromotionAzPopup.class) {
                if (sInstance == null) {
                    sInstance = new PromotionAzPopup(context);
                }
            }
        }
        return sInstance;
    }

    private View createPopupView(Context context) {
        int r = record;
        int c = Arithmetic.add(r ^ 0x4e, (r & 0x4e) << 1, 0, -1);
        status = c % 128;
        int i = c % 2;
        // Inflated without a parent, so the root comes back detached; each call replaces all four
        // cached child views with those from the new hierarchy.
        this.popupView = LayoutInflater.from(context).inflate(R.layout.san_app_promotion_az_pop_view, null);
        this.appIcon = this.popupView.findViewById(R.id.app_icon);
        this.appDescText = this.popupView.findViewById(R.id.app_desc_text);
        this.installText = this.popupView.findViewById(R.id.install_text);
        this.closeButton = this.popupView.findViewById(R.id.install_close);
        View view = this.popupView;
        int r2 = record;
        int i1 = r2 & 0x5d;
        int i2 = -(-(r2 ^ 0x5d | i1));
        int i3 = (i1 & i2) + (i2 | i1);
        status = i3 % 128;
        int i4 = i3 % 2;
        return view;
    }

    @Override
    public View getPopupView(Context context) {
        int r = record;
        int i = r & 0x35;
        int i1 = (r ^ 0x35 | i) << 1;
        int i2 = -((r | 0x35) & ~i);
        int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
        status = i3 % 128;
        int i4 = i3 % 2;
        // Inflates unconditionally, so views fetched earlier through the getters belong to the
        // previous hierarchy.
        View view = createPopupView(context);
        int c = Arithmetic.add(record, 82, 0, -1);
        status = c % 128;
        if (c % 2 != 0) {
            return view;
        }
        throw null;
    }

    @Override
    protected TextView getDescText() {
        int s = status;
        int i = 1;
        // The XOR plus shifted AND equals plain addition, so this is s + 83; for s = 1 it gives
        // 84, stored in record.
        int i1 = (s ^ 0x53) + ((s & 0x53) << 1);
        int i2 = i1 % 128;
        record = i2;
        int i3 = i1 % 2;
        // Null only until some call has inflated the layout.
        if (this.appDescText == null) {
            int i4 = (i2 & ~0x4d | ~i2 & 0x4d) + ((i2 & 0x4d) << 1);
            status = i4 % 128;
            int i5 = i4 % 2;
            // No context is passed to the getters, so the top activity serves as the inflation
            // context.
            createPopupView(getTopActivity());
            int s2 = status;
            int i6 = s2 ^ 0xd;
            int i7 = ((s2 & 0xd | i6) << 1) - i6;
            record = i7 % 128;
            int i8 = i7 % 2;
        }
        TextView textView = this.appDescText;
        int s2 = status;
        int i4 = Arithmetic.subtract((s2 | 0x58) << 1, s2 ^ 0x58, 0, 1);
        record = i4 % 128;
        if ((i4 % 2 == 0 ? 0 : i) != 0) {
            int i5 = 28 / 0;
            return textView;
        }
        return textView;
    }

    @Override
    protected ImageView getCloseButton() {
        int r = record;
        int i = r & 0x4d;
        int i1 = (r ^ 0x4d | i) << 1;
        int i2 = -((r | 0x4d) & ~i);
        int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
        status = i3 % 128;
        if (i3 % 2 != 0) {
            // Same on-demand inflation as the description getter.
            if (this.closeButton == null) {
                createPopupView(getTopActivity());
                int s = status;
                int i4 = (s ^ 0x40) + ((s & 0x40) << 1);
                int i5 = ((i4 | 0xffffffff) << 1) - ~i4;
                record = i5 % 128;
                int i6 = i5 % 2;
            }
            ImageView imageView = this.closeButton;
            int s = status;
            int i4 = (s ^ 0x71) - ~-(-((s & 0x71) << 1)) - 1;
            record = i4 % 128;
            if (i4 % 2 == 0) {
                return imageView;
            }
            throw null;
        }
        throw null;
    }

    @Override
    protected ImageView getAppIcon() {
        // For record = 0 this gives 17, which becomes status.
        int i = record + 18 - 1;
        int i1 = i % 128;
        status = i1;
        int i2 = i % 2;
        // Inflation here also fills the other cached views, since they come from the same layout.
        if (this.appIcon == null) {
            int i3 = i1 & 0x3f;
            int i4 = -(-(i1 ^ 0x3f | i3));
            int i5 = (i3 ^ i4) + ((i3 & i4) << 1);
            record = i5 % 128;
            if (i5 % 2 != 0) {
                createPopupView(getTopActivity());
                throw null;
            }
            createPopupView(getTopActivity());
        }
        ImageView imageView = this.appIcon;
        int r = record;
        // (r & 0x4f) - ~(r | 0x4f) - 1 reduces to r + 79.
        int i3 = (r & 0x4f) - ~(r | 0x4f) - 1;
        status = i3 % 128;
        int i4 = i3 % 2;
        return imageView;
    }

    @Override
    protected String getClickArea(int viewId) {
        int r = record;
        int i1 = r & 0x3f;
        int i2 = -(-(r ^ 0x3f | i1));
        int i3 = (i1 & i2) + (i1 | i2);
        status = i3 % 128;
        int i4 = i3 % 2;
        String area;
        // Only the install text counts as the button; the icon, description, close button or any
        // other id all report "non_button".
        if (viewId != R.id.install_text) {
            int i5 = (r & 0x63) + (r | 0x63);
            status = i5 % 128;
            int i6 = i5 % 2;
            area = "non_button";
        } else {
            int i5 = r & 0x3b;
            int i6 = i5 + (r ^ 0x3b | i5);
            int i7 = i6 % 128;
            status = i7;
            int i8 = i6 % 2;
            int i9 = ((i7 | 0xf) << 1) - ~-(~i7 & 0xf | i7 & ~0xf) - 1;
            record = i9 % 128;
            int i10 = i9 % 2;
            area = "button";
        }
        // record + 65, reduced to status.
        int i5 = record + 66 - 1;
        status = i5 % 128;
        int i6 = i5 % 2;
        return area;
    }

    @Override
    protected Activity getTopActivity() {
        int i = record + 5;
        status = i % 128;
        int i1 = i % 2;
        // The activity returned here is what the lazily inflating getters use as their context.
        Activity activity = CommonActivityLifecycle.getInstance().getRunningTopActivity();
        int r = record;
        int i2 = r ^ 0x2f;
        int i3 = (r & 0x2f | i2) << 1;
        int i4 = -i2;
        int i5 = ((i3 | i4) << 1) - (i3 ^ i4);
        status = i5 % 128;
        int i6 = i5 % 2;
        return activity;
    }

    @Override
    protected TextView getInstallText() {
        int r = record;
        // Same addition identity: this is r + 93.
        int i = (r ^ 0x5d) + ((r & 0x5d) << 1);
        int i1 = i % 128;
        status = i1;
        int i2 = i % 2;
        // This getter never inflates on its own, so the field stays null until getPopupView or
        // another getter has created the layout.
        TextView textView = this.installText;
        int i3 = (i1 ^ 0xa) + ((i1 & 0xa) << 1);
        int i4 = ~i3 + ((i3 & ~0) << 1);
        record = i4 % 128;
        if (i4 % 2 == 0) {
            return textView;
        }
        throw null;
    }
}
