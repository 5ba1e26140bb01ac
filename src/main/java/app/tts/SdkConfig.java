/*
 * Immutable description of an SDK, made through SdkConfigBuilder. The builder's constructor takes
 * the name, version and user agent. Its setters change the version, the enabled flag and the
 * package names. build copies the builder's current values into a new SdkConfig.
 */
package app.tts;

/**
 * Names an SDK for its log: name, version, user agent, whether it is on and its packages.
 */
public final class SdkConfig {
    public final String name;
    public final String version;
    public final String userAgent;
    public final boolean enabled;
    /**
     * This stays null unless setPackageNames was called before build.
     */
    public final String[] packageNames;

    private SdkConfig(SdkConfigBuilder builder) {
        this.name = builder.name;
        this.version = builder.version;
        this.userAgent = builder.userAgent;
        this.enabled = builder.enabled;
        this.packageNames = builder.packageNames;
    }

    public static final class SdkConfigBuilder {
        private final String name;
        private String version;
        private final String userAgent;
        /**
         * An SDK counts as enabled unless setEnabled(false) is called before build.
         */
        private boolean enabled = true;
        private String[] packageNames;

        public SdkConfigBuilder(String name, String version, String userAgent) {
            this.name = name;
            this.version = version;
            this.userAgent = userAgent;
        }

        public SdkConfigBuilder setVersion(String version) {
            this.version = version;
            return this;
        }

        public SdkConfigBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public SdkConfigBuilder setPackageNames(String[] packageNames) {
            this.packageNames = packageNames;
            return this;
        }

        /**
         * Each call makes a separate config from the values the builder holds at that moment, so
         * one builder can produce several configs.
         */
        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
