/*
 * Builds a platform AlertDialog from values kept in the fragment's argument Bundle. The fluent
 * setters write strings under the EXTRA_ keys, and onCreateDialog reads them back, applying only
 * those that are present. Because the values live in the arguments rather than in fields, they
 * come back when the framework recreates the fragment. Before the dialog is created, the builder
 * goes to a parent CcFragment, or else to a CcFragmentActivity or CcAppCompatActivity host, so
 * that it can adjust the dialog.
 */
package com.zendelio.module.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendelio.module.app.activity.CcAppCompatActivity;
import com.zendelio.module.app.activity.CcFragmentActivity;
import com.zendelio.module.util.CcUtils;
import com.zendelio.module.util.CcViewUtils;

public class CcAlertDialogFragment extends DialogFragment implements CcDialogFragmentImpl {

	public static final String EXTRA_INT_REQUEST_CODE = "EXTRA_INT_REQUEST_CODE";

	public static final String EXTRA_STRING_TITLE = "EXTRA_STRING_TITLE";
	public static final String EXTRA_STRING_MESSAGE = "EXTRA_STRING_MESSAGE";
	public static final String EXTRA_STRING_CLOSE = "EXTRA_STRING_CLOSE";
	public static final String EXTRA_STRING_LOADING = "EXTRA_STRING_LOADING";

	public static CcAlertDialogFragment newInstance() {
		return new CcAlertDialogFragment();
	}

	public static CcAlertDialogFragment newInstance(int requestCode) {
		CcAlertDialogFragment f = new CcAlertDialogFragment();

		// The code is stored in the arguments, where getRequestCode reads it; the no-argument
		// factory leaves it absent, which reads back as 0.
		f.getBundleInstance().putInt(EXTRA_INT_REQUEST_CODE, requestCode);

		return f;
	}

	protected Bundle getBundleInstance() {
		// The Bundle is created on first use so that the factory and every setter add to one
		// shared Bundle.
		if (getArguments() == null) setArguments(new Bundle());
		return getArguments();
	}

	protected CcAlertDialogFragment setArgument(String key, String value) {
		getBundleInstance().putString(key, value);

		return this;
	}

	protected CcAlertDialogFragment setArgument(String key, int value) {
		getBundleInstance().putInt(key, value);

		return this;
	}

	protected CcAlertDialogFragment setArgument(String key, boolean value) {
		getBundleInstance().putBoolean(key, value);

		return this;
	}

	/**
	 * Merges every entry of bundle into the arguments, overwriting entries with the same keys.
	 */
	protected CcAlertDialogFragment setArgument(String key, Bundle bundle) {
		getBundleInstance().putAll(bundle);

		return this;
	}

	/**
	 * Each setter returns this, so calls chain, e.g. newInstance(1).setTitle(t).setCloseButton(c);
	 * storing null counts as unset in onCreateDialog.
	 */
	public CcAlertDialogFragment setTitle(String title) {
		return setArgument(EXTRA_STRING_TITLE, title);
	}

	public CcAlertDialogFragment setMessage(String message) {
		return setArgument(EXTRA_STRING_MESSAGE, message);
	}

	public CcAlertDialogFragment setCloseButton(String buttonText) {
		return setArgument(EXTRA_STRING_CLOSE, buttonText);
	}

	public CcAlertDialogFragment setLoadingView(String loadingMsg) {
		return setArgument(EXTRA_STRING_LOADING, loadingMsg);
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
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Load Argument
		if (getArguments() != null) {
			String title = getArguments().getString(EXTRA_STRING_TITLE);
			String message = getArguments().getString(EXTRA_STRING_MESSAGE);
			String buttonText = getArguments().getString(EXTRA_STRING_CLOSE);
			String loadingMsg = getArguments().getString(EXTRA_STRING_LOADING);

			if (title != null) {
				builder.setTitle(title);
			}

			if (message != null) {
				builder.setMessage(message);
			}

			if (buttonText != null) {
				// A null listener suffices because an AlertDialog button dismisses the dialog on
				// click.
				builder.setNegativeButton(buttonText, null);
			}

			// Adds a horizontal row at least 100dp high and as wide as the dialog, holding a 30dp
			// spinner and the text, which is padded 5dp on its left.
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
				CcViewUtils.width(layout, LayoutParams.MATCH_PARENT);

				builder.setView(layout);
			}
		}

		// Get Parent Fragment
		CcFragment f = getParentFragment(CcFragment.class);
		// getParentFragment returns null unless the parent is a CcFragment, so this check also
		// covers having no parent; on a match the activity is not called.
		if(f instanceof CcFragment) {
			f.onCreateDialog(this, builder);
		} else {
			// Get Parent Activity
			FragmentActivity fa = getParentActivity(FragmentActivity.class);
			if(fa instanceof CcFragmentActivity) {
				((CcFragmentActivity) fa).onCreateDialog(this, builder);
			} else if(fa instanceof CcAppCompatActivity) {
				((CcAppCompatActivity) fa).onCreateDialog(this, builder);
			}
		}

		// create() runs after the hooks, so any builder changes they make are part of the returned
		// dialog.
		return builder.create();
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
