/*
 * Wraps one check control, either a CheckBox or a CheckedTextView, and passes user changes to an
 * OnChangeListener together with an int id. While holding or running, a user change is undone by
 * toggling the control back, and running also shows a message. An id set while running is staged
 * and only takes effect when setRunning(false) ends the running state. setUIChecked changes the
 * display without any callback, while setChecked goes through the same path as a user tap.
 */
package com.zendelio.module.manager.old;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.zendelio.module.R;

public class CheckToggleManager implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private Context mContext;
    private CheckBox mCheckBox;
    private CheckedTextView mCheckedTextView;


    /**
     * mIsHolding blocks changes silently. mIsRunning blocks them with a toast and also redirects
     * setId to mTmpId.
     */
    private boolean mIsRunning = false;
    private boolean mIsHolding = false;

    private int mId;
    private int mTmpId;

    /**
     * Each constructor sets only one of mCheckBox and mCheckedTextView and leaves the other null,
     * and the setters choose their branch by that null.
     */
    public CheckToggleManager(Context context, CheckBox checkBox) {

        mContext = context;
        mCheckBox = checkBox;
        mCheckBox.setOnCheckedChangeListener(this);
    }

    public CheckToggleManager(Context context, CheckedTextView checkedTextView) {

        mContext = context;
        mCheckedTextView = checkedTextView;
        mCheckedTextView.setOnClickListener(this);
    }

    public void setId(int id) {

        // While running, the new id goes to mTmpId, and the listener keeps receiving the old mId
        // until setRunning(false) copies it over.
        if (!mIsRunning)
            mId = id;
        else
            mTmpId = id;
    }

    public void setUIChecked(boolean checked) {


        if (mCheckBox != null) {
            // The listener is detached around setChecked so that this change never reaches
            // onChange.
            mCheckBox.setOnCheckedChangeListener(null);
            mCheckBox.setChecked(checked);
            mCheckBox.setOnCheckedChangeListener(this);
        } else if (mCheckedTextView != null) {
            mCheckedTextView.setChecked(checked);
        }
    }

    public void setChecked(boolean checked) {

        if (mCheckBox != null) {
            mCheckBox.setChecked(checked);
        } else if (mCheckedTextView != null) {
            // performClick runs through onClick, so the change is toggled and reported like a tap.
            // It is skipped when the state already matches, because a click would flip it the
            // wrong way.
            if (mCheckedTextView.isChecked() != checked) mCheckedTextView.performClick();
        }
    }

    public void setHolding(boolean isHolding) {

        mIsHolding = isHolding;
    }

    public void setRunning(boolean isRunning) {

        // Entering the running state stages the current id, so leaving it without setId keeps it.
        if (isRunning && !mIsRunning) mTmpId = mId;

        // Leaving the running state applies the staged id. Leaving it when not running changes
        // nothing.
        if (!isRunning && mIsRunning) {
            mId = mTmpId;
            mTmpId = 0;
        }

        mIsRunning = isRunning;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        onChange(buttonView);
    }

    @Override
    public void onClick(View v) {

        // A CheckedTextView does not toggle itself on click, so it is toggled here before onChange
        // runs. Only the CheckedTextView constructor registers this click listener.
        CheckedTextView checkedTextView = (CheckedTextView) v;

        checkedTextView.toggle();
        onChange(checkedTextView);
    }

    private void onChange(Checkable v) {

        // Toggling the control back undoes the change the user just made, and the listener is not
        // told about it.
        if (mIsHolding) {
            v.toggle();
        } else if (mIsRunning) {
            v.toggle();
            Toast.makeText(mContext, R.string.cc_running_msg, Toast.LENGTH_SHORT).show();
        } else {
            // Only when the control is neither holding nor running does the listener hear of the
            // change, with the current mId.
            if (mOnChangeListener != null)
                mOnChangeListener.onChange(this, v, mId);
        }
    }

    private OnChangeListener mOnChangeListener;

    public void setOnChangeListener(OnChangeListener l) {

        this.mOnChangeListener = l;
    }

    public interface OnChangeListener {

        void onChange(CheckToggleManager m, Checkable v, int id);
    }
}
