/*
 * Shows text logs in a draggable overlay window that floats above other apps, with one pager page
 * per log id. getInstance checks the overlay permission and lazily builds the single instance,
 * which inflates the window, wires its listeners and attaches it to the WindowManager right away.
 * add, set and remove edit mPopupLogList, the list PopupLogAdapter reads, and each edit ends in
 * notifyDataSetChanged so the ViewPager and the "id (page/count)" title follow the list. Tapping
 * the title cycles the pager between full, folded and hidden, and dragging it moves the window;
 * the close button drops the current page, or all pages on a long press.
 */
package com.zendelio.module.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendelio.module.R;
import com.zendelio.module.util.CcAppUtils;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("InflateParams")
public class CcPopupLog {
	/**
	 * One log page: its id, the TextView that collects its text, and the ScrollView wrapping that
	 * TextView, which is the object the pager shows for this page.
	 */
	private class PopupLogInfo {
		public String id;
		public TextView textView;
		public ScrollView scrollView;

		public PopupLogInfo(String id, TextView textView) {
			this.id = id;
			this.textView = textView;

			// Built on the outer instance's context, with the TextView added once here, so the
			// same ScrollView is reused each time the pager instantiates this page.
			this.scrollView = new ScrollView(mContext);
			scrollView.addView(textView);
		}
	}

	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	static CcPopupLog mPopupLog;

	Context mContext;
	WindowManager mWindowManager;
	/**
	 * Log pages in pager order, so indices here match ViewPager positions; ids stay unique because
	 * add appends to an existing entry instead of making a second one.
	 */
	ArrayList<PopupLogInfo> mPopupLogList;

	LinearLayout mPopupWindow;
	WindowManager.LayoutParams mWindowParams;
	ViewPager mPager;
	TextView mTitleView;
	PopupLogAdapter mAdapter;
	/**
	 * True when the pager is at the short 20% height and false at 80%; the title tap reads it to
	 * pick the next state.
	 */
	private boolean mIsFoldViewPager;

	/**
	 * Checks the overlay permission through CcAppUtils before anything else, then builds the
	 * instance on the application context so it is not tied to any activity.
	 */
	public static CcPopupLog getInstance() {
		CcAppUtils.validatePermission(Manifest.permission.SYSTEM_ALERT_WINDOW);

		if (mPopupLog == null) {
			mPopupLog = new CcPopupLog(CcApplication.getInstance());
		}
		return mPopupLog;
	}

	private CcPopupLog(Context context) {
		mContext = context;
		mPopupLogList = new ArrayList<PopupLogInfo>();

		// Order matters: initView adds the popup using mWindowManager and mWindowParams, both of
		// which initWindow sets up.
		initWindow();
		initView();
	}

	private void initWindow() {
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// TYPE_PHONE makes the window an overlay above other apps, and FLAG_NOT_FOCUSABLE leaves
		// key input with the window underneath.
		mWindowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// With top-left gravity, x and y are pixel offsets from the screen's top-left corner,
		// which is the frame the drag listener clamps in.
		mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
		mWindowParams.x = 20;
		mWindowParams.y = 20;
	}

	private void initView() {
		// Inflated with a null parent because it becomes a window's root view, hence the
		// InflateParams suppression.
		mPopupWindow = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.cc_popup_log_window, null);

		View closeView = mPopupWindow.findViewById(R.id.close);
		closeView.setOnClickListener(mPopupCloseListener);
		closeView.setOnLongClickListener(mAllPopupCloseListener);

		mTitleView = (TextView) mPopupWindow.findViewById(R.id.title);
		mTitleView.setOnTouchListener(mPopupWindowDragListener);

		mAdapter = new PopupLogAdapter();
		mPager = (ViewPager) mPopupWindow.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(mPopupChangeListener);
		// Gives the pager its unfolded 80% size before the window is first added.
		foldViewPager(false);

		// The popup is attached once here; later changes only alter its visibility or layout, and
		// destroyPopup detaches it.
		mWindowManager.addView(mPopupWindow, mWindowParams);
	}

	void foldViewPager(boolean isFold) {
		DisplayMetrics metrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(metrics);

		ViewGroup.LayoutParams lp = mPager.getLayoutParams();
		// Sizes come from the display, not the popup: on a 1080x1920 screen the pager is 972 wide
		// and 1536 tall unfolded, or 384 folded.
		lp.width = (int) (metrics.widthPixels * 0.9f);
		lp.height = (int) (metrics.heightPixels * (isFold ? 0.2f : 0.8f));
		mPager.setLayoutParams(lp);

		mIsFoldViewPager = isFold;
	}

	private void refreshTitleView() {
		if (mTitleView == null || mPager == null || mAdapter == null) {
			return;
		}

		// Shows the current page's id and 1-based position, e.g. current item 1 of ids a, b, c
		// gives "b (2/3)"; with no pages it reads " (0/0)".
		mTitleView.setText(String.format("%s (%d/%d)", mPopupLogList.size() != 0 ? mPopupLogList.get(mPager.getCurrentItem()).id : "",
				mAdapter.getCount() != 0 ? mPager.getCurrentItem() + 1 : 0, mAdapter.getCount()));
	}

	/**
	 * Handles the title bar: a GestureDetector picks out taps, while the raw touch stream drags
	 * the window, kept within the screen.
	 */
	View.OnTouchListener mPopupWindowDragListener = new View.OnTouchListener() {
		int mViewX;
		int mViewY;
		float mStartX;
		float mStartY;
		// -1 means the drag bounds are not measured yet; the first ACTION_DOWN computes them.
		int mMaxX = -1;
		int mMaxY = -1;

		GestureDetector mDetector;
		GestureDetector.SimpleOnGestureListener mSimpleListener = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Each tap moves one step through hidden, full (80%), folded (20%) and back to
				// hidden.
				if (!mPager.isShown()) {
					mPager.setVisibility(View.VISIBLE);
					foldViewPager(false);
				} else {
					if (!mIsFoldViewPager) {
						foldViewPager(true);
					} else {
						mPager.setVisibility(View.GONE);
					}
				}

				// Folding or hiding changes the window size, so the drag bounds are remeasured
				// after a short delay rather than at once.
				mPager.postDelayed(new Runnable() {
					@Override
					public void run() {
						setMaxPosition();
					}
				}, 100);
				// onTouch ignores this result; it feeds every event to the detector and then
				// handles dragging on its own.
				return false;
			}
		};

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mDetector == null) {
				mDetector = new GestureDetector(mContext, mSimpleListener);
			}
			mDetector.onTouchEvent(event);

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mMaxX == -1) {
					setMaxPosition();
				}

				// Dragging works from raw screen coordinates and the window position saved here,
				// so each move is measured from the press point rather than from the last event.
				mStartX = event.getRawX();
				mStartY = event.getRawY();
				mViewX = mWindowParams.x;
				mViewY = mWindowParams.y;

				// Focus is turned off only while the finger is down; ACTION_UP turns it back on.
				setContentsViewFocusable(false);
				break;
			case MotionEvent.ACTION_UP:
				setContentsViewFocusable(true);
				break;
			case MotionEvent.ACTION_MOVE:
				int moveX = (int) (event.getRawX() - mStartX);
				int moveY = (int) (event.getRawY() - mStartY);

				mWindowParams.x = mViewX + moveX;
				mWindowParams.y = mViewY + moveY;

				// Clamp into [0, max]: with a 1080 px wide screen and a 972 px wide window, mMaxX
				// is 108, so a drag to x=150 settles at 108 and x=-30 at 0.
				if (mWindowParams.x > mMaxX) {
					mWindowParams.x = mMaxX;
				} else if (mWindowParams.x < 0) {
					mWindowParams.x = 0;
				}

				if (mWindowParams.y > mMaxY) {
					mWindowParams.y = mMaxY;
				} else if (mWindowParams.y < 0) {
					mWindowParams.y = 0;
				}

				// updateViewLayout is what actually moves the overlay; changing mWindowParams
				// alone has no effect.
				mWindowManager.updateViewLayout(mPopupWindow, mWindowParams);
				break;
			}

			return true;
		}

		private void setMaxPosition() {
			DisplayMetrics metrics = new DisplayMetrics();
			mWindowManager.getDefaultDisplay().getMetrics(metrics);

			// The bounds depend on the popup's current size, so they are stale after a fold or
			// unfold until this runs again.
			mMaxX = metrics.widthPixels - mPopupWindow.getWidth();
			mMaxY = metrics.heightPixels - mPopupWindow.getHeight();
		}
	};

	/**
	 * Removes only the page being shown, looked up by its id.
	 */
	View.OnClickListener mPopupCloseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The size check avoids indexing an empty list when close is tapped with no pages.
			if (mPopupLogList.size() > 0) {
				remove(mPopupLogList.get(mPager.getCurrentItem()).id);
			}
		}
	};

	/**
	 * A long press on close clears every page and hides the window.
	 */
	View.OnLongClickListener mAllPopupCloseListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (mPopupLogList.size() > 0) {
				removeAll();
			}

			return false;
		}
	};

	/**
	 * Only page selection matters here, to keep the title's id and position in step with the
	 * pager.
	 */
	ViewPager.OnPageChangeListener mPopupChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			refreshTitleView();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@SuppressWarnings("deprecation")
	private void setContentsViewFocusable(boolean focusable) {
		// Does nothing when there is no page at the current index, as with an empty list.
		if (mPopupLogList != null && mPager != null && mPopupLogList.size() > mPager.getCurrentItem()) {
			TextView currentContentsView = mPopupLogList.get(mPager.getCurrentItem()).textView;
			currentContentsView.setFocusable(focusable);
			currentContentsView.setFocusableInTouchMode(focusable);
		}
	}

	/**
	 * setTextIsSelectable exists only from Honeycomb on, so older devices skip the call.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setTextIsSelectable(TextView textView, boolean isSelectable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			textView.setTextIsSelectable(isSelectable);
		}
	}

	/**
	 * Adds contents with no header line.
	 */
	public void add(String id, String contents) {
		add(id, null, contents);
	}

	/**
	 * Appends to the page with this id, creating it at the end of the list on first use.
	 */
	public void add(String id, String header, String contents) {
		TextView textView;
		PopupLogInfo info = getPopupInfo(id);
		if (info == null) {
			textView = new TextView(mContext);
			textView.setPadding(5, 5, 5, 5);
			textView.setTextColor(Color.BLACK);
			info = new PopupLogInfo(id, textView);
			mPopupLogList.add(info);
		} else {
			textView = info.textView;
			// Four newlines leave three blank lines between the previous entry and this one.
			textView.append("\n\n\n\n");
		}

		// A null header gives an empty span, so nothing is added; otherwise "- header" ends with
		// its own newline and is shown bold at 1.4 times the text size.
		SpannableString spanHeader = new SpannableString(header != null ? "- " + header + "\n" : "");
		spanHeader.setSpan(new StyleSpan(Typeface.BOLD), 0, spanHeader.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanHeader.setSpan(new RelativeSizeSpan(1.4f), 0, spanHeader.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		setTextIsSelectable(textView, false);
		textView.append(spanHeader);
		textView.append(contents);
		setTextIsSelectable(textView, true);

		final ScrollView scrollView = info.scrollView;
		// Posted so the scroll runs after the new text is laid out, leaving the newest entry in
		// view.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});

		// Any add shows the window again, undoing the hide done by remove or removeAll when the
		// list emptied.
		mPopupWindow.setVisibility(View.VISIBLE);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Replaces contents with no header line.
	 */
	public void set(String id, String contents) {
		set(id, null, contents);
	}

	/**
	 * Because remove then add recreates the page, it moves to the end of the pager even if it
	 * existed before, and its earlier text is gone.
	 */
	public void set(String id, String header, String contents) {
		remove(id);
		add(id, header, contents);
	}

	/**
	 * Drops every entry with this id and hides the window once none are left; an unknown id
	 * changes nothing but still refreshes the pager and title.
	 */
	public void remove(String id) {
		Iterator<PopupLogInfo> iterator = mPopupLogList.iterator();
		while (iterator.hasNext()) {
			PopupLogInfo info = iterator.next();
			if (info.id.equals(id)) {
				// Removing through the iterator keeps the loop valid while the list shrinks.
				iterator.remove();
			}
		}

		if (mPopupLogList.size() == 0) {
			mPopupWindow.setVisibility(View.GONE);
		}

		mAdapter.notifyDataSetChanged();
	}

	public void removeAll() {
		mPopupLogList.clear();
		mPopupWindow.setVisibility(View.GONE);

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Detaches the overlay window; removeView throws IllegalArgumentException when the view is not
	 * attached, so that case is only logged.
	 */
	public void destroyPopup() {
		if (mWindowManager != null && mPopupWindow != null) {
			try {
				mWindowManager.removeView(mPopupWindow);
			} catch (IllegalArgumentException e) {
				CcLog.printStackTrace(e);
			}
		}
	}

	/**
	 * Linear search by id; returns null when no page has it.
	 */
	private PopupLogInfo getPopupInfo(String id) {
		for (PopupLogInfo info : mPopupLogList) {
			if (info.id.equals(id)) {
				return info;
			}
		}

		return null;
	}

	/**
	 * Pages are the ScrollViews stored in mPopupLogList, so the adapter reflects the list as it
	 * stands at each call.
	 */
	private class PopupLogAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(View container, int position) {
			// Adds the stored ScrollView rather than a new one, so a page keeps its text and
			// scroll position when the pager recreates it.
			ScrollView scrollView = mPopupLogList.get(position).scrollView;
			((ViewPager) container).addView(scrollView);
			return scrollView;
		}

		@Override
		public void destroyItem(View container, int position, Object view) {
			((ViewPager) container).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			return v == obj;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports each page's current index, or POSITION_NONE once its entry is gone, so
			// notifyDataSetChanged drops removed pages and shifts the rest.
			View view = (View) object;

			int cnt = mPopupLogList.size();
			for (int i = 0; i < cnt; i++) {
				if (mPopupLogList.get(i).scrollView == view) {
					return i;
				}
			}

			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return mPopupLogList.size();
		}

		/**
		 * Each data change also rebuilds the title, which is how add, set, remove and removeAll
		 * keep it current.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			refreshTitleView();
		}
	}
}
