/*
 * Supplies images for Html-rendered text. For each image source it returns an empty placeholder
 * drawable at once and starts an asynchronous bitmap request through CcVolley, using the size
 * limits given to the constructor. When the bitmap arrives it fills the placeholder, sizes it, and
 * asks the host view to redraw and re-measure, and an optional listener then receives the same
 * bitmap.
 */
package com.zendelio.module.manager;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;

import com.zendelio.module.net.volley.CcVolley;
import com.zendelio.module.net.volley.CcVolleyRequestListener;

public class CcImageGetter implements Html.ImageGetter
{

    CcVolleyRequestListener<Bitmap> mRequestListener;
    View mHtmlView;
    private int mMaxWidth;
    private int mMaxHeight;



    /*
     * Placeholder drawable that draws the loaded image once it arrives.
     */
    public class URLDrawable extends BitmapDrawable
    {

        /**
         * Stays null until the bitmap response arrives, so draw paints nothing before then.
         */
        private Drawable mDrawable;



        @SuppressWarnings("deprecation")
        public URLDrawable(Resources res)
        {
            super(res, "");
        }



        @Override
        public void draw(Canvas canvas)
        {
            if (mDrawable != null)
            {
                mDrawable.draw(canvas);
            }
        }



    }



    public CcImageGetter(View htmlView)
    {
        this(htmlView, 0, 0, null);
    }



    public CcImageGetter(View htmlView, int maxWidth, int maxHeight)
    {
        this(htmlView, maxWidth, maxHeight, null);
    }



    public CcImageGetter(View htmlView, CcVolleyRequestListener<Bitmap> requestListener)
    {
        this(htmlView, 0, 0, requestListener);
    }



    public CcImageGetter(View htmlView, int maxWidth, int maxHeight, CcVolleyRequestListener<Bitmap> requestListener)
    {
        mHtmlView = htmlView;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mRequestListener = requestListener;
    }



    @Override
    public Drawable getDrawable(String source)
    {
        // The placeholder is returned before the request finishes, so it starts with empty bounds
        // and takes no room in the laid-out text.
        final URLDrawable urlDrawable = new URLDrawable(mHtmlView.getResources());

        CcVolley.img().resize(mMaxWidth, mMaxHeight).request(source, new CcVolleyRequestListener<Bitmap>()
        {

            @Override
            public void onResponse(Bitmap response)
            {
                Drawable d = new BitmapDrawable(mHtmlView.getResources(), response);

                // Both drawables get the bitmap drawable's intrinsic size; a 200 by 100 result
                // gives bounds (0, 0, 200, 100). The placeholder's new bounds only take effect
                // through the invalidate and requestLayout that follow.
                d.setBounds(0, 0, 0 + d.getIntrinsicWidth(), 0 + d.getIntrinsicHeight());
                urlDrawable.setBounds(0, 0, 0 + d.getIntrinsicWidth(), 0 + d.getIntrinsicHeight());

                urlDrawable.mDrawable = d;

                mHtmlView.invalidate();
                mHtmlView.requestLayout();

                // The caller's listener runs after the placeholder is filled, and only on a
                // successful response, since only onResponse is overridden here.
                if (mRequestListener != null)
                {
                    mRequestListener.onResponse(response);
                }
            }

        });

        return urlDrawable;
    }

}
