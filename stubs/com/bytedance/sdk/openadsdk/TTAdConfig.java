package com.bytedance.sdk.openadsdk;

/** Stand-in for the ad SDK: the settings that init is given. */
public class TTAdConfig {

    private String mAppId;
    private int mTitleBarTheme;
    private boolean mAllowShowNotify;
    private boolean mDebug;
    private int[] mDirectDownloadNetworkType;
    private boolean mUseMediation;

    public static class Builder {
        private final TTAdConfig mConfig = new TTAdConfig();

        /**
         * This stub only stores the app id; the real SDK uses it to identify the app when
         * requesting ads.
         */
        public Builder appId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        public Builder titleBarTheme(int theme) {
            mConfig.mTitleBarTheme = theme;
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            mConfig.mAllowShowNotify = allow;
            return this;
        }

        public Builder debug(boolean debug) {
            mConfig.mDebug = debug;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            mConfig.mDirectDownloadNetworkType = types;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            mConfig.mUseMediation = useMediation;
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}
