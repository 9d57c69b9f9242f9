// Stand-in for the live-streaming SDK's player ("berry"): the settings it is started with.
package com.dallevex.berry.client;

public class HuyaBerryConfig {
    public int gameId;
    public String appId;
    public String appKey;
    public boolean debugMode;
    public boolean landscapeMode;

    public static class Builder {
        private final HuyaBerryConfig config = new HuyaBerryConfig();

        public Builder gameId(int gameId) {
            config.gameId = gameId;
            return this;
        }

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder debugMode(boolean debugMode) {
            config.debugMode = debugMode;
            return this;
        }

        public Builder landscapeMode(boolean landscapeMode) {
            config.landscapeMode = landscapeMode;
            return this;
        }

        public HuyaBerryConfig build() {
            return config;
        }
    }
}
