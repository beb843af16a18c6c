package san.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad, built from the ad's JSON as the SDK's caller gives it.
 */
public class AdData {
    private final JSONObject json;
    private final ProductData productData;
    private final ReserveData reserveData;

    public AdData(JSONObject json) {
        this.json = json;
        JSONObject product = json.optJSONObject("product_data");
        productData = product == null ? null : new ProductData(product);
        JSONObject reserve = json.optJSONObject("reserve_data");
        reserveData = reserve == null ? null : new ReserveData(reserve);
    }

    public static AdData fromJson(String json) throws JSONException {
        return new AdData(new JSONObject(json));
    }

    public String toJson() {
        return json.toString();
    }

    public String getAdId() {
        return json.optString("ad_id");
    }

    public String getPlacementId() {
        return json.optString("placement_id");
    }

    /** A direct-download ad downloads its app on click instead of showing a page first. */
    public boolean isDirectDownload() {
        return json.optBoolean("direct_download");
    }

    /** An offline ad was fetched ahead and shows without a network. */
    public boolean isOffline() {
        return json.optBoolean("offline");
    }

    public ProductData getProductData() {
        return productData;
    }

    public ReserveData getReserveData() {
        return reserveData;
    }

    /** The advertised app. */
    public static class ProductData {
        public final String pkgName;
        public final String appName;
        public final String developer;
        public final String category;
        public final String iconUrl;
        public final String downloadUrl;
        public final String gpUrl;
        public final String versionName;
        public final int versionCode;
        public final long fileSize;
        public final float score;
        public final String buttonText;
        private final boolean detailPage;

        ProductData(JSONObject json) {
            pkgName = json.optString("pkg_name");
            appName = json.optString("app_name");
            developer = json.optString("developer");
            category = json.optString("category");
            iconUrl = json.optString("icon_url");
            downloadUrl = json.optString("download_url");
            gpUrl = json.optString("gp_url");
            versionName = json.optString("version_name");
            versionCode = json.optInt("version_code");
            fileSize = json.optLong("file_size");
            score = (float) json.optDouble("score", 0);
            buttonText = json.optString("button_text");
            detailPage = json.optBoolean("has_detail_page");
        }

        public boolean hasDetailPage() {
            return detailPage;
        }
    }

    /** An app that is not released yet and can be reserved. */
    public static class ReserveData {
        public final String pkgName;

        ReserveData(JSONObject json) {
            pkgName = json.optString("pkg_name");
        }
    }
}
