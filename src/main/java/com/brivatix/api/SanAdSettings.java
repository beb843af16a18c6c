/*
 * Carries an ICloudConfigListener, an IBeylaIdHelper and an IStats, each set through Builder and
 * read back through one getter.
 */
package com.brivatix.api;

import com.brivatix.ads.base.IBeylaIdHelper;
import com.brivatix.ads.base.ICloudConfigListener;
import com.brivatix.ads.base.IStats;

public class SanAdSettings {

    /**
     * The Builder itself is held rather than copied, so setters called on it after build() show
     * through these getters.
     */
    private Builder builder;

    private SanAdSettings(Builder builder) {
        this.builder = builder;
    }

    public ICloudConfigListener getCloudConfigImpl() {
        return builder.cloudConfigListener;
    }

    public IBeylaIdHelper getBeylaIdHelper() {
        return builder.beylaIdHelper;
    }

    public IStats getStatsInjection() {
        return builder.stats;
    }

    public static class Builder {
        /**
         * A value whose setter is never called stays null, and its getter returns null.
         */
        private ICloudConfigListener cloudConfigListener;
        private IBeylaIdHelper beylaIdHelper;
        private IStats stats;

        public Builder setCloudConfigImpl(ICloudConfigListener cloudConfigListener) {
            this.cloudConfigListener = cloudConfigListener;
            return this;
        }

        public Builder setBeylaIdHelper(IBeylaIdHelper beylaIdHelper) {
            this.beylaIdHelper = beylaIdHelper;
            return this;
        }

        public Builder setStatsInjection(IStats stats) {
            this.stats = stats;
            return this;
        }

        public SanAdSettings build() {
            return new SanAdSettings(this);
        }
    }
}
