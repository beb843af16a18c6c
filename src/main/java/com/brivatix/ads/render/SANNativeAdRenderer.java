package com.brivatix.ads.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatix.ads.MediaView;
import com.brivatix.ads.SANNativeAd;
import com.brivatix.ads.core.SANAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import san.log.Logger;

/**
 * A {@link SANAdRender} which knows how to render {@link SANNativeAd} instances to an Android {@link
 * android.view.View}.
 */
public class SANNativeAdRenderer implements SANAdRender<SANNativeAd> {

    private final SViewBinder viewBinder;

    /**
     * Keyed weakly by the ad view, so a holder is built once per view and dropped when nothing
     * else keeps that view alive. Because the key is the view and not the ad, rebinding a recycled
     * view to another ad reuses its holder.
     */
    @NonNull
    final WeakHashMap<View, SNativeViewHolder> holderCache;

    /**
     * Instantiates a new SANNativeAdRenderer.
     *
     * @param viewBinder The binder you have defined to describe your content ids.
     */
    public SANNativeAdRenderer(@NonNull SViewBinder viewBinder) {
        this.viewBinder = viewBinder;
        this.holderCache = new WeakHashMap<>();
    }

    /**
     * Text and media are set before prepare is called, so prepare receives views that already hold
     * this ad's content.
     */
    protected void bindAdContent(View view, @NonNull SNativeViewHolder holder, @NonNull final SANNativeAd nativeAd, FrameLayout.LayoutParams customParams) {
        AdViewRenderHelper.addTextView(holder.title, nativeAd.getTitle());
        AdViewRenderHelper.addTextView(holder.body, nativeAd.getContent());
        AdViewRenderHelper.addTextView(holder.callToAction, nativeAd.getCallToAction());
        MediaView iconView = holder.iconView;
        AdViewRenderHelper.loadMediaView(iconView, nativeAd.getAdIconView(), nativeAd.getIconUrl());
        MediaView mainMediaView = holder.mediaView;
        AdViewRenderHelper.loadMediaView(mainMediaView, nativeAd.getAdMediaView(), nativeAd.getPosterUrl());

        ArrayList<View> clickViews = new ArrayList<>();
        // Every view is optional in the layout; only those found in it are added as click targets.
        if (holder.title != null) {
            clickViews.add(holder.title);
        }
        if (holder.body != null) {
            clickViews.add(holder.body);
        }
        if (holder.callToAction != null) {
            clickViews.add(holder.callToAction);
        }
        if (iconView != null) {
            clickViews.add(iconView);
        }
        if (mainMediaView != null) {
            clickViews.add(mainMediaView);
        }
        nativeAd.prepare(view, clickViews, customParams);
    }

    // SANAdRender implementation

    @NonNull
    @Override
    public View createAdView(@NonNull Context context, @NonNull SANNativeAd nativeAd, @Nullable ViewGroup parent) {
        // Inflated with attachToRoot false, so parent only supplies layout params here. Without a
        // custom container the view is returned unattached even when a parent is given.
        final View view = LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
        final ViewGroup container = nativeAd.getCustomAdContainer();
        // With a custom container, the inflated view is wrapped in it and the container is
        // returned instead. The parent is emptied first so it ends up holding only this container.
        if (container != null) {
            if (parent != null) {
                parent.removeAllViews();
                container.addView(view);
                parent.addView(container);
            } else {
                container.addView(view);
            }
            return container;
        } else {
            return view;
        }
    }

    /**
     * Same as the three-argument form with no custom layout params.
     */
    @Override
    public void renderAdView(@NonNull View view, @NonNull SANNativeAd nativeAd) {
        renderAdView(view, nativeAd, null);
    }

    /**
     * The view may be the custom container from createAdView. findViewById searches descendants,
     * so the binder ids still resolve inside it.
     */
    public void renderAdView(@NonNull View view, @NonNull SANNativeAd nativeAd, FrameLayout.LayoutParams customParams) {
        // Id lookups run only on the first render of a given view; later renders reuse the cached
        // references.
        SNativeViewHolder holder = holderCache.get(view);
        if (holder == null) {
            holder = SNativeViewHolder.create(view, viewBinder);
            holderCache.put(view, holder);
        }
        bindAdContent(view, holder, nativeAd, customParams);
        Logger.debug("San.AdRenderer", "#renderAdView");
        // rootView is the view passed in, made visible only after its content is bound.
        if (holder.rootView != null) {
            holder.rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * instanceof is false for null as well as for other ad types.
     */
    @Override
    public boolean supports(@NonNull final SANAd nativeAd) {
        return nativeAd instanceof SANNativeAd;
    }

    /**
     * Cached references into one ad view. Any field is null when its id is not found in the
     * layout.
     */
    static class SNativeViewHolder {

        @Nullable
        TextView title;

        @Nullable
        TextView body;

        @Nullable
        TextView callToAction;

        @Nullable
        MediaView mediaView;
        @Nullable
        MediaView iconView;

        @Nullable
        View rootView;

        private SNativeViewHolder() {
        }

        /**
         * Ids left unset in the builder stay 0, and each lookup uses the binder's ids as they were
         * at build time.
         */
        @NonNull
        static SNativeViewHolder create(@NonNull View view, @NonNull SViewBinder viewBinder) {
            SNativeViewHolder nativeViewHolder = new SNativeViewHolder();
            nativeViewHolder.rootView = view;
            nativeViewHolder.title = view.findViewById(viewBinder.titleId);
            nativeViewHolder.body = view.findViewById(viewBinder.textId);
            nativeViewHolder.callToAction = view.findViewById(viewBinder.callToActionId);
            nativeViewHolder.mediaView = view.findViewById(viewBinder.mainImageId);
            nativeViewHolder.iconView = view.findViewById(viewBinder.iconImageId);
            ImageView privacyInfo = view.findViewById(viewBinder.privacyInformationIconImageId);
            TextView sponsoredName = view.findViewById(viewBinder.sponsoredTextId);
            return nativeViewHolder;
        }
    }

    /**
     * Describes the layout and view ids used to render a native ad.
     */
    public static class SViewBinder {

        final int layoutId;
        final int titleId;
        final int textId;
        final int callToActionId;
        final int mainImageId;
        final int iconImageId;

        final int privacyInformationIconImageId;
        final int sponsoredTextId;
        final Map<String, Integer> extras;

        /**
         * Each id and the extras are copied, so builder calls made after build() do not change a
         * binder already built.
         */
        private SViewBinder(@NonNull Builder builder) {
            this.layoutId = builder.layoutId;
            this.titleId = builder.titleId;
            this.textId = builder.textId;
            this.callToActionId = builder.callToActionId;
            this.mainImageId = builder.mainImageId;
            this.iconImageId = builder.iconImageId;
            this.privacyInformationIconImageId = builder.privacyInformationIconImageId;
            this.sponsoredTextId = builder.sponsoredTextId;
            this.extras = new HashMap<>(builder.extras);
        }

        /**
         * Builder for {@link SViewBinder}.
         */
        public static final class Builder {

            /**
             * Replaced wholesale by addExtras, so entries added through addExtra before that call
             * are lost.
             */
            @NonNull
            private Map<String, Integer> extras;
            private final int layoutId;
            private int titleId;
            private int textId;
            private int callToActionId;
            private int mainImageId;
            private int iconImageId;
            private int sponsoredTextId;
            private int privacyInformationIconImageId;

            /**
             * Instantiates a new builder.
             *
             * @param layoutId The id of your native ad layout.
             */
            public Builder(final int layoutId) {
                // The layout id is fixed here; every other id stays 0 until its setter is called.
                this.layoutId = layoutId;
                this.extras = new HashMap<>();
            }

            /**
             * This method allows you to add an additional resource id under the given key.
             *
             * @param layoutId The resource id.
             * @return The Builder for chaining.
             */
            @NonNull
            public final Builder addExtra(String key, int layoutId) {
                // A repeated key overwrites the id stored earlier.
                extras.put(key, layoutId);
                return this;
            }

            /**
             * This method allows you to provide additional resource ids to your layout.
             *
             * @param resourceIds The resource ids to set.
             * @return The Builder for chaining.
             */
            @NonNull
            public final Builder addExtras(Map<String, Integer> resourceIds) {
                // Copies the given map and discards all earlier extras. Later changes to
                // resourceIds do not reach the builder, while later addExtra calls go into the
                // copy. A null map throws NullPointerException.
                this.extras = new HashMap<>(resourceIds);
                return this;
            }

            /**
             * Builds a {@link SViewBinder}.
             *
             * @return The View Binder to be used in your SANNativeAdRenderer.
             */
            @NonNull
            public final SViewBinder build() {
                return new SViewBinder(this);
            }

            /**
             * This method allows you to set the id of your native ad's call to action text.
             *
             * @param layoutId The layout resource id.
             * @return The Builder for chaining.
             */
            @NonNull
            public final Builder callToActionId(int layoutId) {
                callToActionId = layoutId;
                return this;
            }

            /**
             * This method allows you to set the id of your native ad's icon image.
             *
             * @param layoutId The layout resource id.
             * @return The Builder for chaining.
             */
            @NonNull
            public final Builder iconImageId(int layoutId) {
                iconImageId = layoutId;
                return this;
            }

            /**
             * This method allows you to set the id of your native ad's main image.
             *
             * @param layoutId The layout resource id.
             * @return The Builder for chaining.
             */
            @NonNull
            public final Builder mainImageId(int layoutId) {
                mainImageId = layoutId;
                return this;
            }

            @NonNull
            public final Builder privacyInformationIconImageId(int layoutId) {
                privacyInformationIconImageId = layoutId;
                return this;
            }

            @NonNull

            public final Builder sponsoredTextId(int layoutId) {
                sponsoredTextId = layoutId;
                return this;
            }

            @NonNull
            public final Builder textId(int layoutId) {
                textId = layoutId;
                return this;
            }

            @NonNull
            public final Builder titleId(int layoutId) {
                titleId = layoutId;
                return this;
            }
        }
    }
}
