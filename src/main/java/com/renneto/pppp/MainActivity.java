/*
 * Shows the game page from the app's assets in a WebView and links it to TTAdHelper. The page asks
 * for ads through the object named android, and exeJsFunction and showTips let results reach the
 * page and the user from any thread.
 */
package com.renneto.pppp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

public class MainActivity extends Activity {

    private static final String TAG = "MainActivity";
    // 游戏页面
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(this, "android");
        mWebView.loadUrl("file:///android_asset/index.html");
        setContentView(mWebView);

        // 启动广告SDK并预加载广告
        TTAdHelper.getInstance(this);
    }

    /**
     * 页面请求激励广告
     */
    @JavascriptInterface
    public void showRewardVideoAd() {
        // Bridge calls arrive on a WebView background thread, so the helper is reached on the UI
        // thread.
        runOnUiThread(() -> TTAdHelper.getInstance(this).showRewardVideoAd(this));
    }

    /**
     * 页面请求插屏广告
     */
    @JavascriptInterface
    public void showInterstitialAd() {
        runOnUiThread(() -> TTAdHelper.getInstance(this).showInterstitialAd(this));
    }

    /**
     * 在页面中执行JS
     */
    public void exeJsFunction(String js) {
        Log.i(TAG, "exeJsFunction " + js);
        // The null callback discards whatever the script returns.
        runOnUiThread(() -> mWebView.evaluateJavascript(js, null));
    }

    /**
     * 显示提示
     */
    public void showTips(String tips) {
        runOnUiThread(() -> Toast.makeText(this, tips, Toast.LENGTH_SHORT).show());
    }
}
