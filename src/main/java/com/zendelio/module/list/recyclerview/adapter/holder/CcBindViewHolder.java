/*
 * Binds string values from a CcHolderItem to the views of one inflated RecyclerView item. A view
 * is found either by a resource id or by a name that is turned into an "id" resource at runtime.
 * getView keeps each found view in mViewHolder under a string key, so repeated binds skip the view
 * finder. bind picks the kind of binding from the view's class: text values go straight into the
 * view, while image and background values are treated as urls and passed to the adapter's image
 * loader. The id and typed accessors go through the same cache, keyed by the decimal id.
 */
package com.zendelio.module.list.recyclerview.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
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

import com.zendelio.module.R;
import com.zendelio.module.app.CcApplication;
import com.zendelio.module.app.CcLog;
import com.zendelio.module.list.recyclerview.adapter.CcAdapter;
import com.zendelio.module.net.volley.CcVolleyRequestListener;
import com.zendelio.module.util.CcCompatUtils;
import com.zendelio.module.util.CcImageUtils;

import java.util.HashMap;

public class CcBindViewHolder extends CcViewHolder {
	CcHolderItem	mHolderItem;
	CcAdapter	mAdapter;
	/**
	 * Cache from bind key to view, shared by named binds and by id() lookups, which use the id's
	 * decimal text as their key.
	 */
	HashMap<String,View>	mViewHolder;

	//=========================================================================
	public CcBindViewHolder(CcAdapter adapter, int resId, ViewGroup parent, CcHolderItem item) {
		super(resId, parent);
		mAdapter		= adapter;
		mHolderItem	= item;
		mViewHolder	= new HashMap<>();
	}

	//=========================================================================
	private View getView(String bindId, int resId) {
		// A null result is stored too, but get still returns null for it, so a missing view is
		// looked up again on the next call.
		View	view	= mViewHolder.get(bindId);
		if (view == null) {
			view	= super.id(resId);
			mViewHolder.put(bindId, view);
		}
		if (view == null) {
			CcLog.d("bind view not found");
		}
		return view;
	}

	//=========================================================================
	private int getViewId(String bindId) {
		Context context	= CcApplication.getInstance();
		// Looks the bind name up as an "id" resource in the app's own package; Android returns 0
		// when no resource has that name.
		return context.getResources().getIdentifier(bindId, "id", context.getPackageName());
	}

	//=========================================================================
	public void bind(int position, String bindId) {
		bind(position, bindId, getViewId(bindId));
	}

	//=========================================================================
	public void bind(int position, String bindId, int resId) {
		View	view	= getView(bindId, resId);
		// TextView is tested first, so Button, EditText and CheckBox get text, while ImageButton,
		// an ImageView subclass, gets an image; any other view gets a background.
		if (view != null && view instanceof TextView) {
			bindText(position, bindId, (TextView)view);
		} else if (view != null && view instanceof ImageView) {
			bindImage(position, bindId, (ImageView)view);
		} else if (view != null) {
			bindBackground(position, bindId, view);
		}
	}

	//=========================================================================
	public void bindText(int position, String bindId) {
		bindText(position, bindId, getViewId(bindId));
	}

	//=========================================================================
	public void bindText(int position, String bindId, int resId) {
		View	view	= getView(bindId, resId);
		if (view != null && view instanceof TextView) {
			bindText(position, bindId, (TextView)view);
		}
	}

	//=========================================================================
	void bindText(int position, String bindId, TextView view) {
		// The item's value is shown as is, with no formatting.
		String	text	= mHolderItem.getValue(position, bindId);
		view.setText(text);
	}

	//=========================================================================
	public void bindImage(int position, String bindId) {
		bindImage(position, bindId, getViewId(bindId));
	}

	//=========================================================================
	public void bindImage(int position, String bindId, int resId) {
		View	view	= getView(bindId, resId);
		if (view != null && view instanceof ImageView) {
			bindImage(position, bindId, (ImageView)view);
		}
	}

	//=========================================================================
	void bindImage(int position, String bindId, final ImageView view) {
		// The value is used as a url and handed to the adapter's image loader together with the
		// target view.
		String	url	= mHolderItem.getValue(position, bindId);
		mAdapter.getImageLoader().request(url, view);
	}

	//=========================================================================
	public void bindBackground(int position, String bindId) {
		bindBackground(position, bindId, getViewId(bindId));
	}

	//=========================================================================
	public void bindBackground(int position, String bindId, int resId) {
		View	view	= getView(bindId, resId);
		if (view != null) {
			bindBackground(position, bindId, view);
		}
	}

	//=========================================================================
	void bindBackground(int position, String bindId, final View view) {
		// Recycler View 특징으로 인해 배경화면을 초기화 해 주어야 깜빡임이 없음
		CcCompatUtils.setBackground(view, null);

		// Final so the listener below can compare against the exact string this call stored.
		final String	url		= mHolderItem.getValue(position, bindId);
		// The tag holds the last url asked for, so a late answer for a rebound view is dropped.
		view.setTag(R.id.cc_request_url, url);
		mAdapter.getImageLoader().request(url, new CcVolleyRequestListener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				// The match is by reference, so it holds only for the same string object this call
				// put in the tag.
				if (view.getTag(R.id.cc_request_url) == url)
					CcCompatUtils.setBackground(view, CcImageUtils.bitmapToDrawable(response));
			}
		});
	}

	//=========================================================================
	@Override public View id(int resId) {
		// Example: resId 42 is cached under the key "42", so a later bind with the name "42" would
		// get this same cached view.
		return getView("" + resId, resId);
	}

	@Override public TextView tvId(int resId) {
		// Each typed accessor casts the cached view; a view of another class throws
		// ClassCastException, while a missing view comes back as null.
		return (TextView)id(resId);
	}

	@Override public EditText etId(int resId) {
		return (EditText)id(resId);
	}

	@Override public ImageView ivId(int resId) {
		return (ImageView)id(resId);
	}

	@Override public ImageButton ibId(int resId) {
		return (ImageButton)id(resId);
	}

	@Override public Button btId(int resId) {
		return (Button)id(resId);
	}

	@Override public ListView lvId(int resId) {
		return (ListView)id(resId);
	}

	@Override public GridView gvId(int resId) {
		return (GridView)id(resId);
	}

	@Override public CheckBox cbId(int resId) {
		return (CheckBox)id(resId);
	}

	@Override public RadioButton rbId(int resId) {
		return (RadioButton)id(resId);
	}

	@Override public RadioGroup rgId(int resId) {
		return (RadioGroup)id(resId);
	}

	@Override public Spinner spId(int resId) {
		return (Spinner)id(resId);
	}

	@Override public ProgressBar pbId(int resId) {
		return (ProgressBar)id(resId);
	}

	@Override public WebView wvId(int resId) {
		return (WebView)id(resId);
	}

	@Override public ViewPager vpId(int resId) {
		return (ViewPager)id(resId);
	}

	@Override public ViewGroup vgId(int resId) {
		return (ViewGroup)id(resId);
	}

	@Override public ScrollView svId(int resId) {
		return (ScrollView)id(resId);
	}

	@Override public LinearLayout llId(int resId) {
		return (LinearLayout)id(resId);
	}

	@Override public FrameLayout flId(int resId) {
		return (FrameLayout)id(resId);
	}

	@Override public RelativeLayout rlId(int resId) {
		return (RelativeLayout)id(resId);
	}

	@Override public GridLayout glId(int resId) {
		return (GridLayout)id(resId);
	}

	@Override public TableLayout tlId(int resId) {
		return (TableLayout)id(resId);
	}

	@Override
	public TableRow trId(int resId) {
		return (TableRow)id(resId);
	}

	//=========================================================================
	public interface CcHolderItem {
		/**
		 * Returns the string for the item at a position under a bind name; it is used as text for
		 * TextViews and as an image url for every other view.
		 */
		String	getValue(int position, String bindId);
	}
}
