/*
 * View holder that fills views with per-position string values from a CcHolderItem and looks each
 * view up by a string key. A key on its own is turned into a view id by resource name in the
 * application package, and found views are cached by key so later binds skip the search. Text goes
 * into TextView subclasses and image values go to the adapter's image loader. Any other view gets
 * its background from a loaded bitmap. The typed accessors inherited from CcViewHolder are routed
 * through the same cache.
 */
package com.zendelio.module.list.listview.adapter.holder;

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
import com.zendelio.module.list.listview.adapter.CcAdapter;
import com.zendelio.module.net.volley.CcVolleyRequestListener;
import com.zendelio.module.util.CcCompatUtils;
import com.zendelio.module.util.CcImageUtils;

import java.util.HashMap;

public class CcBindViewHolder extends CcViewHolder {
	public interface CcHolderItem {
		String getValue(int position, String key);
	}

	/**
	 * Caches looked-up views by key; id() uses the decimal id as its key, so a view bound by name
	 * and also fetched by id is stored twice.
	 */
	HashMap<String, View> mViewHolder;
	CcAdapter mAdapter;
	CcHolderItem mHolderItem;

	/**
	 * The adapter supplies the image loader for image and background binds, and the holder item
	 * supplies every bound value.
	 */
	public CcBindViewHolder(CcAdapter adapter, int resource, CcHolderItem holderItem) {
		super(resource);
		mAdapter = adapter;
		mHolderItem = holderItem;
		mViewHolder = new HashMap<String, View>();
	}

	private View getView(String key, int id) {
		View view = mViewHolder.get(key);
		if( view == null ){
			// A view that is not found is stored as null, so it is searched for again and logged
			// on each later call.
			view = super.id(id);
			mViewHolder.put(key, view);
		}

		if( view == null ){
			CcLog.d("bind view not found");
		}

		return view;
	}

	private int getViewId(String key) {
		Context context = CcApplication.getInstance();
		// The key must match an id resource name; for example, a key of title finds R.id.title.
		int id = context.getResources().getIdentifier(key, "id", context.getPackageName());
		return id;
	}

	/**
	 * The key is resolved to an id on every call, since only the view, not the id, is cached.
	 */
	public void bind(int position, String key) {
		bind(position, key, getViewId(key));
	}

	// view 타입에 따라 text, image, background로 구분하여 처리
	public void bind(int position, String key, int id) {
		View view = getView(key, id);
		// Order matters: Button and EditText extend TextView and are bound as text, and
		// ImageButton extends ImageView and is bound as an image.
		if(view != null && view instanceof TextView) {
			bindText(position, key, (TextView)view);
		} else if(view != null && view instanceof ImageView) {
			bindImage(position, key, (ImageView)view);
		} else if(view != null) {
			bindBackground(position, key, view);
		}
	}

	public void bindText(int position, String key) {
		bindText(position, key, getViewId(key));
	}

	public void bindText(int position, String key, int id) {
		View view = getView(key, id);
		if(view != null && view instanceof TextView) {
			bindText(position, key, (TextView)view);
		}
	}

	void bindText(int position, String key, TextView view) {
		String value = mHolderItem.getValue(position, key);
		view.setText(value);
	}


	public void bindImage(int position, String key) {
		bindImage(position, key, getViewId(key));
	}

	public void bindImage(int position, String key, int id) {
		View view = getView(key, id);
		if(view != null && view instanceof ImageView) {
			bindImage(position, key, (ImageView)view);
		}
	}

	void bindImage(int position, String key, ImageView view) {
		String value = mHolderItem.getValue(position, key);
		// The adapter's shared loader is created on first use here, which also lets its scroll
		// handling pause image loads.
		mAdapter.getImageLoader().request(value, view);
	}

	public void bindBackground(int position, String key) {
		bindBackground(position, key, getViewId(key));
	}

	public void bindBackground(int position, String key, int id) {
		View view = getView(key, id);
		if(view != null) {
			bindBackground(position, key, view);
		}
	}

	void bindBackground(int position, String key, final View view) {
		// 기존 background 제거 후 이미지 수신시 설정
		CcCompatUtils.setBackground(view, null);
		final String value = mHolderItem.getValue(position, key);
		// The tag holds the last value asked for, so a late answer for a recycled view is dropped.
		view.setTag(R.id.cc_request_url, value);
		mAdapter.getImageLoader().request(value, new CcVolleyRequestListener<Bitmap>(){
			@Override
			public void onResponse(Bitmap bitmap) {
				if (view.getTag(R.id.cc_request_url) == value)
					CcCompatUtils.setBackground(view, CcImageUtils.bitmapToDrawable(bitmap));
			}
		});
	}

	// id를 key로 view를 캐시하여 반환한다
	@Override
	public View id(int id) {
		// Goes through the keyed cache with the id's decimal string, so repeated lookups of the
		// same id skip the view search.
		return getView("" + id, id);
	}

	@Override
	public TextView tvId(int id) { return (TextView)id(id);}

	@Override
	public EditText etId(int id) { return (EditText)id(id);}

	@Override
	public ImageView ivId(int id) { return (ImageView)id(id);}

	@Override
	public ImageButton ibId(int id) { return (ImageButton)id(id);}

	@Override
	public Button btId(int id) { return (Button)id(id);}

	@Override
	public ListView lvId(int id) { return (ListView)id(id);}

	@Override
	public GridView gvId(int id) { return (GridView)id(id);}

	@Override
	public CheckBox cbId(int id) { return (CheckBox)id(id);}

	@Override
	public RadioButton rbId(int id) { return (RadioButton)id(id);}

	@Override
	public RadioGroup rgId(int id) { return (RadioGroup)id(id);}

	@Override
	public Spinner spId(int id) { return (Spinner)id(id);}

	@Override
	public ProgressBar pbId(int id) { return (ProgressBar)id(id);}

	@Override
	public WebView wvId(int id) { return (WebView)id(id);}

	@Override
	public ViewPager vpId(int id) { return (ViewPager) id(id);}

	@Override
	public ViewGroup vgId(int id) { return (ViewGroup)id(id);}

	@Override
	public ScrollView svId(int id) { return (ScrollView)id(id);}

	@Override
	public LinearLayout llId(int id) { return (LinearLayout)id(id);}

	@Override
	public FrameLayout flId(int id) { return (FrameLayout)id(id);}

	@Override
	public RelativeLayout rlId(int id) { return (RelativeLayout)id(id);}

	@Override
	public GridLayout glId(int id) { return (GridLayout)id(id);}

	@Override
	public TableLayout tlId(int id) { return (TableLayout)id(id);}

	@Override
	public TableRow trId(int id) { return (TableRow)id(id);}
}
