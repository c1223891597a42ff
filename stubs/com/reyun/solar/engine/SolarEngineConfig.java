// Stand-in for the SolarEngine analytics SDK's configuration (not served by any registry).
package com.reyun.solar.engine;

public class SolarEngineConfig {
    public final boolean debug;
    public final boolean trackInstallEventManually;

    private SolarEngineConfig(Builder builder) {
        debug = builder.debug;
        trackInstallEventManually = builder.trackInstallEventManually;
    }

    public static class Builder {
        private boolean debug;
        private boolean trackInstallEventManually;

        public Builder withDebug() {
            debug = true;
            return this;
        }

        public Builder withTrackInstallEventManually() {
            trackInstallEventManually = true;
            return this;
        }

        public SolarEngineConfig build() {
            return new SolarEngineConfig(this);
        }
    }
}
