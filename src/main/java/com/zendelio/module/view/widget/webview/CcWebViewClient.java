/*
 * A WebViewClient, built on CcFileChooserWebViewClient and given the chrome client, that drives an
 * optional progress bar and progress listener from page start and finish, decides which URLs leave
 * the WebView, and routes load and SSL errors. URL handling runs in a fixed order and the first
 * match wins: YouTube hosts, the superclass, the URL listener, intent and custom schemes, tel:,
 * then mailto: and sms:. Each match is turned into an intent and passed to the
 * CcWebViewClientListener given by the owning view. The other listeners are optional and checked
 * for null before use.
 */
package com.zendelio.module.view.widget.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zendelio.module.app.CcLog;

public class CcWebViewClient extends CcFileChooserWebViewClient {

	public static interface CcUrlListener {

		boolean shouldOverrideUrlLoading(String url);
	}

	public static interface CcSslErrorListener {

		void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error);
	}

	public static interface CcWebViewClientListener {

		void onStartActivity(Intent intent);
	}

	ProgressBar mProgressBar;

	/**
	 * Defaults to true. When false, non-http schemes are not turned into intents and fall through
	 * to the tel:, mailto: and sms: checks, or are loaded by the WebView.
	 */
	boolean mUseCustomScheme = true;

	CcWebView.CcProgressListener mProgressListener;

	CcUrlListener mUrlListener;

	CcSslErrorListener mSslErrorListener;

	CcWebViewClientListener mWebViewClientListener;

	CcWebView.CcWebViewListener mWebViewListener;

	public CcWebViewClient(CcFileChooserWebChromeClient webChromeClient,
			CcWebViewClientListener l) {
		super(webChromeClient);
		mWebViewClientListener = l;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		CcLog.i(CcWebView.TAG, "onPageStarted() " + url);
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		if (mProgressListener != null) {
			mProgressListener.onPageStarted(url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		CcLog.i(CcWebView.TAG, "onPageFinished() " + url);
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (mProgressListener != null) {
			mProgressListener.onPageFinished(view, url);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		CcLog.i(CcWebView.TAG, "shouldOverrideUrlLoading() " + url);

		// YouTube 링크는 외부 앱으로 연다.
		if (url.startsWith("https://www.youtube.com")
				|| url.startsWith("https://m.youtube.com")) {
			// mWebViewClientListener is stored by the constructor without a null check, so it must
			// be non-null for any URL that reaches a launch branch.
			mWebViewClientListener.onStartActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}

		// The superclass is asked first. If it consumes the URL, the || below short-circuits and
		// the URL listener is never called.
		boolean consumed = super.shouldOverrideUrlLoading(view, url);

		if (consumed || mUrlListener != null && mUrlListener.shouldOverrideUrlLoading(url)) {
			consumed = true;
		} else if (mUseCustomScheme && CcWebViewUtils.getUriIntentScheme(url) != null) {
			CcLog.i(CcWebView.TAG, "startIntentSchemeActivity() " + url);
			mWebViewClientListener.onStartActivity(CcWebViewUtils.getUriIntentScheme(url));
			consumed = true;
		} else if (url.startsWith("tel:")) {
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			mWebViewClientListener.onStartActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
			consumed = true;
		} else if (url.startsWith("mailto:") || url.startsWith("sms:")) {
			mWebViewClientListener.onStartActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
			consumed = true;
		}

		// Returning false lets the WebView load the URL itself.
		return consumed;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		CcLog.i(CcWebView.TAG, "onReceivedError() " + description);
		// A toast with the error description appears for every load error, whether or not a
		// listener is set.
		Toast.makeText(view.getContext(), description, Toast.LENGTH_SHORT).show();
		if (mWebViewListener != null) {
			mWebViewListener.onError(errorCode, description, failingUrl);
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		CcLog.i(CcWebView.TAG, "onReceivedSslError()");
		// A listener that takes over becomes responsible for calling proceed() or cancel() on the
		// handler. Without a listener, the load is cancelled.
		if (mSslErrorListener != null) {
			mSslErrorListener.onReceivedSslError(view, handler, error);
		} else {
			handler.cancel();
		}
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		CcLog.i(CcWebView.TAG, "onFormResubmission()");
		// Form data is resent straight away without asking. CcWebViewUtils.startFormResubmitDialog
		// is the prompting alternative.
		resend.sendToTarget();
	}

	public void setProgressBar(ProgressBar pb) {
		mProgressBar = pb;
	}

	public void setUseCustomScheme(boolean use) {
		mUseCustomScheme = use;
	}

	public void setProgressListener(CcWebView.CcProgressListener l) {
		mProgressListener = l;
	}

	public void setUrlListener(CcUrlListener l) {
		mUrlListener = l;
	}

	public void setSslErrorListener(CcSslErrorListener l) {
		mSslErrorListener = l;
	}

	public void setWebViewListener(CcWebView.CcWebViewListener l) {
		mWebViewListener = l;
	}
}
