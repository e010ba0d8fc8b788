/*
 * An ImageView whose measured size is forced to a width:height ratio taken from XML attributes or
 * setters. After the normal measure pass it keeps the measured width and derives the height, or,
 * with adjust-width, keeps the height and derives the width. Every setter requests a new layout so
 * the ratio applies at once.
 */
package com.zendelio.module.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zendelio.module.R;

public class CcRatioImageView extends ImageView {
    private boolean mAdjustWidth = false;
    private float mRatioWidth = 1;
    private float mRatioHeight = 1;

    public CcRatioImageView(Context context) {
        this(context, null);
    }

    public CcRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CcRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each attribute is read only when present, so a view with none set stays 1:1 and derives
        // its height.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CcRatioImageView);
        if (typeArray.hasValue(R.styleable.CcRatioImageView_cc_adjustWidth)) {
            mAdjustWidth = typeArray.getBoolean(R.styleable.CcRatioImageView_cc_adjustWidth, false);
        }
        if (typeArray.hasValue(R.styleable.CcRatioImageView_cc_ratioWidth)) {
            mRatioWidth = typeArray.getFloat(R.styleable.CcRatioImageView_cc_ratioWidth, 1);
        }
        if (typeArray.hasValue(R.styleable.CcRatioImageView_cc_ratioHeight)) {
            mRatioHeight = typeArray.getFloat(R.styleable.CcRatioImageView_cc_ratioHeight, 1);
        }

        // On API 16 and later the image is clipped to the padding area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setCropToPadding(true);
        }
    }

    public void setAdjustWidth(boolean isAdjustWidth) {
        mAdjustWidth = isAdjustWidth;
        requestLayout();
    }

    public void setRatioWidth(float ratioWidth) {
        mRatioWidth = ratioWidth;
        requestLayout();
    }

    public void setRatioHeight(float ratioHeight) {
        mRatioHeight = ratioHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Example: width 300 at 16:9 gives height 168 (168.75 truncated); with adjust-width,
        // height 90 gives width 160.
        if (mAdjustWidth == false) { // is auto adjust height?
            measuredHeight = (int) (measuredWidth * mRatioHeight / mRatioWidth);
        } else {
            measuredWidth = (int) (measuredHeight * mRatioWidth / mRatioHeight);
        }

        // The derived side replaces the superclass result and is not checked against the measure
        // spec limits.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
