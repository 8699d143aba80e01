package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

/** Stand-in for the ad SDK: the ad slot that a load asks for. */
public class AdSlot {

    private String mCodeId;
    private boolean mSupportDeepLink;
    private int mOrientation;
    private MediationAdSlot mMediationAdSlot;

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        /**
         * Stored but never read here; the real SDK loads the ad placement named by this code id.
         */
        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            mSlot.mSupportDeepLink = support;
            return this;
        }

        public Builder setOrientation(int orientation) {
            mSlot.mOrientation = orientation;
            return this;
        }

        public Builder setMediationAdSlot(MediationAdSlot mediationAdSlot) {
            mSlot.mMediationAdSlot = mediationAdSlot;
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
