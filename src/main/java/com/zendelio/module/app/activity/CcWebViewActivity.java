/*
 * Activity base that hosts a CcWebView. setWebView stores the view and attaches file-chooser and
 * SSL-error listeners that open their UI through this activity. When a container layout is given,
 * each child window the page opens gets the same listeners. Activity results go to the stored web
 * view, and back presses can first step back through the page.
 */
package com.zendelio.module.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zendelio.module.view.widget.webview.CcCreateWindowListener;
import com.zendelio.module.view.widget.webview.CcWebView;
import com.zendelio.module.view.widget.webview.CcWebViewClient;

public class CcWebViewActivity extends CcActivity {

	CcWebView mWebView;
	boolean mUseGoBack;
	
	public void setWebView(Activity activity, CcWebView webView) {
		setWebView(activity, webView, null);
	}

	/**
	 * With a null childWebViewLayout, no create-window listener is installed by this method.
	 */
	public void setWebView(Activity activity, CcWebView webView, FrameLayout childWebViewLayout) {
		
		mWebView = webView;
		setFileChooserListener(webView);
		setSslErrorListener(webView);

		if(childWebViewLayout != null) {
			mWebView.setCreateWindowListener(new CcCreateWindowListener(activity, childWebViewLayout) {
				
				@Override
				public View onCreateWindow(CcWebView childWebView, String url) {
					// The base listener creates and places the child window first; the child then
					// receives the same listeners as the main view.
					View v = super.onCreateWindow(childWebView, url);
					
					setFileChooserListener(childWebView);
					setSslErrorListener(childWebView);
					
					return v;
				}
			});
		}
	}

	void setFileChooserListener(final CcWebView webView) {

		// Input File of CcWebView Listener
		webView.setFileChooserListener(new CcWebView.CcFileChooserListener() {
			@Override
			public void openFileChooser(Intent intent) {
				webView.startOpenFileChooser(CcWebViewActivity.this, intent);
			}
		});
	}
	
	void setSslErrorListener(final CcWebView webView) {

		// Input SSL Error of CcWebView Listener
		webView.setSslErrorListener(new CcWebViewClient.CcSslErrorListener() {

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				webView.startSslErrorDialog(CcWebViewActivity.this, handler, error);
			}
		});
	}
	
	public CcWebView getWebView() {
		return mWebView;
	}
	
	public void setUseGoBack(boolean useGoBack) {
		mUseGoBack = useGoBack;
	}
	
	
	// Overridden Functions =============================================================
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Forwarded only after setWebView has stored a web view; the result code is not passed on.
		if(mWebView != null) {
			mWebView.onActivityResult(requestCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		// With go-back enabled, the activity handles back only when mWebView.back() returns false.
		// When go-back is off, short-circuiting skips back() entirely. setUseGoBack(true)
		// therefore requires setWebView to have been called first.
		if(!mUseGoBack || !mWebView.back()) {
			super.onBackPressed();
		}
	}
}
