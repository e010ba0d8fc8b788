/*
 * Catches upload URLs during navigation and opens the file chooser for them instead of loading
 * them; other URLs load as usual.
 */
package com.zendelio.module.view.widget.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CcFileChooserWebViewClient extends WebViewClient {
    CcFileChooserWebChromeClient mWebChromeClient;

    public CcFileChooserWebViewClient(CcFileChooserWebChromeClient webChromeClient) {
        mWebChromeClient = webChromeClient;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mWebChromeClient.isKitkatUploadScheme(url)) {
            mWebChromeClient.openKitkatFileChooser();
            // Returning true stops the WebView from loading the upload URL.
            return true;
        } else {
            return false;
        }
    }
}
