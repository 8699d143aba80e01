package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the ad SDK: it starts once init has been given a config; no ads are fetched or
 * shown.
 */
public class TTAdSdk {

    private static TTAdConfig sConfig;

    /** SDK启动结果回调 */
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Only stores the config here; the real init also prepares the SDK.
     */
    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    public static void start(Callback callback) {
        if (sConfig != null) {
            callback.success();
        } else {
            callback.fail(-1, "init has not been given a config");
        }
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
