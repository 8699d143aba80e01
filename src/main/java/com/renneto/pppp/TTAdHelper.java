/*
 * Wraps the ad SDK as a process-wide singleton that loads, caches and shows one rewarded video and
 * one full-screen interstitial, and reports each outcome to the page by running a script function
 * through MainActivity. Construction initialises and starts the SDK. Once start succeeds, a
 * delayed main-thread task builds the loader and both slot configs and makes the first load of
 * each ad. A load stores the ad in a single field, a show clears that field, and closes, playback
 * errors and load failures start another load. Rewarded views are capped per day by a counter and
 * date kept in SharedPreferences.
 */
package com.renneto.pppp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdLoadInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

public class TTAdHelper {

    private static final String TAG = "TTAdHelper";
    /**
     * Set once by getInstance and kept for the life of the process, so the MainActivity captured
     * by that first call is the one every later callback reports to.
     */
    private static TTAdHelper instance;
    // 广告加载对象
    private TTAdNative mTTAdNative;
    // 激励广告Activity
    private MainActivity mainInst;
    // 全局上下文
    private Context mContext;
    // 激励广告位配置
    private AdSlot mRewardAdSlot;
    // 插屏广告位配置
    private AdSlot mInterstitialAdSlot;
    // 已加载的激励广告实例
    private TTRewardVideoAd mRewardVideoAd;
    // 已加载的插屏广告实例
    private TTFullScreenVideoAd mInterstitialAd;
    // 激励广告交互监听器
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;
    // 激励广告是否验证了
    private boolean mIsRewardVerified;
    // 激励广告是否已因播放出错而结束
    private boolean mIsRewardVideoError;

    private static final String APP_ID = "YOUR_APP_ID";
    private static final String REWARD_VIDEO_CODE_ID = "YOUR_REWARD_VIDEO_CODE_ID";
    private static final String INTERSTITIAL_ID = "YOUR_INTERSTITIAL_ID";
    private static final String PREF_NAME = "AdLimitPrefs";
    private static final String KEY_LAST_DATE = "last_ad_date";
    private static final String KEY_AD_COUNT = "daily_ad_count";
    /**
     * canWatchRewardAd passes while the stored count is 0 through 14, so the fifteenth recorded
     * view is the last one allowed that day.
     */
    private static final int MAX_DAILY_ADS = 15;
    // 广告加载失败后重新加载的延迟(毫秒)
    private static final int RELOAD_DELAY_MS = 10000;
    /**
     * Holds the view count under KEY_AD_COUNT and the day that count belongs to under
     * KEY_LAST_DATE.
     */
    private SharedPreferences prefs;

    /**
     * Zeroes the counter whenever the stored date differs from today's yyyyMMdd string in the
     * default locale, which includes the first run when no date is stored yet. Both counter paths
     * call this first, so a count from an earlier day is never compared or incremented, and
     * apply() updates the in-memory prefs at once, so the getInt that follows reads 0.
     */
    private void checkAndResetDailyCount() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        String lastDate = prefs.getString(KEY_LAST_DATE, "");
        if (!today.equals(lastDate)) {
            prefs.edit()
                    .putInt(KEY_AD_COUNT, 0)
                    .putString(KEY_LAST_DATE, today)
                    .apply();
        }
    }

    /**
     * 检查能否再看一次激励视频
     */
    public boolean canWatchRewardAd() {
        checkAndResetDailyCount();
        int count = prefs.getInt(KEY_AD_COUNT, 0);
        Log.i(TAG, "今日激励视频已经观看次数: " + count);
        // A stored count of 14 still returns true; 15 returns false.
        return count < MAX_DAILY_ADS;
    }

    /**
     * 记录激励视频观看
     */
    public void recordRewardAdWatched() {
        checkAndResetDailyCount();
        int count = prefs.getInt(KEY_AD_COUNT, 0);
        // Increments after any reset, so the first recorded view of a new day stores 1.
        prefs.edit().putInt(KEY_AD_COUNT, count + 1).apply();
    }

    /**
     * 私有构造方法
     */
    private TTAdHelper(Context context) {
        // The cast requires the first caller to pass a MainActivity; it is kept to run page
        // scripts and show tips, while the SDK and loader get only the application context.
        mainInst = ((MainActivity) context);
        mContext = context.getApplicationContext();
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // 初始化广告SDK
        initTTAdSdk();
    }

    /**
     * 获取单例实例
     */
    public static TTAdHelper getInstance(Context context) {
        // The outer check skips the lock once the helper exists; the inner check stops two threads
        // that both passed the outer one from building two helpers. Later calls ignore their
        // context argument.
        if (instance == null) {
            synchronized (TTAdHelper.class) {
                if (instance == null) {
                    instance = new TTAdHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化穿山甲SDK
     */
    private void initTTAdSdk() {
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(APP_ID)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(false)
                .directDownloadNetworkType(4, 1)
                .useMediation(true)
                .build();

        // init has to run before start, and loading begins only in start's success callback, so
        // loadRewardVideoAd and loadInterstitialAd depend on the loader and slots assigned there.
        TTAdSdk.init(mContext, config);

        // 启动SDK并延迟加载广告
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                // The loader and both slots are created on the main thread 1.5 seconds after start
                // succeeds; until then mTTAdNative and both slots are null.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);

                    // Only the reward slot carries the mediation extra; the interstitial slot has
                    // the same code-ID, deep-link and orientation setup without it.
                    mRewardAdSlot = new AdSlot.Builder()
                            .setCodeId(REWARD_VIDEO_CODE_ID)
                            .setSupportDeepLink(true)
                            .setOrientation(1)
                            .setMediationAdSlot(new MediationAdSlot.Builder().setExtraObject("show_adn_load_error_detail", true).build())
                            .build();

                    mInterstitialAdSlot = new AdSlot.Builder()
                            .setCodeId(INTERSTITIAL_ID)
                            .setSupportDeepLink(true)
                            .setOrientation(1)
                            .build();

                    // These are the first loads; all later loads come from close callbacks, the
                    // playback error handler and the delayed retries.
                    loadRewardVideoAd();
                    loadInterstitialAd();

                }, 1500); // 1.5秒后执行
            }

            // A failed start leaves the loader and slots unset, so no ad is ever loaded.
            @Override
            public void fail(int errCode, String msg) {

            }
        });

        // 初始化激励广告回调

        mRewardVideoAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            // One listener is shared by every rewarded ad and attached in showRewardVideoAd; its
            // outcome rests on the two flags that method clears before each show.
            @Override
            public void onAdShow() {
                Log.i(TAG, "reward show");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i(TAG, "reward click");
            }

            @Override
            public void onAdClose() {
                Log.i(TAG, "reward close");
                // A playback error has already told the page and started a reload.
                if (mIsRewardVideoError) {
                    return;
                }
                // The view counts toward the daily limit only when a true verification arrived
                // before close; closing without one reports an error and records nothing.
                if (mIsRewardVerified) {
                    mainInst.exeJsFunction("EndGameAdNormal()");
                    recordRewardAdWatched();
                } else {
                    mainInst.exeJsFunction("EndGameAdError()");
                }
                // Reloads after every close so the next show has an ad, since showRewardVideoAd
                // already cleared mRewardVideoAd.
                loadRewardVideoAd();
            }

            @Override
            public void onVideoComplete() {
                Log.i(TAG, "reward onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Log.i(TAG, "reward onVideoError");
                // A playback error always reports an error to the page, whatever the verification
                // state, and starts loading a replacement. A later close then does neither again.
                mIsRewardVideoError = true;
                mainInst.exeJsFunction("EndGameAdError()");
                loadRewardVideoAd();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                Log.i(TAG, "onRewardVerify");
                // A false report leaves the flag as showRewardVideoAd set it, so one true report
                // during the playback is enough.
                if (rewardVerify) {
                    mIsRewardVerified = true;
                    Log.i(TAG, "onRewardVerify ok");
                }
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Log.i(TAG, "reward onRewardArrived");
            }

            @Override
            public void onSkippedVideo() {
                Log.i(TAG, "reward onSkippedVideo");
            }
        };
    }

    /**
     * 加载激励广告
     */
    public void loadRewardVideoAd() {
        // The result arrives in one of the listener callbacks, which store the ad in
        // mRewardVideoAd for showRewardVideoAd to use; both the load and the cached callback
        // assign that field, so whichever runs last decides which object is kept.
        mTTAdNative.loadRewardVideoAd(mRewardAdSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "reward load fail: errCode: " + code + ", errMsg: " + message);
                // 稍后重新加载
                new Handler(Looper.getMainLooper()).postDelayed(TTAdHelper.this::loadRewardVideoAd, RELOAD_DELAY_MS);
                // The retry is posted before any parsing, so it happens even when message is null
                // or not JSON.
                if (message == null) {
                    return;
                }
                try {
                    // Treats message as a JSON array of per-source entries; a non-array message or
                    // a missing key throws, and the catch ends the scan without logging the
                    // remaining entries.
                    JSONArray jsonArray = new JSONArray(message);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String adnName = jsonObject.getString("adn_name");
                        String mediationRit = jsonObject.getString("mediation_rit");
                        String adType = jsonObject.getString("ad_type");
                        int errCode = jsonObject.getInt("error_code");
                        // Only entries whose error_code is 81018 are logged, with their
                        // mediation_rit and error_msg.
                        if (errCode == 81018) {
                            String errMsg = jsonObject.getString("error_msg");
                            Log.i(TAG, "mediationRit = " + mediationRit + " filter by id = " + errMsg);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onRewardVideoCached() {
                Log.i(TAG, "reward cached success");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                Log.i(TAG, "reward cached success2");
                // The cached callback also stores the ad, so a show can use it whichever of the
                // two callbacks ran first.
                mRewardVideoAd = ttRewardVideoAd;
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                Log.i(TAG, "reward load success");
                mRewardVideoAd = ttRewardVideoAd;

                // 输出被过滤的聚合广告源信息
                MediationRewardManager mediationManager = mRewardVideoAd.getMediationManager();
                // The mediation details only feed logging, so a missing manager or list just ends
                // the callback while the ad stays stored.
                if (mediationManager == null) {
                    return;
                }
                List<MediationAdLoadInfo> adLoadInfoList = mediationManager.getAdLoadInfo();
                if (adLoadInfoList == null) {
                    return;
                }
                adLoadInfoList.forEach(new Consumer<MediationAdLoadInfo>() {
                    @Override
                    public void accept(MediationAdLoadInfo mediationAdLoadInfo) {
                        // Same 81018 check as in onError, here over the typed load info instead of
                        // parsed JSON.
                        if (mediationAdLoadInfo.getErrCode() == 81018) {
                            // 过滤
                            String errMsg = mediationAdLoadInfo.getErrMsg();
                            String mediationRit = mediationAdLoadInfo.getMediationRit();
                            Log.i(TAG, "mediationRit = " + mediationRit + " filter by id = " + errMsg);
                        }
                    }
                });


            }
        });
    }

    /**
     * 加载插屏广告
     */
    public void loadInterstitialAd() {
        // Mirrors the rewarded load: an error retries after RELOAD_DELAY_MS, and both the load and
        // cached callbacks store the ad in mInterstitialAd.
        mTTAdNative.loadFullScreenVideoAd(mInterstitialAdSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "广告加载失败: " + message);
                // 稍后重新加载
                new Handler(Looper.getMainLooper()).postDelayed(TTAdHelper.this::loadInterstitialAd, RELOAD_DELAY_MS);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Log.i(TAG, "onFullScreenVideoAdLoad");
                // A new listener is attached to each loaded interstitial at load time, whereas the
                // rewarded ad gets its shared listener at show time.
                mInterstitialAd = ttFullScreenVideoAd;

                // 设置广告交互监听
                mInterstitialAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        // Any close of the interstitial reports a normal end to the page, with no
                        // reward check and no daily count, and then loads the next one.
                        mainInst.exeJsFunction("EndGameAdNormal()");
                        loadInterstitialAd();
                        Log.d(TAG, "广告关闭");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "onVideoComplete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "onSkippedVideo");
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.i(TAG, "onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                mInterstitialAd = ttFullScreenVideoAd;
            }
        });
    }

    /**
     * 显示激励广告
     */
    public void showRewardVideoAd(Activity activity) {
        // The daily limit is checked before readiness, so once the limit is reached the page gets
        // an error and a tip even if an ad is loaded.
        if (!canWatchRewardAd()) {
            mainInst.exeJsFunction("EndGameAdError()");
            mainInst.showTips("今日激励视频已用完!");
            Log.i(TAG, "今日激励视频已用完!");
            return;
        }
        // The listener never clears these flags, so they are reset here before each show to make
        // the listener judge only this playback.
        mIsRewardVerified = false;
        mIsRewardVideoError = false;
        if (mRewardVideoAd != null) {
            // 设置回调并展示广告
            mRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
            mRewardVideoAd.showRewardVideoAd(activity);
            // Clearing the field makes each loaded ad show at most once; the next one comes from
            // the reload started by the listener's close or error handler.
            mRewardVideoAd = null;
        } else {
            mainInst.exeJsFunction("EndGameAdError()");
            mainInst.showTips("广告尚未准备好");
            Log.e(TAG, "广告尚未准备好");
        }
    }

    /**
     * 显示插屏广告
     */
    public void showInterstitialAd(Activity activity) {
        // No daily limit or flags apply here; a missing ad reports an error to the page without a
        // tip.
        if (mInterstitialAd != null) {
            mInterstitialAd.showFullScreenVideoAd(activity);
            mInterstitialAd = null;
        } else {
            mainInst.exeJsFunction("EndGameAdError()");
            Log.e(TAG, "广告尚未准备好");
        }
    }
}
