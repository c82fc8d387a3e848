/*
 * Hosts one full-screen WebView whose page is picked by the int extra "flg": 1 and 2 each load a
 * fixed page, and any other value, including a missing extra, leaves it blank. Links the page
 * follows go through XWebViewClient, which gets this activity so it can start intents or close it.
 * The Back key walks the WebView's history before leaving. On destroy, cookies and cache are
 * cleared and the WebView is detached and destroyed.
 */
package com.syvanex.minipaint;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class XActivity extends Activity implements View.OnClickListener  {

    private WebView webView;
    private int flag;
    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is absent, which matches neither page check below.
        flag = getIntent().getIntExtra("flg", 0);
        LinearLayout ll = new LinearLayout(this);
        ll.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams imagelayoutParams = new LinearLayout.LayoutParams(-1,-1);
        ll.setLayoutParams(imagelayoutParams);
        this.setContentView(ll);

        webView = new WebView(this);
        ll.addView(webView, new LinearLayout.LayoutParams(-1,-1));
        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web content is turned on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true); // 设置支持Javascript
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setLoadWithOverviewMode(true);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        // Maps screen density to a default zoom: 240, 320 and 213 dpi give FAR, 160 gives MEDIUM
        // and 120 gives CLOSE. Any other density, e.g. 480, falls to MEDIUM.
        if (mDensity == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if(mDensity == 160){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }else if(mDensity == 120){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }else if(mDensity == 320 || mDensity == 213){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {

            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        // Set after SINGLE_COLUMN above, so NARROW_COLUMNS is the layout algorithm in effect.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The application cache is kept under the app's own cache directory.
        webSettings.setAppCachePath(this.getApplication().getCacheDir().getAbsolutePath());
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        /**
         * 加载网页内容
         */
        if (flag == 1){
            // The two checks are independent, so a flag of 1 or 2 loads exactly one page.
            webView.loadUrl("https://pages.example/private/page-1.html");
        }
        if (flag == 2){
            webView.loadUrl("https://pages.example/private/page-2.html");
        }
        XWebViewClient client=new XWebViewClient(this);
        webView.setWebViewClient(client);
    }

    @Override
    protected void onDestroy() {
        // createInstance must run before CookieSyncManager.getInstance below, which throws if no
        // instance has been created.
        CookieSyncManager.createInstance(this.getApplicationContext());
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookie();
        CookieSyncManager.getInstance().sync();

        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, Back only steps back a page and the key is consumed here.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

}
