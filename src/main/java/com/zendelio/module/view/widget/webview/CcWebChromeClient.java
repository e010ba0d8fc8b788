/*
 * Adds progress reporting and popup windows on top of the file chooser client. onCreateWindow
 * builds one child CcWebView, and the child's first URL load asks the CcCreateWindowListener for a
 * layout. closeChildWebView, backChildWebView and the child's close path give that layout back to
 * the same listener's onDestroyWindow and clear both child fields. Popups are only opened while a
 * create-window listener is set.
 */
package com.zendelio.module.view.widget.webview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zendelio.module.app.CcLog;

/**
 * CcWebChromeClient
 * 웹뷰 사용 시 필요한 파일선택 기능과 프로그래스 바를 처리한다.
 */
public class CcWebChromeClient extends CcFileChooserWebChromeClient {
    ProgressBar mProgressBar;
    CcWebView.CcProgressListener mProgressListener;
    CcCreateWindowListener mCreateWindowListener;
    CcWebView.CcWebViewListener mWebViewListener;
    /**
     * mChildWebView is set from onCreateWindow on, but this layout only exists after the child's
     * first URL load.
     */
    View mChildWebViewLayout;
    CcWebView mChildWebView;

    public CcWebChromeClient(Context context, CcFileChooserListener l) {
        super(context, l);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(progress);
        }
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, android.os.Message resultMsg) {
        CcLog.i("CcWebView", "onCreateWindow()");
        // Without a listener, false tells the WebView that no window was created.
        if (mCreateWindowListener != null) {
            mChildWebView = new CcWebView(webView.getContext());
            mChildWebView.setCreateWindowListener(mCreateWindowListener);
            mChildWebView.setUrlListener(new CcWebViewClient.CcUrlListener() {
                @Override
                public boolean shouldOverrideUrlLoading(String url) {
                    boolean doNothing = false;
                    CcLog.i("CcWebView", "child shouldOverrideUrlLoading()");
                    // The layout is created on the first URL the child loads, or again if the
                    // child has been detached from its parent.
                    if (mChildWebViewLayout == null || mChildWebView.getParent() == null) {
                        mChildWebViewLayout = mCreateWindowListener.onCreateWindow(mChildWebView, url);
                        // A null layout rejects the popup: the child is destroyed and true is
                        // returned so the URL is not loaded.
                        if (mChildWebViewLayout == null) {
                            mChildWebView.destroy();
                            mChildWebView = null;
                            doNothing = true;
                        }
                    }

                    return doNothing;
                }
            });
            mChildWebView.setWebViewListener(new CcWebView.CcWebViewListener() {
                @Override
                public void onCloseWindow() {
                    CcLog.i("CcWebView", "child onCloseWindow()");
                    closeChildWebView();
                }
            });

            if (webView instanceof CcWebView) {
                CcWebView parentWebView = (CcWebView) webView;
                // A top-level view (depth 0) gives its child depth 1; a view at depth 1 or more
                // creates its popup with multiple windows turned off, so nesting stops there.
                if (parentWebView.getDepth() < 1) {
                    mChildWebView.setDepth(parentWebView.getDepth() + 1);
                } else {
                    mChildWebView.getSettings().setSupportMultipleWindows(false);
                }
            }

            // 새창이 만들어 졌을 때 자식 웹뷰를 전달한다.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            // The WebView finishes opening the window only after the transport carries the child
            // and the message is sent.
            transport.setWebView(mChildWebView);
            resultMsg.sendToTarget();
            return true;
        } else {
            return false;
        }
    }

    int getChildWebViewDepth(WebView webView) {
        int depth = 0;
        if (webView instanceof CcWebView) {
            CcWebView ccWebView = (CcWebView) webView;
            depth = ccWebView.getDepth();
        }
        return depth;
    }

    String getChildWebViewName(WebView webView) {
        int depth = getChildWebViewDepth(webView);
        // Depth 1 gives "ChildWebView1 " with a trailing space; depth 0 or a plain WebView gives
        // an empty string.
        return depth == 0 ? "" : "ChildWebView" + depth + " ";
    }

    public View getChildWebViewLayout() {
        return mChildWebViewLayout;
    }

    public void closeChildWebView() {
        if (mChildWebView != null && mChildWebViewLayout != null && mCreateWindowListener != null) {
            // All three must be set; the listener animates the layout away, and clearing both
            // fields lets the next popup start fresh.
            mCreateWindowListener.onDestroyWindow(mChildWebViewLayout);
            mChildWebView = null;
            mChildWebViewLayout = null;
        }
    }

    public boolean backChildWebView() {
        if (mChildWebView != null && mChildWebViewLayout != null && mCreateWindowListener != null) {
            // When the child has no history to go back to, the back press closes it instead; true
            // means a child handled the press, and false leaves it to the caller.
            if (!mChildWebView.back()) {
                mCreateWindowListener.onDestroyWindow(mChildWebViewLayout);
                mChildWebView = null;
                mChildWebViewLayout = null;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCloseWindow(android.webkit.WebView window) {
        CcLog.i("CcWebView", "onCloseWindow()");
        // The listener that onCreateWindow sets on each child answers this by calling
        // closeChildWebView on the parent client.
        if (mWebViewListener != null) {
            mWebViewListener.onCloseWindow();
        }
    }

    public void setProgressBar(ProgressBar pb) {
        mProgressBar = pb;
    }

    public void setCreateWindowListener(CcCreateWindowListener l) {
        mCreateWindowListener = l;
    }

    public void setProgressListener(CcWebView.CcProgressListener l) {
        mProgressListener = l;
    }

    public void setWebViewListener(CcWebView.CcWebViewListener l) {
        mWebViewListener = l;
    }

    public interface CcCreateWindowListener {
        /**
         * Returning null rejects the popup, and onCreateWindow's URL listener then destroys the
         * child web view.
         */
        @Nullable
        public View onCreateWindow(CcWebView webView, String url);
        public void onDestroyWindow(View childWebViewLayout);
    }
}
