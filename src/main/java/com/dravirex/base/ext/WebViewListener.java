package com.dravirex.base.ext;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * What a page loaded through setNormalConfig reports to its screen.
 */
public interface WebViewListener {

    /**
     * Last changes to the settings, after the common ones.
     */
    void configure(WebSettings settings);

    void receiveTitle(String title);

    void webLoadingProgress(int progress);

    void webContentFinished();

    /**
     * True when the screen handles the url itself instead of the page loading it.
     */
    boolean shouldOverLoad(WebView webView, String url);

    /**
     * The main page failed to load.
     */
    default void error(Throwable e) {
    }
}
