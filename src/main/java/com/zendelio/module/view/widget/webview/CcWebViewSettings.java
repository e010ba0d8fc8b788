package com.zendelio.module.view.widget.webview;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class CcWebViewSettings {

	WebView mWebView;
	String mUserAgent;

	public CcWebViewSettings(WebView webView) {
		mWebView = webView;
	}

	public WebSettings getSettings() {
		return mWebView.getSettings();
	}

	public void initSettings() {
		WebSettings settings = getSettings();
		// user-agent
		mUserAgent = settings.getUserAgentString();

		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		settings.setUserAgentString(mUserAgent);

		// 렌더링 우선순위를 HIGH로 설정
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		}

		// 텍스트 크기 배율을 100%로 고정
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			settings.setTextZoom(100);
		}

		// 줌 지원
		settings.setSupportZoom(true);

		// Window.open으로 호출된 새창 설정
		settings.setSupportMultipleWindows(true);

		// 캐시 모드 설정
		settings.setCacheMode(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
				WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);

		// 캐시 저장 경로
		settings.setAppCachePath(mWebView.getContext().getCacheDir().getAbsolutePath());

		// 캐시 사용 유무에 대한 설정
		settings.setAppCacheEnabled(true);

		// DomStorage 사용 유무에 대한 설정
		settings.setDomStorageEnabled(true);

		// LOLLIPOP이후 HTTPS 와 HTTP 의 컨텐츠를 동시에 쓰는것에 대한 설정
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // API 21
			// 아래설정을 적용하지 않으면 https에서 http이미지가 깨지는 문제가 있을 수 있음.
			// Compatibility mode still shows http images but blocks http scripts and frames.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

			// Configure the CookieManager
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setAcceptThirdPartyCookies(mWebView, true);
		}
	}

	public void setUseWideViewPort(boolean useWideViewPort) {
		getSettings().setUseWideViewPort(useWideViewPort);
		getSettings().setLoadWithOverviewMode(useWideViewPort);
	}

	public void setUserAgent(String userAgent) {
		getSettings().setUserAgentString(userAgent);
	}

	public void appendUserAgent(String userAgent) {
		appendUserAgent(userAgent, false);
	}

	public void appendUserAgent(String userAgent, boolean useOriginal) {
		String newUserAgent = mUserAgent
				+ (useOriginal ? "" : " Zendelio/Android") + userAgent;
		getSettings().setUserAgentString(newUserAgent);
	}
}
