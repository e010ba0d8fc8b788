/*
 * A RecyclerView holder that inflates a layout resource and forwards every view lookup to a
 * CcViewFinder built over the inflated item view. Each typed accessor calls the finder method of
 * the same name; a subclass can override them to add caching.
 */
package com.zendelio.module.list.recyclerview.adapter.holder;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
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

public class CcViewHolder extends RecyclerView.ViewHolder {
	CcViewFinder	mViewFinder;

	//=========================================================================
	public CcViewHolder(int resId, ViewGroup parent) {
		// Inflated with the application context; passing the parent with false gives it layout
		// params without attaching, because RecyclerView adds the item view itself.
		super(LayoutInflater.from(CcApplication.getInstance()).
				inflate(resId, parent, false));

		// Created after super, so itemView is already set when the finder wraps it.
		mViewFinder	= new CcViewFinder(itemView);
	}

	//=========================================================================
	public View getView() {
		return mViewFinder.getView();
	}

	//=========================================================================
	public View id(int resId) {
		// Here every call goes to the finder; CcBindViewHolder overrides this and the typed
		// accessors to cache results, and it still reaches the finder through super.id.
		return mViewFinder.id(resId);
	}

	/**
	 * The typed accessors return whatever the finder's matching method returns, cast to the named
	 * widget class.
	 */
	public TextView tvId(int resId) {
		return mViewFinder.tvId(resId);
	}

	public EditText etId(int resId) {
		return mViewFinder.etId(resId);
	}

	public ImageView ivId(int resId) {
		return mViewFinder.ivId(resId);
	}

	public ImageButton ibId(int resId) {
		return mViewFinder.ibId(resId);
	}

	public Button btId(int resId) {
		return mViewFinder.btId(resId);
	}

	public ListView lvId(int resId) {
		return mViewFinder.lvId(resId);
	}

	public GridView gvId(int resId) {
		return mViewFinder.gvId(resId);
	}

	public CheckBox cbId(int resId) {
		return mViewFinder.cbId(resId);
	}

	public RadioButton rbId(int resId) {
		return mViewFinder.rbId(resId);
	}

	public RadioGroup rgId(int resId) {
		return mViewFinder.rgId(resId);
	}

	public Spinner spId(int resId) {
		return mViewFinder.spId(resId);
	}

	public ProgressBar pbId(int resId) {
		return mViewFinder.pbId(resId);
	}

	public WebView wvId(int resId) {
		return mViewFinder.wvId(resId);
	}

	public ViewPager vpId(int resId) {
		return mViewFinder.vpId(resId);
	}

	public ViewGroup vgId(int resId) {
		return mViewFinder.vgId(resId);
	}

	public ScrollView svId(int resId) {
		return mViewFinder.svId(resId);
	}

	public LinearLayout llId(int resId) {
		return mViewFinder.llId(resId);
	}

	public FrameLayout flId(int resId) {
		return mViewFinder.flId(resId);
	}

	public RelativeLayout rlId(int resId) {
		return mViewFinder.rlId(resId);
	}

	public GridLayout glId(int resId) {
		return mViewFinder.glId(resId);
	}

	public TableLayout tlId(int resId) {
		return mViewFinder.tlId(resId);
	}

	public TableRow trId(int resId) {
		return mViewFinder.trId(resId);
	}
}
