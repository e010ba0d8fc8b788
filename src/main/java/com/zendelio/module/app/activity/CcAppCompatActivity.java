/*
 * Base activity that creates a view finder and an activity helper in onCreate. It forwards every
 * typed view lookup to the finder and passes each setContentView call through the helper before
 * installing the result. Lifecycle callbacks open and close a Flurry session only when the
 * application reports an API key. They also resume, pause or destroy this activity's loading
 * window, but only if one already exists. Fragments are added and found by their class simple name
 * used as the tag. Starting another activity and finishing this one apply the application's
 * configured transition unless it has been turned off.
 */
package com.zendelio.module.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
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

public class CcAppCompatActivity extends AppCompatActivity implements 
		CcActivityImpl, CcFragmentActivityImpl, CcViewFinderImpl {

	/**
	 * Created in onCreate, and every view lookup below delegates here, so lookups must not run
	 * before onCreate.
	 */
	CcViewFinder mViewFinder;
	/**
	 * Also created in onCreate; content views, back listeners and back handling all go through it,
	 * so a subclass must call super.onCreate before setContentView.
	 */
	CcActivityUtils mActivityUtils;
	/**
	 * False by default, so configured transitions play until setIgnoreTransition(true) is called.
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
		// onStop uses the same check, so a session is ended only when one was started.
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

		// The hasInstance guard means only an existing loading window is resumed; onPause and
		// onDestroy use the same guard.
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
	
	@Override
    public void setContentView(int layoutResID) {
		// Each overload installs whatever the helper returns for the given layout or view, so the
		// helper decides the final content view.
		super.setContentView(mActivityUtils.getContentView(layoutResID));
    }

	@Override
	public void setContentView(View view) {
		super.setContentView(mActivityUtils.getContentView(view));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {		
		// The layout params are passed unchanged along with the view the helper returns.
		super.setContentView(mActivityUtils.getContentView(view), params);
	}
	
	@Override
	public void setContentView(CcActivityView activityView) {
		// initView is called before getView is read, and the view then goes through
		// setContentView(View) and so through the helper.
		activityView.initView();
		setContentView(activityView.getView());
	}
	
	@Override
	public void setContentTitleView(CcActivityView titleActivityView) {
		mActivityUtils.setContentTitleView(titleActivityView);
	}
	
	@Override
	public void onChildFragmentViewCreated(CcFragment fragment) {
		
	}

	public void addFragment(Fragment f) {
		// Container id 0 adds the fragment without placing it in any view.
		addFragment(0, f);
	}
	
	public void addFragment(int fragmentLayoutResId, Fragment f) {
		addFragment(fragmentLayoutResId, f, false);
	}
	
	public void addFragment(Fragment f, boolean executePendingTransactions) {
		addFragment(0, f, executePendingTransactions);
	}
	
	public void addFragment(int fragmentLayoutResId, Fragment f, boolean executePendingTransactions) {
		// The tag is the fragment's class simple name, which the lookup methods match against.
		// commit is asynchronous, so unless executePendingTransactions is true the fragment may
		// not be findable right after this call.
		getSupportFragmentManager()
			.beginTransaction()
			.add(fragmentLayoutResId, f, getFragmentName(f)).commit();
		
		if (executePendingTransactions) {
			getSupportFragmentManager().executePendingTransactions();
		}
	}
	
	String getFragmentName(Fragment f) {
		// A null entry gets an empty name, so the lookups below can compare names without a null
		// check.
		return f != null ? f.getClass().getSimpleName() : "";
	}

	public <E extends CcFragment> E getChildFragment(Class<E> fragmentClass) {
		// Returns the first match in fragment manager order, or null when there is none; with two
		// instances of one class, the earlier one is returned.
		ArrayList<E> list = getChildFragments(fragmentClass);
		return list.size() > 0 ? list.get(0) : null;
	}
	
	public <E extends CcFragment> ArrayList<E> getChildFragments(Class<E> fragmentClass) {
		
		ArrayList<E> list = new ArrayList<E>();
		// Only fragments held directly by this activity's support fragment manager are searched,
		// not fragments nested inside them.
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		for (Fragment f : CcArrayUtils.foreach(fragmentList)) {
			// The comparison uses simple names, not Class objects.
			if (getFragmentName(f).equals(fragmentClass.getSimpleName())) {
				list.add((E) f);	// 자식 Fragment와 일치하면 모아서 찾아 배열로 전달합니다.
			} 
		} return list; // fragmentClass와 일치하는 모든 Fragments 반환.
	}
	
	/**
	 * Depth-first search: each top-level fragment is checked by name, and a non-matching
	 * CcFragment searches its own children before the next sibling is tried.
	 */
	public <E extends CcFragment> E getNestedChildFragment(Class<E> fragmentClass) {

		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		for (Fragment f : CcArrayUtils.foreach(fragmentList)) {
			if (getFragmentName(f).equals(fragmentClass.getSimpleName())) {
				return (E) f; // fragmentClass와 일치하면 바로 반환.
			} else if (f instanceof CcFragment) {
				CcFragment childFragment = (CcFragment) f;
				E targetFragment = childFragment.getNestedChildFragment(fragmentClass);
				if (targetFragment != null) {
					return targetFragment; // 자식의 fragmentClass가 있는 지 중첩하여 재귀 호출해 가져온다.
				}
			}
		} return null; // Name이 없는 경우 Null을 반환합니다.
	}
	
	public void printFragmentNode() {
		// Logs a JSON object keyed by this activity's simple name, whose value is the fragment
		// tree, e.g. {"MainActivity":{"ListFragment":""}}.
		CcJsonSelector currentNode = new CcJsonSelector("{}");
		currentNode.getEditor().put(getClass().getSimpleName(), getChildFragmentNode());
		CcLog.printJson(currentNode.toString());
	}
	
	public CcJsonSelector getChildFragmentNode() {

		// Each CcFragment becomes a key named after its class, with its own child node as the
		// value, or an empty string when that node is empty. Fragments that are not CcFragment are
		// left out.
		CcJsonSelector childNodes = new CcJsonSelector("{}");
		CcJsonEditor childEditor = childNodes.getEditor();
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		for (Fragment f : CcArrayUtils.foreach(fragmentList)) {
			if (f instanceof CcFragment) {
				CcFragment ccFragment = (CcFragment) f;
				CcJsonSelector childNode = ccFragment.getChildFragmentNode();
				if (!childNode.isEmpty()) {
					childEditor.put(String.format("%s", getFragmentName(f)), childNode);
				} else {
					childEditor.put(String.format("%s", getFragmentName(f)), "");
				}
			}
		} return childNodes;
	}
	
	public void showDialog(DialogFragment f) {
		// The tag is the class simple name, the same as in addFragment.
		f.show(getSupportFragmentManager(), getFragmentName(f));
	}
	
	/**
	 * Empty hooks that a subclass can override to adjust a dialog fragment's builder or dialog.
	 */
	public void onCreateDialog(CcDialogFragmentImpl dialogFragment, AlertDialog.Builder builder) {
		
	}

	public void onCreateDialog(CcDialogFragmentImpl dialogFragment, CcDialog dialog) {
		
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
		// Unlike the lifecycle callbacks, these methods call getInstance directly, with no
		// hasInstance check.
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
	
	@Override
	public void onBackPressed() {
		// The default back action runs only when the helper does not report the press as
		// intercepted.
		if (!mActivityUtils.isInteruptedBackPressed()) {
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
	
	@Override
    public void startActivity(Intent intent) {
    	// overridePendingTransition is called right after the start call so that it applies to
    	// this launch; a null transition keeps the system default.
    	super.startActivity(intent);
    	CcActivityTransition transition = CcApplication.getInstance().getStartActivityTransition();
    	if (transition != null && !mIgnoreTransition) {
    		overridePendingTransition(transition.enterAnim, transition.exitAnim);
    	}
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
    	super.startActivityForResult(intent, requestCode);
    	CcActivityTransition transition = CcApplication.getInstance().getStartActivityTransition();
    	if (transition != null && !mIgnoreTransition) {
    		overridePendingTransition(transition.enterAnim, transition.exitAnim);
    	} 
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the application's finish transition, applied right after super.finish in the same
        // way.
        CcActivityTransition transition = CcApplication.getInstance().getFinishActivityTransition();
        if (transition != null && !mIgnoreTransition) {
    		overridePendingTransition(transition.enterAnim, transition.exitAnim);
        } 
    }
    
    /**
     * getStartActivityTransition()이나 getFinishActivityTransition()의 반환 값이 
     * null이 아닌 경우에 재생되는 트랜지션을 무시할지 설정합니다.
     */
    public void setIgnoreTransition(boolean ignoreTransition) {
    	mIgnoreTransition = ignoreTransition;
    }

	@Override
	public View getView() {
		// Each lookup below returns the view finder's result for the given id, typed as the
		// method's return.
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
