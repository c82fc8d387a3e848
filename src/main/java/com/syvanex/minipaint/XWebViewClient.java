/*
 * Routes every link the WebView follows: http and https addresses load in the same view, and any
 * other scheme goes to the system as an ACTION_VIEW intent in a new task. If that fails, it closes
 * the owning activity. Page-finished and error callbacks only pass through to the base class.
 */
package com.syvanex.minipaint;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class XWebViewClient extends WebViewClient {
    final XActivity activity;
    XWebViewClient(XActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // A URL with no scheme gives null here, so contains throws and the catch closes the
            // activity. Example: "tel:123" has scheme "tel" and opens an intent, while "https"
            // contains "http" and loads in the view.
            String scheme = Uri.parse(url).getScheme();
            if (!scheme.contains("http")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 启动新的activity
                activity.startActivity(intent);
            } else {
                view.loadUrl(url); // webview加载该url
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            activity.finish();
        }
        return false;
    }
    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
    @Override
    public final void onReceivedError(WebView view,WebResourceRequest request,WebResourceError error) {
        super.onReceivedError(view, request, error);
    }
}
