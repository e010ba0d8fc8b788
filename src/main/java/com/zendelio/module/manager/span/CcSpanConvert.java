/*
 * Applies styles to every occurrence of chosen substrings in one piece of text. addSpanItem maps
 * each target text to a CcSpanItem. getText finds each target's ranges through getTextRangeList
 * and attaches a wrapped copy of every span of the item to every range. convertText then places
 * the result in a TextView and enables link handling when clickable spans are present. Subclasses
 * change only how ranges are found, by overriding getTextRangeList.
 */
package com.zendelio.module.manager.span;

import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.zendelio.module.data.obj.CcRawData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CcSpanConvert {

    /**
     * All spans are set on this object. When the source is a TextView whose text is already
     * Spannable, this is that same object, not a copy.
     */
    Spannable mSpannableText;
    /**
     * One item per target: adding the same target again replaces the earlier item. HashMap
     * iteration order is unspecified, so items are not applied in the order they were added.
     */
    HashMap<String, CcSpanItem> mSpanItemMap = new HashMap<>();

    public CcSpanConvert(TextView tv) {
        init(tv.getText());
    }

    public CcSpanConvert(String text) {
        init(text);
    }

    void init(CharSequence text) {
        if (text instanceof Spannable) {
            mSpannableText = (Spannable) text;
        } else {
            mSpannableText = new SpannableString(text);
        }
    }

    public void addSpanItem(String targetText, CcSpanItem spanItem) {
        mSpanItemMap.put(targetText, spanItem);
    }

    public ArrayList<CcRawData.CcRawRange> getTextRangeList(String targetText) {
        ArrayList<CcRawData.CcRawRange> list = new ArrayList<>();

        // Finds non-overlapping matches from left to right, resuming at the end of each match. For
        // example, "aaaa" with target "aa" gives [0,2) and [2,4), but not [1,3).
        for (int startIdx = 0; startIdx < mSpannableText.length(); ) {
            // 대상 텍스트가 있는 각 위치 얻기
            int targetStartIdx = mSpannableText.toString().indexOf(targetText, startIdx);
            if (targetStartIdx < 0) {
                break;
            }
            int targetEndIdx = targetStartIdx + targetText.length();
            startIdx = targetEndIdx;

            list.add(new CcRawData.CcRawRange(targetStartIdx, targetEndIdx));
        }

        return list;
    }

    /**
     * Each call attaches new wrapped spans to the same mSpannableText. A second call therefore
     * puts a second copy of every span on the same ranges.
     */
    public Spannable getText() {

        for (Map.Entry<String, CcSpanItem> pair : mSpanItemMap.entrySet()) {

            String targetText = pair.getKey();
            CcSpanItem spanItem = pair.getValue();

            for (CcRawData.CcRawRange range : getTextRangeList(targetText)) {
                for (CharacterStyle span : spanItem.getSpanList()) {
                    // A span object can sit on only one range of a Spannable, and setting it again
                    // moves it. wrapSpan supplies a distinct object for each range so earlier
                    // ranges keep their style.
                    mSpannableText.setSpan(wrapSpan(span), range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return mSpannableText;
    }

    public void convertText(TextView tv) {
        tv.setText(getText(), TextView.BufferType.SPANNABLE);
        // hasLinkfy reads the view's text after setText, so it sees the spans just applied.
        // LinkMovementMethod is what delivers taps to ClickableSpans; without one, null is set.
        tv.setMovementMethod(hasLinkfy(tv) ? LinkMovementMethod.getInstance() : null); // or Android:autoLink="all" in XML
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tv.setAllCaps(false);
        }
    }

    boolean hasLinkfy(TextView tv) {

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

    /**
     * Returns a distinct span with the same effect. Clickable and image spans are rebuilt by hand
     * because CharacterStyle.wrap gives a plain pass-through style. Such a style is not a
     * ClickableSpan that link handling looks for, nor an ImageSpan that replaces the text. The new
     * ImageSpan shares the original drawable.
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
