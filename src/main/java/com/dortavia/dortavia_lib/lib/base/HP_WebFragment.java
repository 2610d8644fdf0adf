package com.dortavia.dortavia_lib.lib.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortavia.dortavia_lib.lib.common.ApiConfig;
import com.dortavia.dortavia_lib.lib.util.StringUtil;

/**
 * A web page screen: loads the "url" argument, or else the "html" argument, and hands every
 * navigation to onUrlLoading.
 */
public abstract class HP_WebFragment extends BaseFragment {
    private WebView webView;

    public static Bundle buildArgs(String title, String url, String html) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putString("html", html);
        return args;
    }

    @Override
    protected View getContentView() {
        webView = new WebView(mActivity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                onUrlLoading(view, url);
                return true;
            }
        });
        return webView;
    }

    @Override
    protected int getContentRes() {
        return 0;
    }

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        Bundle args = getArguments();
        if (args != null && !StringUtil.isEmpty(args.getString("url"))) {
            webView.loadUrl(args.getString("url"));
        } else if (args != null && !StringUtil.isEmpty(args.getString("html"))) {
            webView.loadDataWithBaseURL(ApiConfig.getBaseUrl(), args.getString("html"), "text/html", "UTF-8", null);
        }
        loadData();
    }

    /**
     * Called after the page starts loading, for anything else the screen needs.
     */
    protected abstract void loadData();

    /**
     * Decides what a navigation does; call view.loadUrl(url) to follow it.
     */
    protected abstract void onUrlLoading(WebView view, String url);
}
