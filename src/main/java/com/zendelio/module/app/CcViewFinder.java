/*
 * Looks up child views by resource id under one root view and hands them back already cast to
 * common widget and layout types. The root is fixed at construction: an activity's content view,
 * its whole window decor view, or any given view. Each typed lookup goes through id, so all of
 * them search the same root and return null when no view with that id is found beneath it.
 */
package com.zendelio.module.app;

import android.app.Activity;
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

public class CcViewFinder {
	/**
	 * Root of every search; findViewById looks only at this view and its descendants.
	 */
	private View mView;

	/**
	 * Defaults to searching only the activity's content area.
	 */
	public CcViewFinder(Activity activity) {
		this(activity, true);
	}

	/**
	 * When isOnlyContentView is true the root is the android.R.id.content frame that holds the
	 * layout set by setContentView; false searches the whole decor view, including the window
	 * decoration around the content.
	 */
	public CcViewFinder(Activity activity, boolean isOnlyContentView) {
		mView = isOnlyContentView ? activity.findViewById(android.R.id.content) : activity.getWindow().getDecorView();
	}

	/**
	 * Searches under an arbitrary view, such as an inflated layout or a list row.
	 */
	public CcViewFinder(View v) {
		mView = v;
	}

	public View getView() {
		return mView;
	}

	/**
	 * Every typed helper below calls this, so changing the root or the lookup here changes all of
	 * them.
	 */
	public View id(int id) {
		return mView.findViewById(id);
	}

	public TextView tvId(int id) {
		// A null result from id stays null through the cast, and the instanceof test then returns
		// null too; the other typed helpers follow the same pattern.
		TextView v = (TextView) id(id);
		return (v instanceof TextView ? v : null);
	}

	public EditText etId(int id) {
		EditText v = (EditText) id(id);
		return (v instanceof EditText ? v : null);
	}

	public ImageView ivId(int id) {
		ImageView v = (ImageView) id(id);
		return (v instanceof ImageView ? v : null);
	}

	public ImageButton ibId(int id) {
		ImageButton v = (ImageButton) id(id);
		return (v instanceof ImageButton ? v : null);
	}

	public Button btId(int id) {
		Button v = (Button) id(id);
		return (v instanceof Button ? v : null);
	}

	public ListView lvId(int id) {
		ListView v = (ListView) id(id);
		return (v instanceof ListView ? v : null);
	}

	public GridView gvId(int id) {
		GridView v = (GridView) id(id);
		return (v instanceof GridView ? v : null);
	}

	public CheckBox cbId(int id) {
		CheckBox v = (CheckBox) id(id);
		return (v instanceof CheckBox ? v : null);
	}

	public RadioButton rbId(int id) {
		RadioButton v = (RadioButton) id(id);
		return (v instanceof RadioButton ? v : null);
	}

	public RadioGroup rgId(int id) {
		RadioGroup v = (RadioGroup) id(id);
		return (v instanceof RadioGroup ? v : null);
	}

	public Spinner spId(int id) {
		Spinner v = (Spinner) id(id);
		return (v instanceof Spinner ? v : null);
	}

	public ProgressBar pbId(int id) {
		ProgressBar v = (ProgressBar) id(id);
		return (v instanceof ProgressBar ? v : null);
	}

	public WebView wvId(int id) {
		WebView v = (WebView) id(id);
		return (v instanceof WebView ? v : null);
	}

	public ViewPager vpId(int id) {
		ViewPager v = (ViewPager) id(id);
		return (v instanceof ViewPager ? v : null);
	}

	/**
	 * Matches any ViewGroup, including the layout classes that have their own helpers below.
	 */
	public ViewGroup vgId(int id) {
		ViewGroup v = (ViewGroup) id(id);
		return (v instanceof ViewGroup ? v : null);
	}

	public ScrollView svId(int id) {
		ScrollView v = (ScrollView) id(id);
		return (v instanceof ScrollView ? v : null);
	}

	public LinearLayout llId(int id) {
		LinearLayout v = (LinearLayout) id(id);
		return (v instanceof LinearLayout ? v : null);
	}

	public FrameLayout flId(int id) {
		FrameLayout v = (FrameLayout) id(id);
		return (v instanceof FrameLayout ? v : null);
	}

	public RelativeLayout rlId(int id) {
		RelativeLayout v = (RelativeLayout) id(id);
		return (v instanceof RelativeLayout ? v : null);
	}

	public GridLayout glId(int id) {
		GridLayout v = (GridLayout) id(id);
		return (v instanceof GridLayout ? v : null);
	}

	public TableLayout tlId(int id) {
		TableLayout v = (TableLayout) id(id);
		return (v instanceof TableLayout ? v : null);
	}

	public TableRow trId(int id) {
		TableRow v = (TableRow) id(id);
		return (v instanceof TableRow ? v : null);
	}
}
