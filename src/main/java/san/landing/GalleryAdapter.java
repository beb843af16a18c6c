/*
 * Shows a landing page gallery's images in a RecyclerView and opens the click URL at the same
 * index when an image is tapped. One item layout is used for every row, chosen from the first
 * image's shape. The constructor reads the images and click URLs once. onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindHolder, and the cast in onBindViewHolder means
 * every holder must come from createHolder.
 */
package san.landing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivatix.R;
import com.brivatix.ads.SanImageLoader;

import java.util.List;

import san.action.UrlHandler;
import san.gallery.GalleryData;

/**
 * 落地页图库适配器
 */
public class GalleryAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<GalleryData.Image> items;
    private List<String> urls;
    private boolean isPortrait = false;

    public GalleryAdapter(Context context, GalleryData.Gallery list) {
        this.context = context;
        this.items = list.images;
        // The gallery must hold at least one image, because get(0) throws on an empty list.
        GalleryData.Image item0 = items.get(0);
        if (item0 != null) {
            // 首张图高大于宽时使用竖版布局
            if (item0.height > item0.width) {
                // Orientation is decided once for the whole adapter: a first image of 720x1280
                // gives the portrait layout for every item, even landscape ones.
                isPortrait = true;
            }
        }
        // URLs are matched to images by position, and this list may be null or shorter than the
        // image list.
        this.urls = list.getClickUrls();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((ItemViewHolder) viewHolder, i);
    }


    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        View v;
        // The layout depends only on isPortrait, and viewType is ignored.
        if (isPortrait) {
            v = inflater.inflate(R.layout.san_landing_page_gp_item_por, parent, false);
        } else {
            v = inflater.inflate(R.layout.san_landing_page_gp_gallery_item, parent, false);
        }
        return new ItemViewHolder(v);
    }

    public void bindHolder(final ItemViewHolder holder, final int position) {
        final GalleryData.Image item = this.items.get(position);
        // Loads the image with rounded corners whose size comes from the 15dp dimension resource.
        SanImageLoader.getInstance().loadLandingRoundCornerUrl(context, item.getImageUrl(), holder.icon, R.drawable.san_app_icon_bg, context.getResources().getDimensionPixelSize(R.dimen.san_common_dimens_15dp));
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does nothing when there is no URL list, no entry at this position, or an
                // empty entry. For example, with 5 images and 3 URLs, taps at positions 3 and 4
                // are ignored. The position is captured when the item is bound.
                if (urls != null && position < urls.size() && !TextUtils.isEmpty(urls.get(position))) {
                    UrlHandler.open(urls.get(position), null, "");
                }
            }
        });
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public ItemViewHolder(View view) {
            super(view);
            // Both item layouts must contain this view id, or icon is null and bindHolder fails.
            icon = view.findViewById(R.id.iv_gp_gallery_item);
        }
    }
}
