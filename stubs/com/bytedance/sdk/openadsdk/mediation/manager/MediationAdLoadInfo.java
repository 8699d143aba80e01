package com.bytedance.sdk.openadsdk.mediation.manager;

/** Stand-in for the ad SDK: declared only, the stand-in mediates no other ad network. */
public interface MediationAdLoadInfo {
    int getErrCode();

    String getErrMsg();

    String getMediationRit();
}
