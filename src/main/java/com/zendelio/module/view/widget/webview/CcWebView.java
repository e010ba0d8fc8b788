/*
 * An Android WebView subclass that, outside the layout editor, creates its own settings helper,
 * chrome client and web-view client when constructed, then offers setters that pass listeners, a
 * progress bar and user-agent choices on to those three helpers. The setup order is fixed:
 * settings, then chrome client, then web-view client. Each later step throws IllegalStateException
 * if the earlier helper is missing, and the web-view client is built around the chrome client.
 * File-chooser events and external-app launches come back into the view through anonymous
 * listeners. Back navigation asks the chrome client's backChildWebView first and only then uses
 * the view's own history.
 */
package com.zendelio.module.view.widget.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zendelio.module.app.CcLog;
import com.zendelio.module.util.CcAppUtils;

public class CcWebView extends WebView {
	public static final String TAG = "CcWebView";

	public static interface CcProgressListener {

		void onPageStarted(String url);

		void onPageFinished(WebView view, String url);

		void onProgressChanged(int progress);
	}

	public static class CcWebViewListener {

		public void onError(int errorCode, String description, String failingUrl) {
		}

		public void onCloseWindow() {
		}
	}

	public interface CcFileChooserListener {

		void openFileChooser(Intent fileChooserIntent);
	}

	/**
	 * These helpers are created only by init(). They stay null when isInEditMode() is true, so
	 * every public setter below would then throw NullPointerException.
	 */
	CcWebViewSettings mWebViewSettings;
	CcWebViewClient mWebViewClient;
	CcWebChromeClient mWebChromeClient;

	/**
	 * Kept on the view rather than handed to the chrome client. It can therefore be set or
	 * replaced at any time after construction, because it is read each time a chooser opens.
	 */
	CcFileChooserListener mFileChooserListener;

	public CcWebView(Context context) {
		super(context);
		init();
	}

	public CcWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CcWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void init() {
		// isInEditMode() is true in the layout editor preview. There, no scrollbar, settings or
		// client setup runs.
		if (!isInEditMode()) {
			initWebViewScroll();
			initWebContentsDebuggingEnabled();
			initWebViewSettings();
			initWebChromeClient();
			initWebViewClient();
		}
	}

	void initWebViewScroll() {
		setScrollbarFadingEnabled(true);
		setVerticalScrollbarOverlay(true);
	}

	void initWebContentsDebuggingEnabled() {
		// Page-content debugging is switched on only when CcAppUtils.isDebug() is true, and only
		// on KitKat or later. The setting is static, so it applies to every WebView in the
		// process, not just this one.
		if (!CcAppUtils.isDebug()) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setWebContentsDebuggingEnabled(true);
		}
	}

	void initWebViewSettings() {
		mWebViewSettings = new CcWebViewSettings(this);
		mWebViewSettings.initSettings();
	}

	void initWebChromeClient() {
		// Guards the init order, because the chrome client is created after the settings helper
		// and relies on it.
		if (mWebViewSettings == null) {
			throw new IllegalStateException("initWebViewSettings() not called.");
		}

		// 파일 선택 리스너는 사용자가 나중에 설정할 수 있으므로 호출할 때 null 처리를 한다.
		CcFileChooserWebChromeClient.CcFileChooserListener fileChooserListener = new CcFileChooserWebChromeClient.CcFileChooserListener() {
			@Override
			public void onOpenFileChooser(Intent intent) {
				if (mFileChooserListener != null) {
					mFileChooserListener.openFileChooser(intent);
				}
			}

			@Override
			public void onKitkatUploaded(String selectedFilePath, String uploadedUrl) {
				// Both values are escaped and inlined as single-quoted arguments to the page's
				// android_file_upload function. For example, a path /sd/it's.jpg becomes
				// '/sd/it\'s.jpg' inside the call.
				String url = String.format("javascript:android_file_upload('%s', '%s')",
						escapeJsString(selectedFilePath), escapeJsString(uploadedUrl));
				// Loading a javascript: URL runs the script in the page currently shown, rather
				// than navigating away.
				loadUrl(url);
				CcLog.d("onKitkatUploaded() " + url);
			}
		};
		mWebChromeClient = new CcWebChromeClient(getContext(), fileChooserListener);
		setWebChromeClient(mWebChromeClient);
	}

	// 작은따옴표 문자열 리터럴 안에 넣을 수 있도록 이스케이프한다.
	private static String escapeJsString(String value) {
		// A null value passes through unchanged. String.format then writes it as the text null, so
		// the script receives the string 'null'.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so that the backslashes added by the later replacements
		// are not doubled again. With the opposite order, a'b would become a\'b and then a\\'b,
		// which ends the literal early.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	void initWebViewClient() {
		if (mWebChromeClient == null) {
			throw new IllegalStateException("initWebChromeClient() not called.");
		}

		CcWebViewClient.CcWebViewClientListener l = new CcWebViewClient.CcWebViewClientListener() {
			@Override
			public void onStartActivity(Intent intent) {
				// pauseTimers() pauses JavaScript timers for all WebViews while the other app is
				// in front. onWindowFocusChanged resumes them when this window gets focus back.
				if (CcAppUtils.isAvailableIntent(intent)) {
					pauseTimers();
					getContext().startActivity(intent);
				} else {
					Toast.makeText(getContext(), "실행할 수 없습니다", Toast.LENGTH_SHORT).show();
				}
			}
		};
		mWebViewClient = new CcWebViewClient(mWebChromeClient, l);
		setWebViewClient(mWebViewClient);
	}

	/**
	 * Despite its name, this returns the chrome client, not the CcWebViewClient instance.
	 */
	public CcWebChromeClient getCcWebViewClient() {
		return mWebChromeClient;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Pairs with the pauseTimers() call made before launching an external activity.
		if (hasWindowFocus) {
			resumeTimers();
		}
	}

	/**
	 * The web-view client shows this bar on page start and hides it on page finish. The chrome
	 * client receives the same bar.
	 */
	public void setProgressBar(ProgressBar pb) {
		mWebViewClient.setProgressBar(pb);
		mWebChromeClient.setProgressBar(pb);
	}

	public void setUseWideViewPort(boolean useWideViewPort) {
		mWebViewSettings.setUseWideViewPort(useWideViewPort);
	}

	public void setUserAgent(String userAgent) {
		mWebViewSettings.setUserAgent(userAgent);
	}

	public void appendUserAgent(String userAgent) {
		mWebViewSettings.appendUserAgent(userAgent);
	}

	public void appendUserAgent(String userAgent, boolean useOriginal) {
		mWebViewSettings.appendUserAgent(userAgent, useOriginal);
	}

	public void setUseCustomScheme(boolean useCustomScheme) {
		mWebViewClient.setUseCustomScheme(useCustomScheme);
	}

	/**
	 * Returns true when either a child window or a history entry was stepped back, and false when
	 * there was nothing to go back from.
	 */
	public boolean back() {
		boolean backed = false;
		if (mWebChromeClient.backChildWebView()) {
			backed = true;
		} else {
			backed = canGoBack();
			if (backed) {
				goBack();
			}
		}
		return backed;
	}

	public void setCreateWindowListener(CcWebChromeClient.CcCreateWindowListener l) {
		// Multiple-window support is already enabled in initSettings. It is set again here before
		// the listener is handed to the chrome client.
		mWebViewSettings.getSettings().setSupportMultipleWindows(true);
		mWebChromeClient.setCreateWindowListener(l);
	}

	public void startOpenFileChooser(Activity activity, Intent chooserIntent) {
		mWebChromeClient.startOpenFileChooser(activity, chooserIntent);
	}

	public void startOpenFileChooser(Fragment fragment, Intent chooserIntent) {
		mWebChromeClient.startOpenFileChooser(fragment, chooserIntent);
	}

	public void startSslErrorDialog(Activity activity, SslErrorHandler handler,
			SslError error) {
		CcWebViewUtils.startSslErrorDialog(activity, handler, error);
	}

	public void startSslErrorDialog(Fragment fragment, SslErrorHandler handler,
			SslError error) {
		CcWebViewUtils.startSslErrorDialog(fragment, handler, error);
	}

	/**
	 * Only the request code and data are forwarded. Matching the code to a pending chooser is left
	 * to the chrome client.
	 */
	public void onActivityResult(int requestCode, Intent data) {
		mWebChromeClient.onActivityResult(requestCode, data);
	}

	/**
	 * The same listener goes to both clients: the web-view client reports page start and finish,
	 * and the chrome client gets the listener as well.
	 */
	public void setProgressListener(CcProgressListener l) {
		mWebViewClient.setProgressListener(l);
		mWebChromeClient.setProgressListener(l);
	}

	public void setWebViewListener(CcWebViewListener l) {
		mWebViewClient.setWebViewListener(l);
		mWebChromeClient.setWebViewListener(l);
	}

	public void setUrlListener(CcWebViewClient.CcUrlListener l) {
		mWebViewClient.setUrlListener(l);
	}

	public void setSslErrorListener(CcWebViewClient.CcSslErrorListener l) {
		mWebViewClient.setSslErrorListener(l);
	}

	private int mDepth;

	void setDepth(int depth) {
		mDepth = depth;
	}

	int getDepth() {
		return mDepth;
	}

	public void setFileChooserListener(CcFileChooserListener l) {
		mFileChooserListener = l;
	}
}
