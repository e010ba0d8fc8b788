/*
 * Android base activity that passes every content view through CcActivityUtils, so a title view
 * can sit above the content, and lets registered back listeners handle a back press before the
 * default action. It also applies app-wide transition animations on start and finish. onCreate
 * must run before any setContentView, back-listener call or view lookup, since the helpers are
 * created there. Lifecycle callbacks pair Flurry sessions with onStart/onStop when CcApplication
 * has an API key, and drive the per-activity loading window. The typed lookups at the end all
 * delegate to a CcViewFinder built on this activity.
 */
package com.zendelio.module.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zendelio.module.app.CcApplication;
import com.zendelio.module.app.CcViewFinder;
import com.zendelio.module.app.CcViewFinderImpl;
import com.zendelio.module.data.obj.CcActivityTransition;
import com.zendelio.module.view.helper.CcLoadingWindow;
import com.flurry.android.FlurryAgent;

public class CcActivity extends Activity implements CcActivityImpl, CcViewFinderImpl {
	/**
	 * Both helpers stay null until onCreate runs, so subclasses must call super.onCreate before
	 * setContentView, addBackListener or any lookup.
	 */
	CcViewFinder mViewFinder;
	CcActivityUtils mActivityUtils;
	/**
	 * Starts false; when true, the three transition overrides below skip
	 * overridePendingTransition.
	 */
	private boolean mIgnoreTransition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewFinder = new CcViewFinder(this);
		mActivityUtils = new CcActivityUtils(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStop makes the same key check, so a session is ended only where one could have been
		// started.
		if (CcApplication.getInstance().hasFlurryApiKey()) {
			FlurryAgent.onStartSession(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (CcApplication.getInstance().hasFlurryApiKey()) {
			FlurryAgent.onEndSession(this);			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These three callbacks reach getInstance only when hasInstance reports a loading window
		// for this activity; the show and hide methods below call getInstance without that check.
		if (CcLoadingWindow.hasInstance(this)) {
			CcLoadingWindow.getInstance(this).resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (CcLoadingWindow.hasInstance(this)) {
			CcLoadingWindow.getInstance(this).pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (CcLoadingWindow.hasInstance(this)) {
			CcLoadingWindow.getInstance(this).destroyInstance();
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * Each overload hands the view to mActivityUtils first. It comes back unchanged, or inside a
	 * wrapper that holds a title set earlier above it.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(mActivityUtils.getContentView(layoutResID));
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(mActivityUtils.getContentView(view));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(mActivityUtils.getContentView(view), params);
	}

	/**
	 * initView runs before getView is read, so setup is done before the root is attached through
	 * the wrapping View overload.
	 */
	@Override
	public void setContentView(CcActivityView activityView) {
		activityView.initView();
		setContentView(activityView.getView());
	}

	/**
	 * The title wraps content that is already set. If none is set yet, the title is held and
	 * applied by the next setContentView. A second call after the content is wrapped throws
	 * CcException.
	 */
	@Override
	public void setContentTitleView(CcActivityView titleActivityView) {
		mActivityUtils.setContentTitleView(titleActivityView);
	}

	@Override
	public void addBackListener(CcBackListener backListener) {
		mActivityUtils.addBackListener(backListener);
	}

	@Override
	public void removeBackListener(CcBackListener backListener) {
		mActivityUtils.removeBackListener(backListener);
	}


	public void showLoadingWindow() {
		CcLoadingWindow.getInstance(this).show();
	}

	public void showLoadingWindow(int loadingId) {
		CcLoadingWindow.getInstance(this).show(loadingId);
	}

	public void hideLoadingWindow() {
		CcLoadingWindow.getInstance(this).hide();
	}

	public void hideLoadingWindow(int loadingId) {
		CcLoadingWindow.getInstance(this).hide(loadingId);
	}

	/**
	 * Listeners get the first say, and the default back action runs only when none of them
	 * consumes the press.
	 */
	@Override
	public void onBackPressed() {
		if (!mActivityUtils.isInteruptedBackPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * Reported on every focus change, whether focus is gained or lost.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		CcApplication.getInstance().setActivityFocusChanged(this);
	}

	/**
	 * overridePendingTransition applies to the start just made, so super must run first. With no
	 * configured transition, the platform default is kept.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		CcActivityTransition transition = CcApplication.getInstance().getStartActivityTransition();
		if ((transition != null) && (!mIgnoreTransition)) {
			overridePendingTransition(transition.enterAnim, transition.exitAnim);
		} 
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		CcActivityTransition transition = CcApplication.getInstance().getStartActivityTransition();
		if ((transition != null) && (!mIgnoreTransition)) {
			overridePendingTransition(transition.enterAnim, transition.exitAnim);
		} 
	}

	/**
	 * The finish transition is looked up separately from the start one, so opening and closing can
	 * animate differently.
	 */
	@Override
	public void finish() {
		super.finish();
		CcActivityTransition transition = CcApplication.getInstance().getFinishActivityTransition();
		if ((transition != null) && (!mIgnoreTransition)) {
			overridePendingTransition(transition.enterAnim, transition.exitAnim);
		}
	}

	/**
	 * Set this before startActivity or finish to suppress the configured animations. The flag
	 * stays until it is set back.
	 */
	public void setIgnoreTransition(boolean ignoreTransition) {
		mIgnoreTransition = ignoreTransition;
	}



	// CcViewFinderImpl implements

	@Override
	public View getView() { return mViewFinder.getView(); }

	/**
	 * Every typed lookup from here down passes the resource id unchanged to the finder built on
	 * this activity in onCreate.
	 */
	@Override
	public View id(int resId) { return mViewFinder.id(resId); }

	@Override
	public TextView tvId(int resId) { return mViewFinder.tvId(resId); }

	@Override
	public EditText etId(int resId) { return mViewFinder.etId(resId); }

	@Override
	public ImageView ivId(int resId) { return mViewFinder.ivId(resId); }

	@Override
	public ImageButton ibId(int resId) { return mViewFinder.ibId(resId); }

	@Override
	public Button btId(int resId) { return mViewFinder.btId(resId); }

	@Override
	public ListView lvId(int resId) { return mViewFinder.lvId(resId); }

	@Override
	public GridView gvId(int resId) { return mViewFinder.gvId(resId); }

	@Override
	public CheckBox cbId(int resId) { return mViewFinder.cbId(resId); }

	@Override
	public RadioButton rbId(int resId) { return mViewFinder.rbId(resId); }

	@Override
	public RadioGroup rgId(int resId) { return mViewFinder.rgId(resId); }

	@Override
	public Spinner spId(int resId) { return mViewFinder.spId(resId); }

	@Override
	public ProgressBar pbId(int resId) { return mViewFinder.pbId(resId); }

	@Override
	public WebView wvId(int resId) { return mViewFinder.wvId(resId); }

	@Override
	public ViewPager vpId(int resId) { return mViewFinder.vpId(resId); }

	@Override
	public ViewGroup vgId(int resId) { return mViewFinder.vgId(resId); }

	@Override
	public ScrollView svId(int resId) { return mViewFinder.svId(resId); }

	@Override
	public LinearLayout llId(int resId) { return mViewFinder.llId(resId); }

	@Override
	public FrameLayout flId(int resId) { return mViewFinder.flId(resId); }

	@Override
	public RelativeLayout rlId(int resId) { return mViewFinder.rlId(resId); }

	@Override
	public GridLayout glId(int resId) { return mViewFinder.glId(resId); }

	@Override
	public TableLayout tlId(int resId) { return mViewFinder.tlId(resId); }

	@Override
	public TableRow trId(int resId) { return mViewFinder.trId(resId); }

}
