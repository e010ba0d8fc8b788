package com.quavalio.globy.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zendelio.module.app.activity.CcWebViewActivity;
import com.zendelio.module.data.preferences.CcPreferences;
import com.zendelio.module.manager.CcJsonSelector;
import com.zendelio.module.manager.CcObservable;
import com.zendelio.module.manager.CcObserver;
import com.zendelio.module.manager.CcObserverManager;
import com.zendelio.module.net.volley.CcVolley;
import com.zendelio.module.net.volley.CcVolleyRequestListener;
import com.zendelio.module.util.CcAppUtils;
import com.zendelio.module.util.CcUtils;
import com.zendelio.module.view.widget.webview.CcCreateWindowListener;
import com.zendelio.module.view.widget.webview.CcWebView;
import com.zendelio.module.view.widget.webview.CcWebViewClient;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.quavalio.globy.R;
import com.quavalio.globy.adservice.CcAdService;
import com.quavalio.globy.gcm.GCMAlarmReceiver;
import com.quavalio.globy.gcm.GCMIntentService;
import com.quavalio.globy.gcm.GCMManager;
import com.quavalio.globy.util.DeviceUtil;
import com.quavalio.globy.util.HttpUtils;
import com.quavalio.globy.util.ShowAlertDialog;

import java.net.URISyntaxException;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends CcWebViewActivity implements CcObserver<Object> {



	/**
	 * Key shared with the close-ad dialog; update() only receives its events while this activity
	 * is registered under it.
	 */
	public static final String OBSERVER_CLOSE_AD_KEY = "OBSERVER_CLOSE_AD_KEY";
	/**
	 * Intent extra names checked by loadPage: IS_PUSH_CLICK only needs to be present, while
	 * IS_DETAIL_PUSH carries the URL to open.
	 */
	public static final String IS_PUSH_CLICK= "IS_PUSH_CLICK";
	public static final String IS_DETAIL_PUSH = "IS_DETAIL_PUSH";
	WebView   mBottomMainWebView;
	CcWebView mMainWebView;
	String mApplicationId="";
	CcWebView mPopupWebView; /** facebook login 때문에 필요 */
	RelativeLayout mRootLayout;

	private String mWebPageUrl="";
	AlertDialog mAlertDialog;
	ProgressBar mProgressBar;
	/**
	 * Stays null until the first close-ad request started in onResume answers, so showAdDialog can
	 * fall back to the plain exit dialog before then.
	 */
	CcJsonSelector mAdViewJsonData;
	private byte[] mCloseImage = null;
	NugunaClientView mNugunaClientView;
	/**
	 * Positive button of the exit dialog: it finishes the activity and then dismisses the dialog
	 * it came from.
	 */
	DialogInterface.OnClickListener mOnDialogOnClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			finish();
			mAlertDialog.dismiss();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 프로그래스바를 표시하기 위해서는
		// setContentView()전에 아래 소스를 선언해야합니다.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		// The following steps run in a fixed order: the client object has to exist before
		// initBottomWebView installs it, and mProgressBar has to be found before either web view
		// starts loading and its callbacks touch the bar.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		CcObserverManager.getInstance().addObserver(OBSERVER_CLOSE_AD_KEY, this);
		mProgressBar = (ProgressBar)findViewById(R.id.progress);
		mNugunaClientView = new NugunaClientView();
		mRootLayout = (RelativeLayout)findViewById(R.id.root);
		// Opens DialogActivity on top while PREF_IS_PUSH_CONFIRM is unset or true; the web views
		// below still load behind it.
		pushConfirm();
		initBottomWebView();
		initMainWebView();
		initGCM();
	}

	private void initAdView() {
			// Posts to the close-ad endpoint and keeps the raw response as JSON. A later call
			// replaces the stored data, and nothing here clears it.
			CcVolley.post().request(HttpUtils.getCloseAd(this), new CcVolleyRequestListener<String>() {
				@Override
				public void onResponse(String result) {
					mAdViewJsonData = new CcJsonSelector(result);
				}
			});
	}

	private void test() {
	}

	private void pushConfirm() {
		if(CcPreferences.getBoolean("PREF_IS_PUSH_CONFIRM",true)) {
			startActivity(new Intent(this, DialogActivity.class));
		}
	}

	// 하단메뉴 html
	private void initBottomWebView() {
		mBottomMainWebView  = (WebView) findViewById(R.id.bottom_webview);
		mBottomMainWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mBottomMainWebView.getSettings().setBuiltInZoomControls(false);
		// Alpha 1 out of 255 gives an almost fully transparent background behind the menu page.
		mBottomMainWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		mBottomMainWebView.setWebViewClient(mNugunaClientView);
		mBottomMainWebView.loadUrl(HttpUtils.getBottom(this));
	}
	// start mainViewPage webView
	private void initMainWebView() {
		mMainWebView = (CcWebView) findViewById(R.id.main_webview);
		// Child windows go into child_webview_layout; onBackPressed and requestAction check
		// child_webview_wrapper_layout to tell whether one is open.
		setWebView(this, mMainWebView, flId(R.id.child_webview_layout));
		/** window open 처리 */
		mMainWebView.setCreateWindowListener(new CcCreateWindowListener(this, flId(R.id.child_webview_layout)) {
			@Nullable
			@Override
			public View onCreateWindow(CcWebView childWebView, String url) {
				// A page's window.open is never shown in-app: the URL goes to an external app
				// through ACTION_VIEW, or a toast appears when nothing can handle it, and null is
				// returned in place of a child view.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				if(CcAppUtils.isAvailableIntent(intent)) {
					startActivity(intent);
				} else {
					CcUtils.toast("실행할 수 없는 URL 입니다");
				}
				return null;
			}
		});

		// Appends the device id, PREF_APP_ID as site_no and os=Android to the default agent
		// string, so every page in the main view receives them in its User-Agent header.
		mMainWebView.setUserAgent(mMainWebView.getSettings().getUserAgentString() + "/zendelio" + "?" + "device_id=" + DeviceUtil.getDeviceId(this) + "&site_no=" + CcPreferences.getString("PREF_APP_ID") +"&os=Android");
		// Read before loadPage, which falls back to this URL when the intent has no push extras.
		mWebPageUrl = CcPreferences.getString("PREF_APP_MAIN_URL");
		loadPage(getIntent());
		mMainWebView.setProgressListener(new CcWebView.CcProgressListener() {
			private String mRedirectUrl;
			{
				mRedirectUrl="MY URL";

			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// Once the OAuth dialog page finishes, any popup view is taken out of mRootLayout
				// and cleared, and the main view loads mRedirectUrl.
				if (url.contains("https://m.facebook.com/") && url.contains("dialog/oauth")) {
					if (mPopupWebView != null) {
						mPopupWebView.setVisibility(View.GONE);
						mRootLayout.removeView(mPopupWebView);
						mPopupWebView = null;
					}

					view.loadUrl(mRedirectUrl);
				}
			}

			@Override
			public void onPageStarted(String url) {
            }

			@Override
			public void onProgressChanged(int newProgress) {

			}
		}) ;

		mMainWebView.setUrlListener(new CcWebViewClient.CcUrlListener() {
			@Override
			public boolean shouldOverrideUrlLoading(String url) {
				// The main view and the bottom menu both use requestAction, so a change there
				// affects both.
				return requestAction(url);
			}
		});
	}

	/** The push page, a push link or the main page, as the intent asks. */
	private void loadPage(Intent intent) {
		if(intent.hasExtra(IS_PUSH_CLICK)) {
			mMainWebView.loadUrl(HttpUtils.getPushInfo(this));
		} else if(intent.hasExtra(IS_DETAIL_PUSH)) {
			mMainWebView.loadUrl(intent.getStringExtra(IS_DETAIL_PUSH));
		} else {
			mMainWebView.loadUrl(mWebPageUrl);
		}
	}

	/** A push opened while this screen is open reaches it here (SINGLE_TOP / CLEAR_TOP). */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent() calls see the push extras that just
		// arrived.
		setIntent(intent);
		loadPage(intent);
	}

	private void initGCM() {
		// 푸시 설정, 푸시 아이디값 디바이스에 저장
		if(CcPreferences.getBoolean("PREF_APP_PUSH", false)){
			// Only runs when PREF_APP_PUSH is true: it registers with GCM using the "START" type,
			// then broadcasts the ALARM_REGISTER action to GCMAlarmReceiver.
			GCMIntentService.setRegType(this, "START");
			GCMManager.reg(this);

			// 푸시 받기를 지속적으로 해야할때 사용
			Intent intent = new Intent(this, GCMAlarmReceiver.class);
			intent.setAction(getPackageName() + ".ALARM_REGISTER");
			sendBroadcast(intent);
		}
	}

	public void onBackPressed() {
		// While a child window is open, Back goes to the main view's back() and not to page
		// history.
		if(this.findViewById(R.id.child_webview_wrapper_layout) != null) {
			mMainWebView.back();
		} else {
			String url = mWebPageUrl;
			if(! String.valueOf(url.charAt(url.length()-1)).equals("/")) {
				url = url + "/";
			}

			// With no history left, or when already on the main page, Back offers to exit. On any
			// other page it steps back one entry.
			if(!mMainWebView.canGoBack()){
				showAdDialog();
			}else if ( ! mMainWebView.getUrl().equals(url))  {
				mMainWebView.goBack();
			} else {
				showAdDialog();
			}
		}
	}

	private void showAdDialog() {
        /** 광고 배너 여부 **/
		if(CcPreferences.getBoolean("PREF_AD_ON") && mAdViewJsonData != null) {
			Intent i = new Intent( this, CloseAdDialog.class);
			i.putExtra("EXTRA_AD_DATA", mAdViewJsonData.toString());
			// The ad dialog starts in a new task with MULTIPLE_TASK, and its result comes back
			// through update(), not onActivityResult.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(i);
		} else {
			mAlertDialog = new AlertDialog.Builder(this)
					.setTitle("")
					.setMessage(getString(R.string.exit_message))
					.setPositiveButton(getString(R.string.ok), mOnDialogOnClickListener)
					.setNegativeButton(getString(R.string.cancel), null)
					.show();
		}
	}

	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		CcObserverManager.getInstance().removeObserver(OBSERVER_CLOSE_AD_KEY, this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The ad service runs only while this screen is in front: it is stopped here and restarted
		// in onResume.
		Intent intent = new Intent(this, CcAdService.class);
		stopService(intent);

		// Above API 10 WebView.onPause is called directly. Below that it is reached through
		// reflection, and a failure is only logged.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
			mMainWebView.onPause();
		}else{
			try{
				Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(mMainWebView, (Object[]) null);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Intent intent = new Intent(this, CcAdService.class);
		startService(intent);
		// The close-ad data is fetched again on every resume, so mAdViewJsonData holds the newest
		// response.
		initAdView();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
			mMainWebView.onResume();
		}else{
			try {
				WebView.class.getMethod("onResume").invoke(mMainWebView);
			} catch (Exception e) {
				// If the reflective onResume call fails, the main URL is loaded again.
				mMainWebView.loadUrl(mWebPageUrl);
			}
		}
	}
	/**
	 * 광고 클릭 이벤트 받았을 때
	 */
	@Override
	public void update(CcObservable observable, Object data) {
		// Data from the ad dialog: a string starting with "http" opens in an external viewer,
		// "EXIT" finishes the activity, and anything else is ignored.
		if (data.toString().startsWith("http")) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(data.toString()));
			startActivity(intent);
		}  else if(data.equals("EXIT")) {
			finish();
		}
	}

    private boolean requestAction(String schema) {
        boolean result = true;
        Intent i ;

        if(schema.equals("everyone://home")) { // 메인
            if(this.findViewById(R.id.child_webview_wrapper_layout) != null) {
                mMainWebView.back();
            }

            mMainWebView.loadUrl(mWebPageUrl);
            // Clearing history after loading home makes canGoBack() false on the home page, so a
            // later Back shows the exit dialog.
            mMainWebView.clearHistory();
        } else if(schema.equals("everyone://back")){ // 뒤로 가기
            mMainWebView.back();
        } else if(schema.equals("everyone://forward")){  // 앞으로 가기
            mMainWebView.goForward();
        } else if(schema.equals("everyone://category")) { // 카테고리
            if(this.findViewById(R.id.child_webview_wrapper_layout) != null) {
                mMainWebView.back();
            }

            mMainWebView.loadUrl(HttpUtils.getCategory(this));
        } else if(schema.equals("everyone://option")) { // 설정
            if(this.findViewById(R.id.child_webview_wrapper_layout) != null) {
                mMainWebView.back();
            }
            mMainWebView.loadUrl(HttpUtils.getOption(this));
        } else if(schema.equals("everyone://push")) {// 푸시로 보기
            if(this.findViewById(R.id.child_webview_wrapper_layout) != null) {
                mMainWebView.back();
            }
            mMainWebView.loadUrl(HttpUtils.getPushInfo(this));
        } else if(schema.startsWith("https://m.facebook.com/")){ // 페북 로그인
            // Login pages at this address load inside the WebView, so the OAuth completion in
            // onPageFinished can catch them.
            return false;
        } else if(schema.equals("everyone://close")){
            mMainWebView.back();
        } else if (schema.contains("https://www.payapp.kr") || schema.contains("market://details?id=") || schema.contains("youtube.com")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schema));
            // These links go only to an external app, and only when one resolves. Either way true
            // is returned, so the WebView does not load them.
            if(intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
        } // 메일
		else if (schema.startsWith("mailto:")) {
			i = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(schema));
			if(i.resolveActivity(getPackageManager()) != null) startActivity(i);
		}  // 전화
		else if (schema.startsWith("tel:")) {
			i = new Intent(Intent.ACTION_DIAL, Uri.parse(schema));
			if(i.resolveActivity(getPackageManager()) != null) startActivity(i);
		} else if(schema.startsWith("intent://addshortcut")) { // 바로가기 추가
			DeviceUtil.createShortCut(this);
			result = false;
		} else if(schema.startsWith("http://")){
			// Plain http links are loaded explicitly and true is returned, while https links
			// return false and load on their own. Either way the page opens in the main view.
			mMainWebView.loadUrl(schema);
		} else if (schema.startsWith("https://")) {
			return false;
		} else if(schema.contains("ispmobile")) {           // ISP 결제 앱
            try {
				// The ISP link opens in its app when one resolves, otherwise in the fixed market
				// listing. A URI that fails to parse is tried again as a plain ACTION_VIEW link
				// with the same market fallback.
				i = parseBrowsableIntent(schema);
				if(i.resolveActivity(getPackageManager()) != null) {
					startActivity(i);
				} else {
					i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kvp.jjy.MispAndroid320"));
					if(i.resolveActivity(getPackageManager()) != null) startActivity(i);
				}
			} catch (URISyntaxException urise) {
				i = new Intent(Intent.ACTION_VIEW, Uri.parse(schema));
				if(i.resolveActivity(getPackageManager()) != null) {
					startActivity(i);
				} else {
					i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kvp.jjy.MispAndroid320"));
					if(i.resolveActivity(getPackageManager()) != null) startActivity(i);
				}
			}
        } else if (shareLink(schema)) { // 공유
        } else { // 딥링크
			if (schema != null && schema.startsWith("intent://")) {// 공유가 아닌 intent 스킴

				Intent intent = null;
				try {
					intent = parseBrowsableIntent(schema);
					Intent existPackage = getPackageManager().getLaunchIntentForPackage(intent.getPackage());
					if (existPackage != null) {
						startActivity(intent);
					} else {
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.setData(Uri.parse("market://details?id="+intent.getPackage()));
						startActivity(marketIntent);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
					}
				}
			} else if (schema != null && schema.startsWith("market://")) {

				try {
					Intent intent = parseBrowsableIntent(schema);
					if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
					}
				} catch (URISyntaxException ex) {
					ex.printStackTrace();
				}
			}
		}

        return result;

    }

	/**
	 * Turns a page-supplied intent URI into an Intent that can only reach activities accepting
	 * BROWSABLE links. It drops any explicit component and, from API 15, any selector, and it
	 * clears both URI-permission grant flags.
	 */
	private Intent parseBrowsableIntent(String uri) throws URISyntaxException {
		Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			intent.setSelector(null);
		}
		intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
		return intent;
	}


	/**
	 * 공유하기
	 */
		private boolean shareLink(String scheme) {
			// API 18 and below take the rewrite path, in which bare kakaolink/storylink URLs are
			// wrapped into intent: form first.
			boolean isLowApi = Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2;
			return shareLink(scheme,isLowApi);
		}
		private boolean shareLink(String scheme, boolean isLowApi) {
			boolean result = false;
			// 낮은 API 버전은 intent 스킴으로 변환
			if(isLowApi) {
				if(scheme.contains("kakaolink")) {
					scheme = INTENT_PROTOCOL_START + scheme + INTENT_PROTOCOL_INTENT + "package=com.kakao.talk" + INTENT_PROTOCOL_END;
				} else if(scheme.contains("storylink")) {
					scheme = INTENT_PROTOCOL_START + scheme + INTENT_PROTOCOL_INTENT + "package=com.kakao.story" + INTENT_PROTOCOL_END;
				}
			}
			// 카카오톡/카카오스토리 공유
			if(scheme.startsWith("intent:kakaolink") || scheme.startsWith("intent:storylink")) {          // 카카오톡 공유
				int customUrlStartIndex = INTENT_PROTOCOL_START.length();

				int customUrlEndIndex = scheme.indexOf(INTENT_PROTOCOL_INTENT);
				String customUrl = scheme.substring(customUrlStartIndex, customUrlEndIndex);

				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(customUrl)));
					result = true;
				} catch (ActivityNotFoundException e) {
					// When no app handles the link, the market page opens for the Kakao Talk or
					// Kakao Story package, chosen by whether the scheme contains "kakaolink". The
					// replace calls leave these fixed names unchanged.
					String packageName = "com.kakao.talk";
					if(!scheme.contains("kakaolink")) {
						packageName = "com.kakao.story";
					}
					Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName.replace("package=", "").replace(";end","").replace("scheme=kakaolink;","").replace("scheme=storylink;","")));
					if(market.resolveActivity(getPackageManager()) != null) startActivity(market);
					result = true;
				}
			}
			// 카카오톡 공유 (플러스친구)
			else if(scheme.contains("plusfriend")) {
				try {
					Intent intent = parseBrowsableIntent(scheme);
					startActivity(intent);
					result = true;
				} catch (URISyntaxException ex) {
				} catch (ActivityNotFoundException e) {
					// 설치되지 않은 경우 마켓으로 이동
					int customUrlEndIndex = scheme.indexOf("package=");
					int packageStartIndex = customUrlEndIndex + INTENT_PROTOCOL_INTENT.length();
					int packageEndIndex = scheme.indexOf(INTENT_PROTOCOL_END);
					if (packageEndIndex < 0) {
						packageEndIndex = scheme.length();
					}
					String packageName = scheme.substring(packageStartIndex, packageEndIndex).replace(";end","");

					Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
					if(market.resolveActivity(getPackageManager()) != null) startActivity(market);
					result = true;
				}
			}
			// 네이버 밴드 공유
			else if(scheme.contains("bandapp")) {
				int customUrlStartIndex = INTENT_PROTOCOL_START.length();
				int customUrlEndIndex = scheme.indexOf(INTENT_PROTOCOL_INTENT);
				// A bandapp URL with no "#Intent;" marker returns false, so requestAction goes on
				// to the deep-link branch.
				if(customUrlEndIndex < 0) {
					result = false;
				} else if(scheme.contains("bandapp")) {
					String customUrl = scheme.substring(customUrlStartIndex, customUrlEndIndex);
					try {
						int bandApp = scheme.lastIndexOf("bandapp");
						if(bandApp > 0) {
							customUrl = "bandapp:" + customUrl;
						}
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(customUrl)));
					} catch (ActivityNotFoundException e) {
						Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhn.android.band"));
						if(market.resolveActivity(getPackageManager()) != null) startActivity(market);
					}
					result = true;
				}
			} return result;
		}
	// start mainViewPage View Client class
	private class NugunaClientView extends  WebViewClient {
		private String mRedirectUrl;
		{
			mRedirectUrl="MY URL";

		}

		public void onReceivedSslError(WebView view,
									   final SslErrorHandler handler, SslError error) {
			String message;
			// The four certificate-trust errors share one message and all others get a generic
			// one. The dialog cannot be dismissed without a button, and either button calls
			// handler.cancel(), so the page never loads past the error.
			switch (error.getPrimaryError()) {
				case SslError.SSL_UNTRUSTED:
				case SslError.SSL_EXPIRED:
				case SslError.SSL_IDMISMATCH:
				case SslError.SSL_NOTYETVALID:
					message = getString(R.string.ssl_connection_untrusted);
					break;
				default:
					message = getString(R.string.ssl_error);
			}
			final AlertDialog.Builder alert_confirm = new AlertDialog.Builder(
					WebViewActivity.this);
			alert_confirm.setMessage(message + "\n" + getString(R.string.continue_next)).setCancelable(false).setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					}).setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
			final AlertDialog alert = alert_confirm.create();
			alert.show();
		}

		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);
			// On a load error the main view steps back when it has history; the alert for
			// errorCode is then shown in both cases.
			if(mMainWebView.canGoBack()) {
				mMainWebView.back();
			} else {
				mMainWebView.loadUrl("");
			}
			ShowAlertDialog.showErrorAlert(WebViewActivity.this, errorCode).show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (mProgressBar!=null) {
				mProgressBar.setVisibility(View.GONE);
			}
			mProgressBar.setVisibility(View.GONE);
			// OAuth completion works as in the main view's progress listener. Only other URLs
			// reach the superclass handler.
			if (url.contains("https://m.facebook.com/") && url.contains("dialog/oauth")) {
				if (mPopupWebView != null) {
					mPopupWebView.setVisibility(View.GONE);
					mRootLayout.removeView(mPopupWebView);
					mPopupWebView = null;
				}

				view.loadUrl(mRedirectUrl);
			} else {
				super.onPageFinished(view, url);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			if (mProgressBar!=null) {
				mProgressBar.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return requestAction(url);
		}
	}

	public static final int RESULT_QR_SCANNER = 1001;
	/**
	 * Markers of the intent: URI form, used by shareLink to build and slice share links.
	 */
	public static final String INTENT_PROTOCOL_START = "intent:";
	public static final String INTENT_PROTOCOL_INTENT = "#Intent;";
	public static final String INTENT_PROTOCOL_END = ";end;";
	QRCodeReaderView mQRCodeReaderView;

	/**
	 * On a non-empty decode it shows the text in a toast, stops the camera and hides the scanner
	 * view. Empty or null results leave the scanner running.
	 */
	QRCodeReaderView.OnQRCodeReadListener mQRCodeReadListener = new QRCodeReaderView.OnQRCodeReadListener() {
		@Override
		public void onQRCodeRead(String text, PointF[] points) {
			// Use this method to get the decoded result
			if(text != null && !text.equals("")) {
				Toast.makeText(WebViewActivity.this, text, Toast.LENGTH_SHORT).show();
				mQRCodeReaderView.stopCamera();
				findViewById(R.id.qr_scanner_view).setVisibility(View.GONE);
			}
		}

	};
}
