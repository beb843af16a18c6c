/*
 * Describes a layout and the ids of its icon, close image, description and call-to-action views.
 * Ids go on Builder, build() wraps it, createRootView inflates the layout and renderViewHolder
 * looks those views up into an AzViewHolder.
 */
package com.brivatix.api;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class ProAzBuilder {

    /**
     * The Builder is kept by reference, not copied, so setter calls made on it after build()
     * change what every getter here returns.
     */
    private Builder builder;

    private ProAzBuilder(Builder builder) {
        this.builder = builder;
    }

    public static class AzViewHolder {

        public View layoutView;
        public ImageView iconImage, closeImage;
        public TextView descText, ctaText;

        static AzViewHolder create(@NonNull View view, @NonNull ProAzBuilder builder) {
            AzViewHolder viewHolder = new AzViewHolder();
            viewHolder.layoutView = view;
            // findViewById returns null for an id not found in the layout, so any of these fields
            // can be null and callers must check.
            viewHolder.iconImage = view.findViewById(builder.getIconImageId());
            viewHolder.closeImage = view.findViewById(builder.getCloseImageId());
            viewHolder.descText = view.findViewById(builder.getDescTextId());
            viewHolder.ctaText = view.findViewById(builder.getCtaTextId());
            return viewHolder;
        }
    }

    public static class Builder {

        /**
         * Starts at 1 rather than 0 and is passed unchanged to the inflater unless setLayoutId
         * replaces it; the other ids stay 0 until set.
         */
        private int layoutId = 1;
        private int iconImageId;
        private int closeImageId;
        private int ctaTextId;
        private int descTextId;

        public Builder setIconImage(int resId) {
            iconImageId = resId;
            return this;
        }

        public Builder setCloseImage(int resId) {
            closeImageId = resId;
            return this;
        }

        public Builder setCtaTextId(int resId) {
            ctaTextId = resId;
            return this;
        }

        public Builder setDescTextId(int resId) {
            descTextId = resId;
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public ProAzBuilder build() {
            return new ProAzBuilder(this);
        }
    }

    public final int getLayoutId() {
        return builder.layoutId;
    }

    public final int getIconImageId() {
        return builder.iconImageId;
    }

    public final int getCloseImageId() {
        return builder.closeImageId;
    }

    public final int getCtaTextId() {
        return builder.ctaTextId;
    }

    public final int getDescTextId() {
        return builder.descTextId;
    }

    public View createRootView(Context context) {
        // With a null parent the inflated root stays unattached, and the layout attributes on its
        // root element are not applied.
        return LayoutInflater.from(context).inflate(getLayoutId(), null, false);
    }

    public AzViewHolder renderViewHolder(View rootView) {
        // Each call looks the views up again; no holder is cached.
        return AzViewHolder.create(rootView, this);
    }
}
