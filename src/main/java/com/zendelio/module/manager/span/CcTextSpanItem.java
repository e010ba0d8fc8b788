/*
 * A fixed string with spans that all cover the whole string. getText builds a fresh
 * SpannableStringBuilder with wrapped copies of every span. setText replaces a TextView's content
 * with it and appendText adds it to the end. Afterwards, both scan the view's spans to decide
 * whether LinkMovementMethod is needed. The chaining overrides return this type so a styled chain
 * can still call getText, setText or appendText.
 */
package com.zendelio.module.manager.span;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class CcTextSpanItem extends CcSpanItem {

    /**
     * The text that every span in the list covers, from index 0 to its length.
     */
    private String mText;

    public CcTextSpanItem(String text) {
        mText = text;
    }

    @Override
    public CcTextSpanItem color(int color) {
        super.color(color);
        return this;
    }

    @Override
    public CcTextSpanItem bgcolor(int color) {
        super.bgcolor(color);
        return this;
    }

    @Override
    public CcTextSpanItem underline() {
        super.underline();
        return this;
    }

    @Override
    public CcTextSpanItem bold() {
        super.bold();
        return this;
    }

    @Override
    public CcTextSpanItem italic() {
        super.italic();
        return this;
    }

    @Override
    public CcTextSpanItem strike() {
        super.strike();
        return this;
    }

    @Override
    public CcTextSpanItem sup() {
        super.sup();
        return this;
    }

    @Override
    public CcTextSpanItem sub() {
        super.sub();
        return this;
    }

    @Override
    public CcTextSpanItem relative(float proportion) {
        super.relative(proportion);
        return this;
    }

    @Override
    public CcTextSpanItem absolute(int dip) {
        super.absolute(dip);
        return this;
    }

    @Override
    public CcTextSpanItem click(ClickableSpan span) {
        super.click(span);
        return this;
    }

    @Override
    public CcTextSpanItem click(ClickableSpan span, boolean isLink) {
        super.click(span, isLink);
        return this;
    }

    @Override
    public CcTextSpanItem url(String url) {
        super.url(url);
        return this;
    }

    @Override
    public CcTextSpanItem url(String url, boolean isLink) {
        super.url(url, isLink);
        return this;
    }

    @Override
    public CcTextSpanItem image(Bitmap bitmap, boolean alignBottom) {
        super.image(bitmap, alignBottom);
        return this;
    }

    @Override
    public CcTextSpanItem image(Drawable drawable, boolean alignBottom) {
        super.image(drawable, alignBottom);
        return this;
    }

    @Override
    public CcTextSpanItem image(View spannableView, String url, boolean alignBottom) {
        super.image(spannableView, url, alignBottom);
        return this;
    }

    /**
     * Builds a new result on each call, with new span objects from wrapSpan. Appending the same
     * item twice, as "Go" with bold() gives "GoGo", keeps both copies bold instead of moving one
     * span.
     */
    public SpannableStringBuilder getText() {

        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(mText);

        for (CharacterStyle span : mSpanList) {
            spannableBuilder.setSpan(wrapSpan(span), 0, mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableBuilder;
    }

    public void setText(TextView tv) {
        tv.setText(getText(), TextView.BufferType.SPANNABLE);
        // hasLinkfy runs after setText, so it checks the text now in the view. It installs
        // LinkMovementMethod only when a ClickableSpan is present and clears it otherwise.
        tv.setMovementMethod(hasLinkfy(tv) ? LinkMovementMethod.getInstance() : null); // or Android:autoLink="all" in XML
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tv.setAllCaps(false);
        }
    }

    public void appendText(TextView tv) {
        tv.append(getText());
        // The check covers the view's whole text after append. Earlier clickable text keeps link
        // handling on even when this item adds none.
        tv.setMovementMethod(hasLinkfy(tv) ? LinkMovementMethod.getInstance() : null); // or Android:autoLink="all" in XML
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tv.setAllCaps(false);
        }
    }

    /**
     * Returns false when the view's text is not Spannable. Otherwise it returns true as soon as
     * any ClickableSpan or URLSpan is found over the full length.
     */
    public boolean hasLinkfy(TextView tv) {

        CharSequence text = tv.getText();
        if (text instanceof Spannable) {
            Spannable spannableText = (Spannable) text;
            CharacterStyle[] characterStyleArray = spannableText.getSpans(0, spannableText.length(), CharacterStyle.class);

            for (CharacterStyle characterStyle : characterStyleArray) {
                if (characterStyle instanceof ClickableSpan || characterStyle instanceof URLSpan) {
                    return true;
                }
            }
        }

        return false;
    }

}
