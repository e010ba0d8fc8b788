/*
 * Base row holder that inflates a layout once and answers view lookups through a CcViewFinder
 * wrapped around the layout's root. Every typed accessor hands the lookup to the finder, and
 * subclasses may override them to add caching, as the bind holders do. CcAdapter tags the root
 * returned by getView with the holder so that recycled rows can reuse it.
 */
package com.zendelio.module.list.listview.adapter.holder;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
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

public abstract class CcViewHolder {

	CcViewFinder mViewFinder;

	public CcViewHolder(int resource) {
		// With no parent, the root's layout attributes are not applied, and views take the
		// application's theme rather than an activity's.
		View v = LayoutInflater.from(CcApplication.getInstance()).inflate(resource, null);
		mViewFinder = new CcViewFinder(v);
	}

	public View getView() {
		// Returns the root inflated in the constructor, which is the view placed in the list and
		// tagged by CcAdapter.
		return mViewFinder.getView();
	}

	// default
	public View id(int id) {
		// Overriding this alone does not reroute the typed accessors here, which call the finder
		// directly.
		return mViewFinder.id(id);
	}

	public TextView tvId(int id) {
		return mViewFinder.tvId(id);
	}

	public EditText etId(int id) {
		return mViewFinder.etId(id);
	}

	public ImageView ivId(int id) {
		return mViewFinder.ivId(id);
	}

	public ImageButton ibId(int id) {
		return mViewFinder.ibId(id);
	}

	public Button btId(int id) {
		return mViewFinder.btId(id);
	}

	public ListView lvId(int id) {
		return mViewFinder.lvId(id);
	}

	public GridView gvId(int id) {
		return mViewFinder.gvId(id);
	}

	public CheckBox cbId(int id) {
		return mViewFinder.cbId(id);
	}

	public RadioButton rbId(int id) {
		return mViewFinder.rbId(id);
	}

	public RadioGroup rgId(int id) {
		return mViewFinder.rgId(id);
	}

	public Spinner spId(int id) {
		return mViewFinder.spId(id);
	}

	public ProgressBar pbId(int id) {
		return mViewFinder.pbId(id);
	}

	public WebView wvId(int id) {
		return mViewFinder.wvId(id);
	}

	public ViewPager vpId(int id) {
		return mViewFinder.vpId(id);
	}

	public ViewGroup vgId(int id) {
		return mViewFinder.vgId(id);
	}
	public ScrollView svId(int id) {
		return mViewFinder.svId(id);
	}

	public LinearLayout llId(int id) {
		return mViewFinder.llId(id);
	}

	public FrameLayout flId(int id) {
		return mViewFinder.flId(id);
	}

	public RelativeLayout rlId(int id) {
		return mViewFinder.rlId(id);
	}

	public GridLayout glId(int id) {
		return mViewFinder.glId(id);
	}

	public TableLayout tlId(int id) {
		return mViewFinder.tlId(id);
	}

	public TableRow trId(int id) {
		return mViewFinder.trId(id);
	}
}
