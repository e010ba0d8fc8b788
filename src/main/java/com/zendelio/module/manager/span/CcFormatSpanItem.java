/*
 * Holds one argument for a single format specifier together with the spans that style its
 * formatted text. CcSpanFormat.getText reads the argument through getArgument, formats it alone,
 * and applies the spans from the inherited list. Every chaining method is overridden only to
 * narrow the return type, so a styled chain still has the type CcSpanFormat.addSpanItem accepts.
 */
package com.zendelio.module.manager.span;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.View;

public class CcFormatSpanItem extends CcSpanItem {

    /**
     * Passed unchanged to String.format as the only argument. Its type must suit the specifier,
     * such as an Integer for "%d", or String.format throws IllegalFormatConversionException. A
     * null prints as "null" for "%s".
     */
    private Object mArgument;

    public CcFormatSpanItem(Object argument) {
        mArgument = argument;
    }

    /**
     * Each override lets CcSpanItem add the span to the shared list and then returns this as a
     * CcFormatSpanItem. That is why new CcFormatSpanItem(3).bold().color(c) can go straight to
     * CcSpanFormat.addSpanItem.
     */
    @Override
    public CcFormatSpanItem addSpan(CharacterStyle span) {
        super.addSpan(span);
        return this;
    }

    @Override
    public CcFormatSpanItem color(int color) {
        super.color(color);
        return this;
    }

    @Override
    public CcFormatSpanItem bgcolor(int color) {
        super.bgcolor(color);
        return this;
    }

    @Override
    public CcFormatSpanItem underline() {
        super.underline();
        return this;
    }

    @Override
    public CcFormatSpanItem bold() {
        super.bold();
        return this;
    }

    @Override
    public CcFormatSpanItem italic() {
        super.italic();
        return this;
    }

    @Override
    public CcFormatSpanItem strike() {
        super.strike();
        return this;
    }

    @Override
    public CcFormatSpanItem sup() {
        super.sup();
        return this;
    }

    @Override
    public CcFormatSpanItem sub() {
        super.sub();
        return this;
    }

    @Override
    public CcFormatSpanItem relative(float proportion) {
        super.relative(proportion);
        return this;
    }

    @Override
    public CcFormatSpanItem absolute(int dip) {
        super.absolute(dip);
        return this;
    }

    @Override
    public CcFormatSpanItem click(ClickableSpan span) {
        super.click(span);
        return this;
    }

    @Override
    public CcFormatSpanItem click(ClickableSpan span, boolean isLink) {
        super.click(span, isLink);
        return this;
    }

    @Override
    public CcFormatSpanItem url(String url) {
        super.url(url);
        return this;
    }

    @Override
    public CcFormatSpanItem url(String url, boolean isLink) {
        super.url(url, isLink);
        return this;
    }

    @Override
    public CcFormatSpanItem image(Bitmap bitmap, boolean alignBottom) {
        super.image(bitmap, alignBottom);
        return this;
    }

    @Override
    public CcFormatSpanItem image(Drawable drawable, boolean alignBottom) {
        super.image(drawable, alignBottom);
        return this;
    }

    @Override
    public CcFormatSpanItem image(View spannableView, String url, boolean alignBottom) {
        super.image(spannableView, url, alignBottom);
        return this;
    }

    public Object getArgument() {
        return mArgument;
    }

}
