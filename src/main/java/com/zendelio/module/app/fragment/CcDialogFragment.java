/*
 * Builds a CcDialog from values kept in the fragment's argument Bundle. The fluent setters write
 * strings and ints under the EXTRA_ keys, and onCreateDialog reads them back, applying strings
 * only when non-null and ints only when non-zero. Keeping the values in the arguments lets them
 * come back when the framework recreates the fragment. Before the dialog is returned, a parent
 * CcFragment, or else a CcFragmentActivity or CcAppCompatActivity host, receives it so that it can
 * adjust it further.
 */
package com.zendelio.module.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendelio.module.app.CcDialog;
import com.zendelio.module.app.activity.CcAppCompatActivity;
import com.zendelio.module.app.activity.CcFragmentActivity;
import com.zendelio.module.util.CcUtils;
import com.zendelio.module.util.CcViewUtils;

public class CcDialogFragment extends DialogFragment implements CcDialogFragmentImpl {

	public static final String EXTRA_INT_REQUEST_CODE = "EXTRA_INT_REQUEST_CODE";

	public static final String EXTRA_STRING_TITLE = "EXTRA_STRING_TITLE";
	public static final String EXTRA_STRING_MESSAGE = "EXTRA_STRING_MESSAGE";
	public static final String EXTRA_STRING_DESC = "EXTRA_STRING_DESC";
	public static final String EXTRA_STRING_CLOSE = "EXTRA_STRING_CLOSE";
	public static final String EXTRA_STRING_LOADING = "EXTRA_STRING_LOADING";

	public static final String EXTRA_INT_PRIMARY_COLOR = "EXTRA_INT_PRIMARY_COLOR";
	public static final String EXTRA_INT_BACKGROUND_RES_ID = "EXTRA_INT_BACKGROUND_RES_ID";
	public static final String EXTRA_INT_BACKGROUND_COLOR = "EXTRA_INT_BACKGROUND_COLOR";
	public static final String EXTRA_INT_BACKGROUND_BORDER_WIDTH = "EXTRA_INT_BACKGROUND_BORDER_WIDTH";
	public static final String EXTRA_INT_BACKGROUND_BORDER_COLOR = "EXTRA_INT_BACKGROUND_BORDER_COLOR";

	public static CcDialogFragment newInstance() {
		return new CcDialogFragment();
	}

	public static CcDialogFragment newInstance(int requestCode) {
		CcDialogFragment f = new CcDialogFragment();

		// Without this call getRequestCode reads 0, the same as for newInstance(0).
		f.getBundleInstance().putInt(EXTRA_INT_REQUEST_CODE, requestCode);

		return f;
	}

	protected Bundle getBundleInstance() {
		// The Bundle is created on first use so that the factory and every setter add to one
		// shared Bundle.
		if (getArguments() == null) setArguments(new Bundle());
		return getArguments();
	}

	protected CcDialogFragment setArgument(String key, String value) {
		getBundleInstance().putString(key, value);

		return this;
	}

	protected CcDialogFragment setArgument(String key, int value) {
		getBundleInstance().putInt(key, value);

		return this;
	}

	protected CcDialogFragment setArgument(String key, boolean value) {
		getBundleInstance().putBoolean(key, value);

		return this;
	}

	/**
	 * Merges every entry of bundle into the arguments, overwriting entries with the same keys.
	 */
	protected CcDialogFragment setArgument(String key, Bundle bundle) {
		getBundleInstance().putAll(bundle);

		return this;
	}

	/**
	 * Each setter returns this so calls chain; a null string counts as unset in onCreateDialog.
	 */
	public CcDialogFragment setTitle(String title) {
		return setArgument(EXTRA_STRING_TITLE, title);
	}

	public CcDialogFragment setMessage(String message) {
		return setArgument(EXTRA_STRING_MESSAGE, message);
	}

	public CcDialogFragment setDesc(String desc) {
		return setArgument(EXTRA_STRING_DESC, desc);
	}

	public CcDialogFragment setCloseButton(String buttonText) {
		return setArgument(EXTRA_STRING_CLOSE, buttonText);
	}

	public CcDialogFragment setLoadingView(String loadingMsg) {
		return setArgument(EXTRA_STRING_LOADING, loadingMsg);
	}

	/**
	 * onCreateDialog treats 0 as unset, so a color value of 0 is never applied.
	 */
	public CcDialogFragment setPrimaryColor(int color) {
		return setArgument(EXTRA_INT_PRIMARY_COLOR, color);
	}

	// color is the border color, bgColor the fill color
	public CcDialogFragment setBackgroundColor(int color, int width, int bgColor) {
		// The border values take effect only with a non-zero fill color, e.g.
		// setBackgroundColor(c, 2, 0) changes nothing in the dialog.
		return setArgument(EXTRA_INT_BACKGROUND_COLOR, bgColor)
			.setArgument(EXTRA_INT_BACKGROUND_BORDER_COLOR, color)
			.setArgument(EXTRA_INT_BACKGROUND_BORDER_WIDTH, width);
	}

	/**
	 * As with the colors, a resource id of 0 counts as unset.
	 */
	public CcDialogFragment setBackground(int resId) {
		return setArgument(EXTRA_INT_BACKGROUND_RES_ID, resId);
	}

	@Override
	public int getRequestCode() {
		// Bundle.getInt returns 0 for a missing key, so a missing Bundle and a missing code both
		// yield 0.
		return ((getArguments() != null)?
			getArguments().getInt(EXTRA_INT_REQUEST_CODE) : 0
		);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		CcDialog dialog = new CcDialog(getActivity());

		// Load Argument
		if (getArguments() != null) {
			String title = getArguments().getString(EXTRA_STRING_TITLE);
			String message = getArguments().getString(EXTRA_STRING_MESSAGE);
			String desc = getArguments().getString(EXTRA_STRING_DESC);

			String buttonText = getArguments().getString(EXTRA_STRING_CLOSE);
			String loadingMsg = getArguments().getString(EXTRA_STRING_LOADING);

			// Each getInt returns 0 for a key that was never set, and the checks below use this to
			// skip that setting.
			int primaryColor = getArguments().getInt(EXTRA_INT_PRIMARY_COLOR);

			int backgroundResId = getArguments().getInt(EXTRA_INT_BACKGROUND_RES_ID);
			int backgroundColor = getArguments().getInt(EXTRA_INT_BACKGROUND_COLOR);
			int backgroundBorderWidth = getArguments().getInt(EXTRA_INT_BACKGROUND_BORDER_WIDTH);
			int backgroundBorderColor = getArguments().getInt(EXTRA_INT_BACKGROUND_BORDER_COLOR);

			if (title != null) {
				dialog.setTitle(title);
			}

			if (message != null) {
				dialog.setMessage(message);
			}

			if (desc != null) {
				dialog.setDesc(desc);
			}

			if (buttonText != null) {
				dialog.setNegativeButton(buttonText, null);
			}

			// Sets a custom view: a horizontal row at least 100dp high and as wide as the dialog,
			// holding a 30dp spinner and the text, which is padded 5dp on its left.
			if (loadingMsg != null) {
				Context context = getActivity();

				ProgressBar progressView = new ProgressBar(context);

				TextView textView = new TextView(context);
				textView.setPadding(CcUtils.dp2px(5), 0, 0, 0);
				textView.setText(loadingMsg);
				textView.setTextAppearance(context, android.R.style.TextAppearance_Theme_Dialog);

				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setGravity(Gravity.CENTER);
				layout.setMinimumHeight(CcUtils.dp2px(100));
				layout.addView(progressView);
				layout.addView(textView);

				int progressSize = CcUtils.dp2px(30);
				CcViewUtils.size(progressView, progressSize, progressSize);
				CcViewUtils.width(layout, ViewGroup.LayoutParams.MATCH_PARENT);

				dialog.setView(layout);
			}

			if (primaryColor != 0) {
				dialog.setPrimaryColor(primaryColor);
			}

			// The resource background is applied before the color background, so when both are set
			// the color call runs last.
			if (backgroundResId != 0) {
				dialog.setBackground(backgroundResId);
			}

			if (backgroundColor != 0) {
				dialog.setBackground(backgroundBorderColor, backgroundBorderWidth, backgroundColor);
				// This overwrites any primary color set above, e.g. setPrimaryColor(a) plus
				// setBackgroundColor(b, 2, c) ends with primary color b.
				dialog.setPrimaryColor(backgroundBorderColor);
			}
		}

		// Get Parent Fragment
		CcFragment f = getParentFragment(CcFragment.class);
		// getParentFragment returns null unless the parent is a CcFragment, so this check also
		// covers having no parent; on a match the activity is not called.
		if(f instanceof CcFragment) {
			f.onCreateDialog(this, dialog);
		} else {
			// Get Parent Activity
			FragmentActivity fa = getParentActivity(FragmentActivity.class);
			if(fa instanceof CcFragmentActivity) {
				((CcFragmentActivity) fa).onCreateDialog(this, dialog);
			} else if(fa instanceof CcAppCompatActivity) {
				((CcAppCompatActivity) fa).onCreateDialog(this, dialog);
			}
		}

		// The hooks have already run on this same instance, so the changes they made apply to the
		// returned dialog.
		return dialog;
	}

	public <E extends FragmentActivity> E getParentActivity(Class<E> activityClass) {
		// isInstance is false for null, so a fragment with no activity yields null; the check
		// guards the unchecked cast.
		return activityClass.isInstance(getActivity()) ? (E)getActivity() : null;
	}

	public <E extends CcFragment> E getParentFragment(Class<E> fragmentClass) {
		return fragmentClass.isInstance(getParentFragment()) ? (E)getParentFragment() : null;
	}
}
