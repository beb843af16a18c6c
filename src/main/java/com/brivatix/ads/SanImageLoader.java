package com.brivatix.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the SDK's images from their URLs.
 */
public class SanImageLoader {
    private static final SanImageLoader INSTANCE = new SanImageLoader();

    public static SanImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the placeholder, then the image from url with rounded corners once it has loaded.
     */
    public void loadLandingRoundCornerUrl(Context context, String url, ImageView view, int placeholderRes, int cornerPx) {
        view.setImageResource(placeholderRes);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            private Bitmap bitmap;

            @Override
            public void execute() {
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void callBackOnUIThread() {
                if (bitmap != null) {
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                    drawable.setCornerRadius(cornerPx);
                    view.setImageDrawable(drawable);
                }
            }
        });
    }
}
