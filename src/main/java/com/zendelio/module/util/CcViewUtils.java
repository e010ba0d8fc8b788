package com.zendelio.module.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zendelio.module.app.CcDataListener;
import com.zendelio.module.app.CcException;
import com.zendelio.module.app.CcViewFinderImpl;
import com.zendelio.module.data.obj.CcRawData;

import java.util.ArrayList;

/**
 * View Util
 */
public class CcViewUtils {

	/**
	 * 뷰 보여주기
	 * @param v
	 */
	public static void show(View v) {
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * 뷰 감추기
	 * @param v
	 */
	public static void hide(View v) {
		v.setVisibility(View.GONE);
	}

	/**
	 * 뷰 안 보이게
	 * @param v
	 */
	public static void invisible(View v) {
		v.setVisibility(View.INVISIBLE);
	}

	/**
	 * 식별자로 부터 얻어 내기
	 * @param parentView
	 * @param viewResIds
	 */
	public static ArrayList<View> findViewByIds(ViewGroup parentView, int[] viewResIds) {
		ArrayList<View> viewList = new ArrayList<View>();

		for (int viewResId : viewResIds) {
			View v = parentView.findViewById(viewResId);

			// Ids that are not found are dropped, so list positions need not match positions in
			// viewResIds.
			if (v != null) {
				viewList.add(v);
			}
		}

		return viewList;
	}

	/**
	 * 식별자로 부터 얻어 내기
	 * @param viewFinder
	 * @param viewResIds
	 */
	public static ArrayList<View> findViewByIds(CcViewFinderImpl viewFinder, int[] viewResIds) {
		ArrayList<View> viewList = new ArrayList<View>();

		for (int viewResId : viewResIds) {
			View v = viewFinder.id(viewResId);

			if (v != null) {
				viewList.add(v);
			}
		}

		return viewList;
	}

	/**
	 * 뷰 자식들 탐색하기
	 * @param parentView
	 * @param l
	 */
	public static void findRecursiveChildView(View parentView, CcDataListener<View> l) {
		// Pre-order and depth-first: the view itself is reported before its children, and
		// non-ViewGroups are reported too.
		l.onData(parentView);

		if (parentView instanceof ViewGroup) {
			ViewGroup parentViewGroup = (ViewGroup) parentView;
			int childCount = parentViewGroup.getChildCount();

			for (int i = 0; i < childCount; i++) {
				View childView = parentViewGroup.getChildAt(i);

				findRecursiveChildView(childView, l);
			}
		}
	}

	/**
	 * getChildCount + getChildAt 매개체
	 * @param parentView
	 * @return
	 */
	public static ArrayList<View> getChildViews(ViewGroup parentView) {
		ArrayList<View> viewList = new ArrayList<View>();
		int cnt = parentView.getChildCount();

		for (int i = 0; i < cnt; i++) {
			viewList.add(parentView.getChildAt(i));
		}

		return viewList;
	}

	/**
	 * 뷰 여러 개 보이게 하기
	 * @param views
	 */
	public static void showViews(View[] views) {
		for (View v : CcArrayUtils.foreach(views, new View[0])) {
			CcViewUtils.show(v);
		}
	}

	/**
	 * 뷰 여러 개 보이게 하기
	 * @param parentView
	 * @param viewResIds
	 */
	public static void showViews(ViewGroup parentView, int[] viewResIds) {
		for (View v : CcArrayUtils.foreach(findViewByIds(parentView, viewResIds))) {
			CcViewUtils.show(v);
		}
	}

	/**
	 * 뷰 여러 개 보이게 하기
	 * @param viewFinder
	 * @param viewResIds
	 */
	public static void showViews(CcViewFinderImpl viewFinder, int[] viewResIds) {
		for (View v : CcArrayUtils.foreach(findViewByIds(viewFinder, viewResIds))) {
			CcViewUtils.show(v);
		}
	}

	/**
	 * 뷰 여러 개 감추기
	 * @param views
	 */
	public static void hideViews(View[] views) {
		for (View v : CcArrayUtils.foreach(views, new View[0])) {
			CcViewUtils.hide(v);
		}
	}

	/**
	 * 뷰 여러 개 감추기
	 * @param parentView
	 * @param viewResIds
	 */
	public static void hideViews(ViewGroup parentView, int[] viewResIds) {
		for (View v : CcArrayUtils.foreach(findViewByIds(parentView, viewResIds))) {
			CcViewUtils.hide(v);
		}
	}

	/**
	 * 뷰 여러 개 감추기
	 * @param viewFinder
	 * @param viewResIds
	 */
	public static void hideViews(CcViewFinderImpl viewFinder, int[] viewResIds) {
		for (View v : CcArrayUtils.foreach(findViewByIds(viewFinder, viewResIds))) {
			CcViewUtils.hide(v);
		}
	}

	/**
	 * 뷰 여러 개에 클릭 리스너 설정
	 * @param views
	 * @param l
	 */
	public static void clickViews(View[] views, OnClickListener l) {
		for (View v : CcArrayUtils.foreach(views, new View[0])) {
			v.setOnClickListener(l);
		}
	}

	/**
	 * 뷰 여러 개에 클릭 리스너 설정
	 * @param parentView
	 * @param viewResIds
	 * @param l
	 */
	public static void clickViews(ViewGroup parentView, int[] viewResIds, OnClickListener l) {
		for (View v : CcArrayUtils.foreach(findViewByIds(parentView, viewResIds))) {
			v.setOnClickListener(l);
		}
	}

	/**
	 * 뷰 여러 개에 클릭 리스너 설정
	 * @param viewFinder
	 * @param viewResIds
	 * @param l
	 */
	public static void clickViews(CcViewFinderImpl viewFinder, int[] viewResIds, OnClickListener l) {
		for (View v : CcArrayUtils.foreach(findViewByIds(viewFinder, viewResIds))) {
			v.setOnClickListener(l);
		}
	}

	/**
	 * 뷰 동적 생성
	 * @param context
	 * @param layoutResId
	 * @return
	 */
	public static View inflate(Context context, int layoutResId) {
		return inflate(context, layoutResId, null);
	}

	/**
	 * 뷰 동적 생성
	 * @param context
	 * @param layoutResId
	 * @param parentView
	 * @return
	 */
	public static View inflate(Context context, int layoutResId, ViewGroup parentView) {
		// With attachToRoot false, the parent only supplies LayoutParams for the root, and the
		// inflated root is returned rather than the parent. It is then added explicitly below.
		View inflate = LayoutInflater.from(context).inflate(layoutResId, parentView, false);

		if (parentView != null) {
			parentView.addView(inflate);
		}

		return inflate;
	}

	/**
	 * 뷰 너비, 폭을 설정
	 * @param v
	 * @param width
	 * @param height
	 * @see ViewGroup.LayoutParams
	 */
	public static void size(View v, int width, int height) {
		LayoutParams lp = v.getLayoutParams();

		if (lp != null) {
			lp.width = width;
			lp.height = height;
		} else {
			// A view with no params gets plain ViewGroup.LayoutParams here.
			lp = new LayoutParams(width, height);
		}

		// Setting the params again is what makes the view apply the changed size.
		v.setLayoutParams(lp);
	}

	/**
	 * 뷰 너비를 설정
	 * @param v
	 * @param width
	 * @see ViewGroup.LayoutParams
	 */
	public static void width(View v, int width) {
		LayoutParams lp = v.getLayoutParams();

		if (lp != null) {
			lp.width = width;
		} else {
			lp = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		}

		v.setLayoutParams(lp);
	}

	/**
	 * 뷰 폭을 설정
	 * @param v
	 * @param height
	 * @see ViewGroup.LayoutParams
	 */
	public static void height(View v, int height) {
		LayoutParams lp = v.getLayoutParams();

		if (lp != null) {
			lp.height = height;
		} else {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		}

		v.setLayoutParams(lp);
	}

	/**
	 * wrap_content, match_parent 대응
	 */
	public static final int WRAP_CONTENT = LayoutParams.WRAP_CONTENT;
	public static final int MATCH_PARENT = LayoutParams.MATCH_PARENT;

	/**
	 * 뷰 너비 구하기
	 * @param v
	 */
	public static int width(View v) {
		LayoutParams lp = v.getLayoutParams();

		// Reads the requested size, not the measured one. It can be WRAP_CONTENT or MATCH_PARENT,
		// which are negative, and it is 0 when the view has no params.
		return (lp != null) ? lp.width : 0;
	}

	/**
	 * 뷰 폭 구하기
	 * @param v
	 */
	public static int height(View v) {
		LayoutParams lp = v.getLayoutParams();

		return (lp != null) ? lp.height : 0;
	}

	/**
	 * 선형 레이아웃 weight 설정
	 * @param v
	 * @param weight
	 */
	public static void weight(View v, float weight) {
		// Assumes the view's params are LinearLayout.LayoutParams; the cast does not check this.
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) v.getLayoutParams();

		if (llp != null) {
			llp.weight = weight;
		} else {
			llp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, weight);
		}

		v.setLayoutParams(llp);
	}

	/**
	 * 선형 레이아웃 weight 설정 2 (Horizontal, Vertical)
	 * @param v
	 * @param weight
	 * @param isHorizontal true 이면 가로 방향, false 이면 세로 방향
	 */
	public static void weight(View v, float weight, boolean isHorizontal) {
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) v.getLayoutParams();

		if (llp != null) {
			llp.weight = weight;
		} else {
			llp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, weight);
		}

		if (isHorizontal) {
			// A zero size along the orientation lets the weight alone divide the space.
			llp.width = 0;
		} else {
			llp.height = 0;
		}

		v.setLayoutParams(llp);
	}

	/**
	 * 부모의 방향 설정
	 * @param v
	 * @param gravity
	 */
	public static void gravity(View v, int gravity) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();

		// Only LinearLayout and FrameLayout params carry gravity. Any other type, or no params at
		// all, throws.
		if (lp instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lp;

			llp.gravity = gravity;
		} else if (lp instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;

			flp.gravity = gravity;
		} else {
			throw new IllegalStateException("Gravity failed");
		}

		// Set again, so a view already laid out is laid out with the new gravity.
		v.setLayoutParams(lp);
	}

	/**
	 * 바깥쪽 여백 설정
	 * @param v
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public static void margin(View v, int left, int top, int right, int bottom) {
		// If the view has no MarginLayoutParams, a fresh WRAP_CONTENT one replaces its params,
		// which resets width and height.
		MarginLayoutParams mlp = getMarginLayoutParams(v);

		mlp.leftMargin = left;
		mlp.topMargin = top;
		mlp.rightMargin = right;
		mlp.bottomMargin = bottom;

		v.setLayoutParams(mlp);
	}

	/**
	 * left margin
	 * @param v
	 * @param value
	 */
	public static void marginLeft(View v, int value) {
		MarginLayoutParams mlp = getMarginLayoutParams(v);

		mlp.leftMargin = value;

		v.setLayoutParams(mlp);
	}

	/**
	 * top margin
	 * @param v
	 * @param value
	 */
	public static void marginTop(View v, int value) {
		MarginLayoutParams mlp = getMarginLayoutParams(v);

		mlp.topMargin = value;

		v.setLayoutParams(mlp);
	}

	/**
	 * right margin
	 * @param v
	 * @param value
	 */
	public static void marginRight(View v, int value) {
		MarginLayoutParams mlp = getMarginLayoutParams(v);

		mlp.rightMargin = value;

		v.setLayoutParams(mlp);
	}

	/**
	 * bottom margin
	 * @param v
	 * @param value
	 */
	public static void marginBottom(View v, int value) {
		MarginLayoutParams mlp = getMarginLayoutParams(v);

		mlp.bottomMargin = value;

		v.setLayoutParams(mlp);
	}

	/**
	 * left margin
	 * @param v
	 * @return
	 */
	public static int marginLeft(View v) {
		// Returns 0 when the view has no MarginLayoutParams, since a fresh object is read.
		MarginLayoutParams mlp = getMarginLayoutParams(v);

		return mlp.leftMargin;
	}

	/**
	 * top margin
	 * @param v
	 * @return
	 */
	public static int marginTop(View v) {
		MarginLayoutParams mlp = getMarginLayoutParams(v);

		return mlp.topMargin;
	}

	/**
	 * right margin
	 * @param v
	 * @return
	 */
	public static int marginRight(View v) {
		MarginLayoutParams mlp = getMarginLayoutParams(v);

		return mlp.rightMargin;
	}

	/**
	 * Bottom margin
	 * @param v
	 * @return
	 */
	public static int marginBottom(View v) {
		MarginLayoutParams mlp = getMarginLayoutParams(v);

		return mlp.bottomMargin;
	}

	/**
	 * layout parms
	 * @param v
	 * @return
	 */
	public static LayoutParams getLayoutParams(View v) {
		return getLayoutParams(v, WRAP_CONTENT, WRAP_CONTENT);
	}

	/**
	 * 레이아웃이 끝난 뒤 뷰 크기 한 번 얻어오기
	 * @param v
	 * @param l
	 */
	public static void setGlobalLayoutListener(final View v, final CcDataListener<CcRawData.CcRawSize> l) {
		v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// 두 번 이상 불리어 지므로 꼭 한 번만 해야함
				CcCompatUtils.removeOnGlobalLayoutListener(v, this);

				l.onData(new CcRawData.CcRawSize(v.getWidth(), v.getHeight()));
			}
		});
	}

	/**
	 * layout parms
	 * @param width
	 * @param height
	 * @return
	 */
	public static LayoutParams getLayoutParams(int width, int height) {
		return new LayoutParams(width, height);
	}

	/**
	 * layout parms
	 * @param v
	 * @param width
	 * @param height
	 * @return
	 */
	public static LayoutParams getLayoutParams(View v, int width, int height) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();

		if (lp == null) {
			lp = getLayoutParams(width, height);
		}

		return lp;
	}

	/**
	 * margin layout parms
	 * @param v
	 * @return
	 */
	public static MarginLayoutParams getMarginLayoutParams(View v) {
		return getMarginLayoutParams(v, WRAP_CONTENT, WRAP_CONTENT);
	}

	/**
	 * margin layout parms
	 * @param width
	 * @param height
	 * @return
	 */
	public static MarginLayoutParams getMarginLayoutParams(int width, int height) {
		return new MarginLayoutParams(width, height);
	}

	/**
	 * margin layout parms
	 * @param v
	 * @param width
	 * @param height
	 * @return
	 */
	public static MarginLayoutParams getMarginLayoutParams(View v, int width, int height) {
		LayoutParams lp = v.getLayoutParams();

		// An existing instance is returned as is, so edits change the view's own params. width and
		// height apply only to a new object.
		if ((lp != null) && (lp instanceof MarginLayoutParams)) {
			return (MarginLayoutParams) lp;
		}

		return new MarginLayoutParams(width, height);
	}

	/**
	 * 자식 위치 얻어내기
	 * @param parentView
	 * @param childView
	 * @return
	 */
	public static int getChildIndex(ViewGroup parentView, View childView) {
		int cnt = parentView.getChildCount();

		for (int i = 0; i < cnt; i++) {
			// Matches by identity and returns -1 when childView is not a direct child.
			if (parentView.getChildAt(i) == childView) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 부모 뷰 대체하기
	 * @param view
	 * @param newView
	 */
	public static void changeParentView(View view, View newView) {
		// The parent is assumed to be a ViewGroup. A view with no parent throws CcException.
		ViewGroup oldParentView = (ViewGroup) view.getParent();

		if (oldParentView == null) {
			throw new CcException("view doesn't have parent");
		}

		int cnt = oldParentView.getChildCount();

		for (int i = 0; i < cnt; i++) {
			if (oldParentView.getChildAt(i) == view) {
				ViewGroup.LayoutParams lp = view.getLayoutParams();

				// newView takes the old view's index and LayoutParams, so it fills the same slot
				// in the layout.
				oldParentView.removeView(view);
				oldParentView.addView(newView, i, lp);

				break;
			}
		}
	}

	/**
	 * 부모 뷰 삽입하기
	 * @param view
	 * @param parentView
	 */
	public static void insertParentView(View view, ViewGroup parentView) {
		// The view must leave its old parent first, because Android throws if a view that still
		// has a parent is added elsewhere.
		changeParentView(view, parentView);

		// The view now gets the new parent's default params, since its old params went to
		// parentView.
		parentView.addView(view);
	}

	/**
	 * 부모 뷰 삽입하기
	 * @param view
	 * @param parentView
	 * @param index
	 */
	public static void insertParentView(View view, ViewGroup parentView, int index) {
		changeParentView(view, parentView);

		parentView.addView(view, index);
	}

	/**
	 * 부모 뷰 삽입하기
	 * @param view
	 * @param parentView
	 * @param width
	 * @param height
	 */
	public static void insertParentView(View view, ViewGroup parentView, int width, int height) {
		changeParentView(view, parentView);

		parentView.addView(view, width, height);
	}

	/**
	 * 부모 뷰 삽입하기
	 * @param view
	 * @param parentView
	 * @param params
	 */
	public static void insertParentView(View view, ViewGroup parentView, ViewGroup.LayoutParams params) {
		changeParentView(view, parentView);

		parentView.addView(view, params);
	}

	/**
	 * 부모 뷰 삽입하기
	 * @param view
	 * @param parentView
	 * @param index
	 * @param params
	 */
	public static void insertParentView(View view, ViewGroup parentView, int index, ViewGroup.LayoutParams params) {
		changeParentView(view, parentView);

		parentView.addView(view, index, params);
	}

}
