/*
 * Forwards Beyla ID initialization and lookup to one static helper, which defaults to an
 * implementation that does nothing and returns an empty ID.
 */
package san.ah;

import com.brivatix.ads.base.IBeylaIdHelper;

public class BeylaIdProvider {
    private static IBeylaIdHelper helper;

    /**
     * Creates the default only while no helper is set; setHelper can replace the helper at any
     * time, and all later calls use the new one.
     */
    private static IBeylaIdHelper getHelper() {
        if (helper == null) {
            helper = new DefaultBeylaIdHelper();
        }
        return helper;
    }

    public static void initBeylaId() {
        getHelper().forceInitBeylaId();
    }

    public static String getBeylaId() {
        return getHelper().getBeylaId();
    }

    public static void setHelper(IBeylaIdHelper newHelper) {
        helper = newHelper;
    }

    static class DefaultBeylaIdHelper implements IBeylaIdHelper {
        private DefaultBeylaIdHelper() {
        }

        @Override
        public void forceInitBeylaId() {
        }

        @Override
        public String getBeylaId() {
            return "";
        }
    }
}
