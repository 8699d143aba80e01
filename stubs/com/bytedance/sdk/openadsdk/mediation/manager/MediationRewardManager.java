package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.List;

/** Stand-in for the ad SDK: declared only, the stand-in mediates no other ad network. */
public interface MediationRewardManager {
    List<MediationAdLoadInfo> getAdLoadInfo();
}
