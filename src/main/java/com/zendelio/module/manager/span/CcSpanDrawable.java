package com.zendelio.module.manager.span;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zendelio.module.net.volley.CcVolley;
import com.zendelio.module.net.volley.CcVolleyRequestListener;

/**
 * Placeholder drawable for an image span whose bitmap is fetched by URL on first draw.
 */
public class CcSpanDrawable extends BitmapDrawable {

    private Drawable mDrawable;
    private View mSpannableView;
    private String mUrl;

    public CcSpanDrawable(View spannableView, String url) {
        super(spannableView.getResources(), "");
        mSpannableView = spannableView;
        mUrl = url;
    }

    /**
     * Draws nothing until the bitmap arrives, and each draw before then issues a request.
     */
    @Override
    public void draw(Canvas canvas) {
        if (mDrawable != null) {
            mDrawable.draw(canvas);
        } else if (mUrl != null) {
            requestImage();
        }
    }

    void requestImage() {
        CcVolley.img().request(mUrl, new CcVolleyRequestListener<Bitmap>() {

            @Override
            public void onResponse(Bitmap bitmap) {

                mDrawable = new BitmapDrawable(mSpannableView.getResources(), bitmap);
                // Both bounds are set to the bitmap size so the ImageSpan, which sizes itself from
                // this drawable, reserves room for it. The view is then redrawn and laid out again.
                mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
                setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());

                mSpannableView.invalidate();
                mSpannableView.requestLayout();
            }
        });
    }

}
