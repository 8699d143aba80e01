/*
 * Runs MainActivity under Robolectric with ad SDK classes whose loads and plays are posted to the
 * main looper. It checks which JavaScript the app sends back to the page after each ad request,
 * reading the WebView shadow, the log and the shared preferences. setUp drops the helper singleton
 * and builds a fresh activity. The helpers move the paused main looper on, and each test calls the
 * bridge methods directly, as the page would.
 */
package com.renneto.pppp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Log lines that exeJsFunction writes for the page's two end-of-ad functions.
     */
    private static final String NORMAL = "exeJsFunction EndGameAdNormal()";
    private static final String ERROR = "exeJsFunction EndGameAdError()";

    private MainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // TTAdHelper is a singleton: each test starts with a new one
        Field instance = TTAdHelper.class.getDeclaredField("instance");
        // The field is static, so set gets a null target; the helper made by the previous test is
        // dropped before the activity is built.
        instance.setAccessible(true);
        instance.set(null, null);
        // setup runs the lifecycle through onResume, so the page is loaded and
        // TTAdHelper.getInstance has already been called.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Same preferences file as the daily ad counter, so tests can read it and seed it.
        prefs = activity.getSharedPreferences("AdLimitPrefs", Context.MODE_PRIVATE);
    }

    /** The SDK's start delay passes and the loads it starts answer. */
    private void waitForAds() {
        // Robolectric's paused looper runs nothing by itself; idleFor moves its clock 1500 ms on
        // and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** Plays what was posted: ad loads and ad playback. */
    private void idle() {
        // Runs only tasks already due, so anything delayed stays queued; the SDK's show posts
        // without delay.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The JS calls that the app sent to the page, in order. */
    private List<String> pageCalls() {
        // Every exeJsFunction call logs under this tag, so the log keeps the whole call order,
        // while getLastEvaluatedJavascript keeps only the last.
        return ShadowLog.getLogsForTag("MainActivity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private WebView webView() {
        // onCreate passed the WebView to setContentView, which makes it the first child of the
        // content frame.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private int adCount() {
        // Gives 0 when the counter was never written.
        return prefs.getInt("daily_ad_count", 0);
    }

    @Test
    public void startLoadsTheGamePageFromTheAssets() throws Exception {
        assertEquals("com.renneto.pppp", activity.getPackageName());
        assertEquals("file:///android_asset/index.html", shadowOf(webView()).getLastLoadedUrl());
        assertEquals(activity, shadowOf(webView()).getJavascriptInterface("android"));
        // The asset page must call the bridge and define the function the app calls back.
        try (InputStream page = activity.getAssets().open("index.html")) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("android.showRewardVideoAd()"));
            assertTrue(html.contains("function EndGameAdNormal()"));
        }
    }

    @Test
    public void rewardedAdEndsNormallyAndIsCounted() {
        waitForAds();
        activity.showRewardVideoAd();
        idle();
        assertEquals("EndGameAdNormal()", shadowOf(webView()).getLastEvaluatedJavascript());
        assertEquals(1, adCount());

        // The second show only ends normally if a new ad was loaded after the first one played.
        activity.showRewardVideoAd();
        idle();
        assertEquals(List.of(NORMAL, NORMAL), pageCalls());
        assertEquals(2, adCount());
    }

    @Test
    public void interstitialAdEndsNormallyTwice() {
        waitForAds();
        activity.showInterstitialAd();
        idle();
        assertEquals("EndGameAdNormal()", shadowOf(webView()).getLastEvaluatedJavascript());

        activity.showInterstitialAd();
        idle();
        assertEquals(List.of(NORMAL, NORMAL), pageCalls());
        // Interstitials leave the daily counter at 0; only rewarded ads are counted.
        assertEquals(0, adCount());
    }

    @Test
    public void adsLoadAgainAfterAFailedLoad() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // With no network, the loads that start during waitForAds answer with an error.
        network.setActiveNetworkInfo(null);
        waitForAds();
        network.setActiveNetworkInfo(online);
        // Network is back; ten seconds of looper time let the failed loads run again before the
        // ads are asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        activity.showRewardVideoAd();
        idle();
        activity.showInterstitialAd();
        idle();
        assertEquals(List.of(NORMAL, NORMAL), pageCalls());
    }

    @Test
    public void adsBeforeTheStartDelayAreNotReady() {
        // Without waitForAds no ad has loaded yet, so each request ends with EndGameAdError(), and
        // the rewarded one also shows a toast.
        activity.showRewardVideoAd();
        assertEquals("广告尚未准备好", ShadowToast.getTextOfLatestToast());
        activity.showInterstitialAd();
        idle();
        assertEquals(List.of(ERROR, ERROR), pageCalls());
        assertEquals("EndGameAdError()", shadowOf(webView()).getLastEvaluatedJavascript());
    }

    @Test
    public void dailyLimitRefusesTheSixteenthAdUntilTheDayChanges() {
        waitForAds();
        // Today in the same yyyyMMdd form as last_ad_date, so the seeded 15 counts as today's ads.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        prefs.edit().putString("last_ad_date", today).putInt("daily_ad_count", 15).commit();
        // With 15 already shown today, the sixteenth is refused: a toast, EndGameAdError(), and
        // the count stays 15.
        activity.showRewardVideoAd();
        idle();
        assertEquals("今日激励视频已用完!", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(ERROR), pageCalls());
        assertEquals(15, adCount());

        // An old date makes the stored count stale: the ad plays and the count restarts, going
        // from 15 to 1.
        prefs.edit().putString("last_ad_date", "20000101").putInt("daily_ad_count", 15).commit();
        activity.showRewardVideoAd();
        idle();
        assertEquals(List.of(ERROR, NORMAL), pageCalls());
        assertEquals(1, adCount());
    }
}
