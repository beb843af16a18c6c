package san.data;

import java.util.Locale;

/**
 * What the landing page shows of an ad's app: the app card and the main button's text.
 */
public class LandingPageData {
    public final AppInfo appInfo;
    public final String buttonText;

    public LandingPageData(AdData.ProductData product) {
        appInfo = new AppInfo(product);
        buttonText = product.buttonText;
    }

    public static class AppInfo {
        public final String appName;
        public final String developer;
        public final String fileSize;
        public final float score;
        public final String category;
        private final String iconUrl;

        AppInfo(AdData.ProductData product) {
            appName = product.appName;
            developer = product.developer;
            fileSize = String.format(Locale.US, "%.1f MB", product.fileSize / (1024f * 1024f));
            score = product.score;
            category = product.category;
            iconUrl = product.iconUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }
}
