// Stand-in for the live-streaming SDK's player ("berry"): which controls the player shows.
package com.dallevex.berry.client;

public class HuyaBerryPlayConfig {
    public boolean floatSendDanmu;
    public boolean normalSendDanmu;
    public boolean showQuality;
    public boolean showSwitchDanmu;
    public boolean showSwitchVoice;
    public boolean showFullScreen;
    public boolean showLiveInfo;

    public static class Builder {
        private final HuyaBerryPlayConfig config = new HuyaBerryPlayConfig();

        public Builder floatSendDanmu(boolean on) {
            config.floatSendDanmu = on;
            return this;
        }

        public Builder normalSendDanmu(boolean on) {
            config.normalSendDanmu = on;
            return this;
        }

        public Builder showQuality(boolean on) {
            config.showQuality = on;
            return this;
        }

        public Builder showSwitchDanmu(boolean on) {
            config.showSwitchDanmu = on;
            return this;
        }

        public Builder showSwitchVoice(boolean on) {
            config.showSwitchVoice = on;
            return this;
        }

        public Builder showFullScreen(boolean on) {
            config.showFullScreen = on;
            return this;
        }

        public Builder showLiveInfo(boolean on) {
            config.showLiveInfo = on;
            return this;
        }

        public HuyaBerryPlayConfig build() {
            return config;
        }
    }
}
