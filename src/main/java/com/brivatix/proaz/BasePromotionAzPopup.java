package com.brivatix.proaz;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import san.report.ActionReporter;

/**
 * A popup that promotes an app over the running top activity: its icon, a description and an
 * install text. A click reports its area; the close button closes the popup.
 */
public abstract class BasePromotionAzPopup {
    private PopupWindow popupWindow;

    public abstract View getPopupView(Context context);

    protected abstract TextView getDescText();

    protected abstract ImageView getCloseButton();

    protected abstract ImageView getAppIcon();

    /** "button" or "non_button" for a clicked view's id. */
    protected abstract String getClickArea(int id);

    protected abstract Activity getTopActivity();

    protected abstract TextView getInstallText();

    /**
     * @return whether the popup is shown; not without a running top activity
     */
    public boolean show(String packageName, Drawable icon, String description, String installText) {
        Activity activity = getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        dismiss();
        View view = getPopupView(activity);
        getAppIcon().setImageDrawable(icon);
        getDescText().setText(description);
        getInstallText().setText(installText);
        View.OnClickListener click = v -> ActionReporter.report("promotion_az_click", packageName, getClickArea(v.getId()));
        view.setOnClickListener(click);
        getDescText().setOnClickListener(click);
        getInstallText().setOnClickListener(click);
        getCloseButton().setOnClickListener(v -> dismiss());
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return true;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
