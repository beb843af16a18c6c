package en.hance.launchsdk;

/**
 * Configs manager for the whole Launch SDK.
 *
 */
public class CommonConfigs {

    public Builder builder;

    /**
     * Keeps a reference to the builder, not a copy, so later builder setter calls change what this
     * instance's getters return.
     */
    private CommonConfigs(Builder builder) {
        this.builder = builder;
    }

    /**
     * Get the cloud configuration by developer
     */
    public ICloudConfig getCloudConfig() {
        // Null when no cloud config was set on the builder.
        return builder.cloudConfigImpl;
    }

    /**
     * Get the tracker, which is used for extra data collection by developer
     */
    public ITracker getTracker() {
        return builder.trackerImpl;
    }

    /**
     * Set a cloud configuration
     *
     * @param cloudConfigImpl the instance of {@link ICloudConfig}
     */
    public void setCloudConfig(ICloudConfig cloudConfigImpl) {
        // Writes into the shared builder, so every CommonConfigs built from that same builder sees
        // the new value.
        builder.setCloudConfig(cloudConfigImpl);
    }

    /**
     * Builder class for {@link CommonConfigs}.
     */
    public static class Builder {

        /**
         * Cloud configuration
         */
        private ICloudConfig cloudConfigImpl;

        /**
         * Tracker for data collection
         * Developer can collect ad event info by implementing {@link ITracker}
         */
        private ITracker trackerImpl;

        /**
         * set a cloud config
         *
         * @param cloudConfigImpl to get the configuration from cloud
         * @return Builder object
         */
        public Builder setCloudConfig(ICloudConfig cloudConfigImpl) {
            this.cloudConfigImpl = cloudConfigImpl;
            return this;
        }

        /**
         * set a tracker for data collection
         *
         * @param trackerImpl to get the event infor
         * @return Builder object
         */
        public Builder setTracker(ITracker trackerImpl) {
            this.trackerImpl = trackerImpl;
            return this;
        }

        /**
         * Build CommonConfigs instance
         *
         * @return CommonConfigs instance
         */
        public CommonConfigs build() {
            // Each call wraps the same builder, so instances built from one builder share their
            // settings.
            return new CommonConfigs(this);
        }
    }
}
