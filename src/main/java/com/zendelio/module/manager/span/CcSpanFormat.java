/*
 * Builds styled text from a format string in which each specifier is filled by its own
 * CcFormatSpanItem. CcSpanExpression locates the specifiers by regex. Literal text between them is
 * copied unstyled, and each specifier is formatted alone with its item's argument and wrapped in
 * that item's spans. setText and appendText put the result in a TextView and switch link handling
 * on when clickable spans are found.
 */
package com.zendelio.module.manager.span;

import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.zendelio.module.data.obj.CcRawData;

import java.util.ArrayList;

public class CcSpanFormat {

    ArrayList<CcFormatSpanItem> mSpanItemList = new ArrayList<>();
    String mFormat;

    public CcSpanFormat(String format) {
        mFormat = format;
    }

    public void addSpanItem(CcFormatSpanItem spanItem) {
        mSpanItemList.add(spanItem);
    }

    public SpannableStringBuilder getText() {

        // Matches a Formatter specifier: an optional argument index, flags, width, precision, a
        // date prefix and the conversion character. "%%" and "%n" match too, so each of them also
        // consumes an item.
        String formatExpression = "%(\\d+\\$)?([-#+ 0,(\\<]*)?(\\d+)?(\\.\\d+)?([tT])?([a-zA-Z%])";
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();

        CcSpanExpression spanConvert = new CcSpanExpression(mFormat);

        for (int startIdx = 0, spanItemIdx = 0; ; ) {

            ArrayList<CcRawData.CcRawRange> rangeList = spanConvert.getTextRangeList(formatExpression);
            // Items pair with specifiers by position. Once every specifier is filled, the rest of
            // the format is appended as plain text and any extra items are ignored. Fewer items
            // than specifiers makes mSpanItemList.get throw IndexOutOfBoundsException. For "Hi
            // %s!" with one item, the range is [3,5). The first pass appends "Hi " and the styled
            // argument and sets startIdx to 5. The second pass appends "!".
            if (spanItemIdx >= rangeList.size()) {
                String normalText = mFormat.substring(startIdx);
                spannableBuilder.append(normalText);
                break;
            }

            CcRawData.CcRawRange range = rangeList.get(spanItemIdx);

            String normalText = mFormat.substring(startIdx, range.start);
            spannableBuilder.append(normalText);

            String format = mFormat.substring(range.start, range.end);
            CcFormatSpanItem formatSpanItem = mSpanItemList.get(spanItemIdx);
            // Each specifier is formatted alone with one argument. "Total %d items" with an item
            // holding 3 yields "Total ", a styled "3", then " items". The item is the argument, so
            // an explicit or relative index such as "%2$s" or "%<s" is dropped.
            String formatText = String.format(format.replaceFirst("^%\\d+\\$", "%").replace("<", ""), formatSpanItem.getArgument());

            Spannable text = new SpannableString(formatText);
            for (CharacterStyle span : formatSpanItem.getSpanList()) {
                // Each span covers the whole formatted text. wrapSpan makes a fresh object, so the
                // same item's spans can be attached on every call.
                text.setSpan(formatSpanItem.wrapSpan(span), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            spannableBuilder.append(text);

            startIdx = range.end;
            spanItemIdx++;
        }

        return spannableBuilder;
    }

    public void setText(TextView tv) {
        tv.setText(getText(), TextView.BufferType.SPANNABLE);
        // hasLinkfy scans the view's text after setText. It chooses LinkMovementMethod only if
        // some ClickableSpan is present; otherwise it clears the method.
        tv.setMovementMethod(hasLinkfy(tv) ? LinkMovementMethod.getInstance() : null); // or Android:autoLink="all" in XML
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tv.setAllCaps(false);
        }
    }

    public void appendText(TextView tv) {
        tv.append(getText());
        // The scan covers all of the view's text after appending. Links already there keep
        // LinkMovementMethod on even when the appended text has none.
        tv.setMovementMethod(hasLinkfy(tv) ? LinkMovementMethod.getInstance() : null); // or Android:autoLink="all" in XML
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tv.setAllCaps(false);
        }
    }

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
