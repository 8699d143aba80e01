package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the ad SDK: extra settings of a mediated ad slot. */
public class MediationAdSlot {

    private final Map<String, Object> mExtraObjects = new HashMap<>();

    public static class Builder {
        private final MediationAdSlot mSlot = new MediationAdSlot();

        public Builder setExtraObject(String key, Object value) {
            mSlot.mExtraObjects.put(key, value);
            return this;
        }

        public MediationAdSlot build() {
            return mSlot;
        }
    }
}
