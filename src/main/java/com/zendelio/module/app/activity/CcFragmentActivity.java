/*
 * Base FragmentActivity that adds shared app behaviour to the lifecycle and hands most of its work
 * to two helpers built in onCreate: a CcViewFinder for typed view lookups, and a CcActivityUtils
 * that wraps content views, holds back listeners and decides whether a back press is consumed.
 * Flurry sessions start and end with the activity when the application has an API key. Resume,
 * pause and destroy reach the per-activity CcLoadingWindow only if one already exists. Fragments
 * and dialogs are tagged with their simple class name, and the lookups, the nested search and the
 * JSON logging tree all match on that name. Starting and finishing activities applies the
 * application-wide transition animations unless they are switched off.
 */
package com.zendelio.module.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.zendelio.module.app.CcDialog;
import com.zendelio.module.app.CcLog;
import com.zendelio.module.app.CcViewFinder;
import com.zendelio.module.app.CcViewFinderImpl;
import com.zendelio.module.app.fragment.CcDialogFragmentImpl;
import com.zendelio.module.app.fragment.CcFragment;
import com.zendelio.module.data.obj.CcActivityTransition;
import com.zendelio.module.manager.CcJsonEditor;
import com.zendelio.module.manager.CcJsonSelector;
import com.zendelio.module.util.CcArrayUtils;
import com.zendelio.module.view.helper.CcLoadingWindow;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class CcFragmentActivity extends FragmentActivity implements CcActivityImpl, CcFragmentActivityImpl, CcViewFinderImpl {

	/**
	 * Created in onCreate, and every typed lookup method below forwards to it, so those methods
	 * throw a NullPointerException if called before super.onCreate has run.
	 */
	CcViewFinder mViewFinder;
	/**
	 * Also created in onCreate, and used by the setContentView overloads, the back listener
	 * methods and onBackPressed, so subclasses must call super.onCreate before setting content.
	 */
	CcActivityUtils mActivityUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mViewFinder = new CcViewFinder(this);
		mActivityUtils = new CcActivityUtils(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Opens a session only when the application reports a Flurry key, and onStop tests the
		// same condition, so start and end calls stay paired.
		if(CcApplication.getInstance().hasFlurryApiKey()) {
			FlurryAgent.onStartSession(this);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if(CcApplication.getInstance().hasFlurryApiKey()) {
			FlurryAgent.onEndSession(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Only an activity that already has a loading window forwards the resume to it; the same
		// hasInstance guard is used for pause and destroy.
		if(CcLoadingWindow.hasInstance(this)) {
			CcLoadingWindow.getInstance(this).resume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if(CcLoadingWindow.hasInstance(this)) {
			CcLoadingWindow.getInstance(this).pause();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases this activity's loading window after the framework's own teardown, if one was
		// obtained earlier through showLoadingWindow or hideLoadingWindow.
		if(CcLoadingWindow.hasInstance(this)) {
			CcLoadingWindow.getInstance(this).destroyInstance();
		}
	}

	@Override
	public Context getContext() {
		return this;
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Each setContentView overload passes its layout or view through
		// CcActivityUtils.getContentView before the framework sees it. The installed root is
		// therefore whatever that helper returns, which need not be the given layout itself.
		super.setContentView(mActivityUtils.getContentView(layoutResID));
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(mActivityUtils.getContentView(view));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// The layout params go to the framework unchanged, together with the wrapped view.
		super.setContentView(mActivityUtils.getContentView(view), params);
	}

	@Override
	public void setContentView(CcActivityView activityView) {
		// initView must run before getView so that the CcActivityView has built its view, which is
		// then installed through the wrapping setContentView(View) overload.
		activityView.initView();
		setContentView(activityView.getView());
	}
	
	@Override
	public void setContentTitleView(CcActivityView titleActivityView) {
		// Where the title view is placed is decided by CcActivityUtils.
		mActivityUtils.setContentTitleView(titleActivityView);
	}
	
	
	// Fragment Utils =============================================================
	
	@Override
	public void onChildFragmentViewCreated(CcFragment fragment) {}
	
	/**
	 * Container id 0 adds the fragment without placing its view in any layout container.
	 */
	public void addFragment(Fragment f) {
		addFragment(0, f);
	}
	
	public void addFragment(int fragmentLayoutResId, Fragment f) {
		addFragment(fragmentLayoutResId, f, false);
	}
	
	public void addFragment(Fragment f, boolean executePendingTransactions) {
		addFragment(0, f, executePendingTransactions);
	}
	
	/**
	 * The tag is the fragment's simple class name. commit only schedules the transaction, so pass
	 * executePendingTransactions as true when getChildFragment or the logging tree must see the
	 * fragment right after this call.
	 */
	public void addFragment(int fragmentLayoutResId, Fragment f, boolean executePendingTransactions) {
		getSupportFragmentManager().beginTransaction().add(fragmentLayoutResId, f, getFragmentName(f)).commit();
		if(executePendingTransactions)
			getSupportFragmentManager().executePendingTransactions();
	}
	
	/**
	 * A null fragment yields an empty string, so callers can compare with equals without a null
	 * check. Matching uses simple names, not class identity: a fragment of class a.Foo matches a
	 * request for b.Foo.
	 */
	String getFragmentName(Fragment f) {
		return (f != null) ? f.getClass().getSimpleName() : "";
	}
	
	/**
	 * Returns the first match in the order the fragment manager lists its fragments, or null when
	 * nothing matches.
	 */
	public <E extends CcFragment> E getChildFragment(Class<E> fragmentClass) {
		ArrayList<E> list = getChildFragments(fragmentClass);
		if(list.size() > 0) {
			return list.get(0);
		}
		else {
			return null;
		}
	}
	
	public <E extends CcFragment> ArrayList<E> getChildFragments(Class<E> fragmentClass) {
		ArrayList<E> list = new ArrayList<E>();
		// Only fragments held directly by this activity's support FragmentManager are scanned. The
		// comparison uses the fragment's runtime class name, not its tag, and the cast to E is
		// unchecked.
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		for(Fragment f : CcArrayUtils.foreach(fragmentList)) {
			if(getFragmentName(f).equals(fragmentClass.getSimpleName())) {
				list.add((E) f);
			}
		}
		return list;
	}
	
	/**
	 * Depth-first search. Each top-level fragment is first compared by simple name; if it doesn't
	 * match and is a CcFragment, its own nested search runs. The first non-null result ends the
	 * loop, so a match inside an earlier fragment's subtree wins over a later top-level match.
	 */
	public <E extends CcFragment> E getNestedChildFragment(Class<E> fragmentClass) {
		E ncf = null;
		
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		for(Fragment f : CcArrayUtils.foreach(fragmentList)) {
			if(getFragmentName(f).equals(fragmentClass.getSimpleName())) {
				ncf = (E) f;
				break;
			}
			else if(f instanceof CcFragment) {
				CcFragment cf = (CcFragment) f;
				ncf = cf.getNestedChildFragment(fragmentClass);
				if(ncf != null) {
					break;
				}
			}
		}
		
		return ncf;
	}
	
	
	// Logging =============================================================
	
	public void printFragmentNode() {
		// Wraps the fragment tree in a JSON object keyed by this activity's simple class name,
		// then logs it through CcLog.printJson.
		CcJsonSelector currentNode = new CcJsonSelector("{}");
		
		currentNode.getEditor().put(this.getClass().getSimpleName(), getChildFragmentNode());
		
		CcLog.printJson(currentNode.toString());
	}
	
	/**
	 * Each CcFragment becomes a key, its simple class name, and its value is its own child tree,
	 * or an empty string when that tree is empty, e.g. {"HomeFragment":{"ListFragment":""}}.
	 * Fragments that are not CcFragment instances are left out.
	 */
	public CcJsonSelector getChildFragmentNode() {
		CcJsonSelector childNodes = new CcJsonSelector("{}");
		
		CcJsonEditor childEditor = childNodes.getEditor();
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		for(Fragment f : CcArrayUtils.foreach(fragmentList)) {
			if(f instanceof CcFragment) {
				CcFragment ccf = (CcFragment) f;
				CcJsonSelector childNode = ccf.getChildFragmentNode();
				if(!childNode.isEmpty()) {
					childEditor.put(String.format("%s", getFragmentName(f)), childNode);
				}
				else {
					childEditor.put(String.format("%s", getFragmentName(f)), "");
				}
			}
		}
		
		return childNodes;
	}
	
	
	// Dialog Fragment Utils =============================================================
	
	public void showDialog(DialogFragment f) {
		// The dialog is tagged with its simple class name, the same scheme addFragment uses, so
		// getChildFragments can find it by class.
		f.show(getSupportFragmentManager(), getFragmentName(f));
	}

	/**
	 * Both onCreateDialog hooks are empty here; subclasses override them to adjust the builder or
	 * dialog handed over with the CcDialogFragmentImpl.
	 */
	public void onCreateDialog(CcDialogFragmentImpl dialogFragment, AlertDialog.Builder builder) {}
	public void onCreateDialog(CcDialogFragmentImpl dialogFragment, CcDialog dialog) {}
	
	
	// Event Handling =============================================================
	
	@Override
	public void addBackListener(CcBackListener backListener) {
		// Back listeners live in CcActivityUtils, the same object onBackPressed asks whether a
		// press was intercepted.
		mActivityUtils.addBackListener(backListener);
	}
	
	@Override
	public void removeBackListener(CcBackListener backListener) {
		mActivityUtils.removeBackListener(backListener);
	}
	
	// Loading Window =============================================================
	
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

	
	// Overridden Functions =============================================================
	
	@Override
	public void onBackPressed() {
		// The framework's default back handling runs only when CcActivityUtils does not report the
		// press as intercepted.
		if(!mActivityUtils.isInteruptedBackPressed()) {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Reports this activity to the application on every focus change, whether focus was gained
		// or lost.
		CcApplication.getInstance().setActivityFocusChanged(this);
	}
	
	/**
	 * When true, starting activities and finishing skip the application-wide animations; the flag
	 * stays set until setIgnoreTransition changes it.
	 */
	private boolean mIgnoreTransition;
	
	@Override
	public void startActivity(Intent intent) {
		// overridePendingTransition only affects the transition when called right after the start
		// call, so it must stay after super. A null transition from the application leaves the
		// default animation.
		super.startActivity(intent);
		
		CcActivityTransition transition = CcApplication.getInstance().getStartActivityTransition();
		if(transition != null && !mIgnoreTransition) {
			overridePendingTransition(transition.enterAnim, transition.exitAnim);
		}
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		
		CcActivityTransition transition = CcApplication.getInstance().getStartActivityTransition();
		if(transition != null && !mIgnoreTransition) {
			overridePendingTransition(transition.enterAnim, transition.exitAnim);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		
		// Finishing uses the application's finish transition, not the start transition.
		CcActivityTransition transition = CcApplication.getInstance().getFinishActivityTransition();
		if(transition != null && !mIgnoreTransition) {
			overridePendingTransition(transition.enterAnim, transition.exitAnim);
		}
	}
	
	public void setIgnoreTransition(boolean ignoreTransition) {
		mIgnoreTransition = ignoreTransition;
	}
	
	
	// ViewFinder =============================================================

	@Override
	public View getView() {
		// Every lookup from here to the end forwards to the CcViewFinder built in onCreate.
		return mViewFinder.getView();
	}

	@Override
	public View id(int resId) {
		return mViewFinder.id(resId);
	}

	@Override
	public TextView tvId(int resId) {
		return mViewFinder.tvId(resId);
	}

	@Override
	public EditText etId(int resId) {
		return mViewFinder.etId(resId);
	}

	@Override
	public ImageView ivId(int resId) {
		return mViewFinder.ivId(resId);
	}

	@Override
	public ImageButton ibId(int resId) {
		return mViewFinder.ibId(resId);
	}

	@Override
	public Button btId(int resId) {
		return mViewFinder.btId(resId);
	}

	@Override
	public ListView lvId(int resId) {
		return mViewFinder.lvId(resId);
	}

	@Override
	public GridView gvId(int resId) {
		return mViewFinder.gvId(resId);
	}

	@Override
	public CheckBox cbId(int resId) {
		return mViewFinder.cbId(resId);
	}

	@Override
	public RadioButton rbId(int resId) {
		return mViewFinder.rbId(resId);
	}

	@Override
	public RadioGroup rgId(int resId) {
		return mViewFinder.rgId(resId);
	}

	@Override
	public Spinner spId(int resId) {
		return mViewFinder.spId(resId);
	}

	@Override
	public ProgressBar pbId(int resId) {
		return mViewFinder.pbId(resId);
	}

	@Override
	public WebView wvId(int resId) {
		return mViewFinder.wvId(resId);
	}

	@Override
	public ViewPager vpId(int resId) {
		return mViewFinder.vpId(resId);
	}

	@Override
	public ViewGroup vgId(int resId) {
		return mViewFinder.vgId(resId);
	}

	@Override
	public ScrollView svId(int resId) {
		return mViewFinder.svId(resId);
	}
	
	@Override
	public LinearLayout llId(int resId) {
		return mViewFinder.llId(resId);
	}

	@Override
	public FrameLayout flId(int resId) {
		return mViewFinder.flId(resId);
	}

	@Override
	public RelativeLayout rlId(int resId) {
		return mViewFinder.rlId(resId);
	}

	@Override
	public GridLayout glId(int resId) {
		return mViewFinder.glId(resId);
	}

	@Override
	public TableLayout tlId(int resId) {
		return mViewFinder.tlId(resId);
	}

	@Override
	public TableRow trId(int resId) {
		return mViewFinder.trId(resId);
	}
}
