/*
 * Base for a screen's view. The constructor inflates the layout named by getLayoutResId with the
 * activity's context and wraps the root in a CcViewFinder, which serves the typed lookups.
 * Subclasses supply initView and the two populateView forms.
 * CcActivity.setContentView(CcActivityView) calls initView before reading getView. The
 * populateView forms take a CcActivityModel plus an optional code, mirroring the model's populate
 * listener. Title views are recorded here and forwarded to the activity.
 */
package com.zendelio.module.app.activity;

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

import com.zendelio.module.app.CcViewFinder;
import com.zendelio.module.app.CcViewFinderImpl;
import com.zendelio.module.util.CcViewUtils;

public abstract class CcActivityView<E extends CcActivityImpl> implements CcViewFinderImpl {
	CcViewFinder mViewFinder;
	/**
	 * Raw type, so any CcActivityView can serve as the title. It only records what
	 * setContentTitleView last received.
	 */
	CcActivityView mTitleActivityView;
	E mActivity;

	public abstract int getLayoutResId ();
	public abstract void initView ();
	public abstract void populateView (CcActivityModel activityModel);
	public abstract void populateView (CcActivityModel activityModel, int populateCode);

	/**
	 * getLayoutResId is called from this constructor before subclass field initializers run, so
	 * its result must not depend on subclass instance fields.
	 */
	public CcActivityView(E e) {
		mActivity = e;
		mViewFinder = new CcViewFinder(CcViewUtils.inflate(e.getContext(), getLayoutResId()));
	}

	public E getActivity () { return mActivity; }

	@Override
	public View getView() { return mViewFinder.getView(); }

	/**
	 * The title is stored before forwarding, so getContentTitleView returns it even if the
	 * activity throws on a repeated call. With CcActivity, a null title is stored here but changes
	 * nothing on screen.
	 */
	public void setContentTitleView(CcActivityView titleActivityView) {
		mTitleActivityView = titleActivityView;
		mActivity.setContentTitleView(titleActivityView);
	}

	public CcActivityView getContentTitleView() { return mTitleActivityView; }

	// CcViewFinderImpl implements

	@Override
	public View id(int resId) { return mViewFinder.id(resId); }

	/**
	 * Each lookup from here down passes the id unchanged to the finder built on this view's
	 * inflated root.
	 */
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
