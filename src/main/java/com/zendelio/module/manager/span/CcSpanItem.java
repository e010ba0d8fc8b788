/*
 * Collects an ordered list of character styles through chainable builder methods, each adding one
 * span and returning this. Consumers read the list with getSpanList. Before attaching each span to
 * text, they pass it through wrapSpan, so one item can style many ranges or many outputs.
 * Subclasses override the builders only to return their own type.
 */
package com.zendelio.module.manager.span;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.zendelio.module.app.CcApplication;

import java.util.ArrayList;

public class CcSpanItem {

    /**
     * Kept in the order added. The same style type may appear several times, and each entry is
     * applied.
     */
    ArrayList<CharacterStyle> mSpanList = new ArrayList<>();

    public CcSpanItem addSpan(CharacterStyle characterStyle) {
        mSpanList.add(characterStyle);
        return this;
    }

    public CcSpanItem color(int color) {
        return addSpan(new ForegroundColorSpan(color));
    }

    public CcSpanItem bgcolor(int color) {
        return addSpan(new BackgroundColorSpan(color));
    }

    public CcSpanItem underline() {
        return addSpan(new UnderlineSpan());
    }

    public CcSpanItem bold() {
        return addSpan(new StyleSpan(Typeface.BOLD));
    }

    public CcSpanItem italic() {
        return addSpan(new StyleSpan(Typeface.ITALIC));
    }

    public CcSpanItem strike() {
        return addSpan(new StrikethroughSpan());
    }

    public CcSpanItem sup() {
        return addSpan(new SuperscriptSpan());
    }

    public CcSpanItem sub() {
        return addSpan(new SubscriptSpan());
    }

    public CcSpanItem relative(float proportion) {
        return addSpan(new RelativeSizeSpan(proportion));
    }

    public CcSpanItem absolute(int dip) {
        // The second argument makes the size a value in dip, so absolute(14) means 14dp rather
        // than 14 raw pixels.
        return addSpan(new AbsoluteSizeSpan(dip, true));
    }

    public CcSpanItem click(final ClickableSpan span) {
        // Defaults isLink to true, which keeps the span's own drawing; a plain ClickableSpan
        // underlines in the link color.
        return click(span, true);
    }

    public CcSpanItem click(final ClickableSpan span, boolean isLink) {
        // With isLink false, the span is wrapped so clicks still reach it. The wrapper's
        // updateDrawState does nothing, so the text keeps its ordinary look.
        return isLink ? addSpan(span) : addSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                span.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }
        });
    }

    public CcSpanItem url(String url) {
        return url(url, true);
    }

    public CcSpanItem url(final String url, boolean isLink) {
        // As with click, isLink false keeps the URLSpan's click behaviour. Its empty
        // updateDrawState leaves the text unstyled.
        return isLink ? addSpan(new URLSpan(url)) : addSpan(new URLSpan(url) {
            @Override
            public void updateDrawState(TextPaint ds) {
            }
        });
    }

    public CcSpanItem image(Bitmap bitmap, boolean alignBottom) {
        // CcApplication.getInstance() supplies the Context that ImageSpan needs to turn the bitmap
        // into a drawable. alignBottom picks ALIGN_BOTTOM; otherwise ALIGN_BASELINE.
        return addSpan(new ImageSpan(CcApplication.getInstance(), bitmap, alignBottom ? DynamicDrawableSpan.ALIGN_BOTTOM : DynamicDrawableSpan.ALIGN_BASELINE));
    }

    public CcSpanItem image(Drawable drawable, boolean alignBottom) {
        // ImageSpan sizes itself from the drawable's bounds, so they are set to its intrinsic
        // size. This changes the caller's drawable.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return addSpan(new ImageSpan(drawable, !alignBottom ? ImageSpan.ALIGN_BASELINE : ImageSpan.ALIGN_BOTTOM));
    }

    public CcSpanItem image(View spannableView, String url, boolean alignBottom) {
        // CcSpanDrawable starts loading the URL on its first draw. When the bitmap arrives, it
        // takes the bitmap's size and invalidates and relays out spannableView. The image
        // therefore appears only after that view has drawn once.
        CcSpanDrawable spanDrawable = new CcSpanDrawable(spannableView, url);
        return addSpan(new ImageSpan(spanDrawable, alignBottom ? ImageSpan.ALIGN_BOTTOM : ImageSpan.ALIGN_BASELINE));
    }

    /**
     * Returns the list itself, so changes made through it change this item.
     */
    public ArrayList<CharacterStyle> getSpanList() {
        return mSpanList;
    }

    /**
     * Same rules as CcSpanConvert.wrapSpan. Each call returns a new object, so the same entry can
     * be attached to several ranges or outputs without being moved off earlier ones.
     */
    CharacterStyle wrapSpan(CharacterStyle cs) {

        CharacterStyle ret;
        if (cs instanceof ClickableSpan) {
            final ClickableSpan span = (ClickableSpan) cs;
            ret = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    span.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    span.updateDrawState(ds);
                }
            };

        } else if (cs instanceof URLSpan) {
            final URLSpan span = (URLSpan) cs;
            ret = new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    span.updateDrawState(ds);
                }
            };

        } else if (cs instanceof ImageSpan) {
            final ImageSpan span = (ImageSpan) cs;
            ret = new ImageSpan(span.getDrawable(), span.getVerticalAlignment());

        } else {
            ret = CharacterStyle.wrap(cs);
        }

        return ret;
    }

}
