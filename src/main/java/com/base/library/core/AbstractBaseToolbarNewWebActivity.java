/*
 * Hosts a web page in an AdvancedWebView with a spinning loading wheel, cookies, optional extra
 * request headers and page analytics, leaving layout ids, scaling and back-button state to
 * subclasses. setWebConfig, reached through onWebConfig, finds both views and wires in the
 * WebClient; loadWebViewUrl then syncs cookies and stores the header map, which WebClient reuses
 * for every link the page follows. WebClient shows the wheel when a page starts, hides it and
 * reports back-navigation state when it finishes, and swaps in a bundled error page on failure.
 * mWebView must be set before onResume, onPause or onDestroy run, since each calls it directly.
 */
package com.base.library.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.frame.event.KeyboardEvent;
import com.base.frame.greenandroid.ProgressWheel;
import com.base.frame.log.DebugLog;
import com.base.frame.log.LogUtil;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 封装好的抽象（可以作为来个基类）
 */
public abstract class AbstractBaseToolbarNewWebActivity extends AbstractSwipeBackBaseActivity implements
        View.OnClickListener {
    private static final String LOGTAG = LogUtil
            .makeLogTag(AbstractBaseToolbarNewWebActivity.class);
    protected String cookieKey = "loginToken=";
    protected String userAgent = "XUEHU_ANDROID";
    protected String scheme = "zj";
    protected AdvancedWebView mWebView = null;
    protected ProgressWheel loadingView = null;
    /**
     * Extra request headers from the last loadWebViewUrl call; null means plain loads, and
     * WebClient reads it again for each link the page follows.
     */
    private Map<String, String> headDomain;
    private Handler handler = new Handler();
    protected View mView;

    protected abstract int findViewByIdForWebView();//找到webView的ID

    protected abstract int findViewByIdForLoaddingView();

    protected abstract boolean isInitialScaleEnabled();

    protected abstract boolean enableInitWebView();//启用初始化WebView

    /**
     * Called after every page finish with the WebView's current back-history state.
     */
    protected abstract void canGoBack(boolean can);//能否返回

    @Override
    protected boolean onEnableInitWebView() {
        return true;
    }

    //重写写以下是给android使用的URL
    protected boolean shouldOverrideUrlForJSON(Uri uri) throws Exception {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onWebConfig() {
        super.onWebConfig();
        setWebConfig();
    }

    @Override
    protected void onDestroy() {
        // mWebView must already have been found by setWebConfig, otherwise this throws a
        // NullPointerException before super.onDestroy runs.
        mWebView.destroy();
        super.onDestroy();
    }

    protected void loadWebViewUrl(String url, Map<String, String> headDomain) {
        // Cookies are synced before the load so the first request can carry them, and the header
        // map is stored so later link clicks reuse it.
        setCookies(url);
        this.headDomain = headDomain;
        if (headDomain == null) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl(url, headDomain);
        }
    }

    protected void reloadWebView() {
        mWebView.reload();
    }

    protected void setWebConfig() {
        // Both ids come from the subclass; the casts fail if the layout holds other view types at
        // those ids.
        mWebView = (AdvancedWebView) findViewById(findViewByIdForWebView());
        loadingView = (ProgressWheel) findViewById(findViewByIdForLoaddingView());


        mWebView.setGeolocationEnabled(true);

        // 允许混合内容(http+https)
        mWebView.setMixedContentAllowed(true);

        mWebView.setCookiesEnabled(true);// 启用cookie
        mWebView.setThirdPartyCookiesEnabled(true);// 启用第三方cookie

        // Pages reach InJavaScript through the global name callback, as in
        // callback.callBack(data).
        mWebView.addJavascriptInterface(new InJavaScript(), "callback");

        mWebView.addHttpHeader("X-Requested-With", "");  // AdvancedWebView的header会添加一个X-Requested-With到request请求中,
        // 导致UA不正确,因此需要设置为空!

        mWebView.setWebViewClient(new WebClient());

        if (isInitialScaleEnabled()) {
            mWebView.setInitialScale(getScale());//这里设置缩放比例

        }
    }

    /**
     * Width-to-height ratio times 100, truncated: a 1080x1920 portrait screen gives 0.5625 * 100 =
     * 56.25, so the scale is 56 percent; in landscape the value exceeds 100.
     */
    private int getScale() {
        DisplayMetrics display = getResources().getDisplayMetrics();
        Double val = new Double(display.widthPixels) / new Double(display.heightPixels);
        val = val * 100;
        return val.intValue();
    }

    protected class WebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoading();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DebugLog.i(LOGTAG, "url = " + url);
            DebugLog.i(LOGTAG, "Uri.parse(url).getHost() = " + Uri.parse(url).getHost());

            try {
                // Parse errors or exceptions from the hook fall through to the normal load below
                // rather than dropping the link.
                Uri uri = Uri.parse(url).buildUpon().build();
                if (shouldOverrideUrlForJSON(uri)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Loading here instead of returning false keeps the custom headers on every followed
            // link; returning true tells the WebView not to load the URL a second time.
            if (headDomain == null) {
                view.loadUrl(url);
            } else {
                view.loadUrl(url, headDomain);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DebugLog.i(LOGTAG, "onPageFinished-url:" + url);
            unShowLoading();
            // Reports the history state on every finished page, so subclasses can update their
            // back control after each navigation.
            if (mWebView.canGoBack()) {
                canGoBack(true);
            } else {
                canGoBack(false);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The failed page is replaced by a page bundled in the app's assets; the failing URL
            // is not retried.
            view.loadUrl("file:///android_asset/www/error.html");
        }
    }



    public class InJavaScript {
        @JavascriptInterface
        public void callBack(final String data) {
            DebugLog.i(LOGTAG, "callBack_data:" + data);
            new GsonBuilder().create();
            handler.post(new Runnable() {

                @Override
                public void run() {

                }
            });
        }

    }

    /**
     * Restarts the wheel at zero each time a page starts; the callback flips the target between 1
     * and 0 whenever the wheel reaches an end, so it keeps sweeping until unShowLoading hides it.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setProgress(0.0f);
        loadingView.setCallback(new ProgressWheel.ProgressCallback() {

            @Override
            public void onProgressUpdate(float percent) {
                if (percent == 0) {
                    loadingView.setProgress(1.0f);
                } else if (percent == 1) {
                    loadingView.setProgress(0.0f);
                }
            }
        });
    }

    private void unShowLoading() {
        // INVISIBLE keeps the wheel's layout space, so surrounding views do not shift when it
        // hides.
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void setCookies(String url) {
        // Cookie acceptance is switched on globally before the sync below writes pending cookies
        // to storage.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // getInstance (here and in onResume/onPause) throws until createInstance has run once.
        CookieSyncManager.createInstance(this).sync();
    }

    @Override
    public void onResume() {
        mWebView.onResume();
        // Cookie syncing runs only while the activity is in the foreground and only when the
        // subclass opts in; onPause stops it under the same check.
        if (enableInitWebView()) {
            CookieSyncManager.getInstance().startSync();
        }
        // The page name is the runtime subclass's simple name, so each screen is counted
        // separately, and onPause ends the same name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mWebView.onPause();
        if (enableInitWebView()) {
            CookieSyncManager.getInstance().stopSync();
        }
        MobclickAgent.onPageEnd(getClass().getSimpleName()); //统计页面
        MobclickAgent.onPause(this);

        super.onPause();
        // The soft keyboard is hidden after super.onPause so no input stays open once the page
        // leaves the screen.
        KeyboardEvent.hideSoftInput(this, getWindow().getDecorView());
    }


}
