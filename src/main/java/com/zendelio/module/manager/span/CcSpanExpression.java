/*
 * Replaces CcSpanConvert's substring search with regular-expression search. Each key given to
 * addSpanItem is compiled as a pattern, and every Matcher.find hit becomes a styled range. That
 * range is either the whole match or one chosen capture group.
 */
package com.zendelio.module.manager.span;

import android.widget.TextView;

import com.zendelio.module.data.obj.CcRawData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CcSpanExpression extends CcSpanConvert {

    /**
     * Capture group per expression. An expression without an entry uses group 0, the whole match.
     */
    private HashMap<String, Integer> mGroupIdxMap = new HashMap<>(); // 정규표현식에서 대상 그룹이 여러개인 경우(ex. (A)(B))

    public CcSpanExpression(TextView tv) {
        super(tv);
    }

    public CcSpanExpression(String text) {
        super(text);
    }

    @Override
    public void addSpanItem(String expression, CcSpanItem spanItem) {
        super.addSpanItem(expression, spanItem);
    }

    public void addSpanItem(String expression, int groupIdx, CcSpanItem spanItem) {
        super.addSpanItem(expression, spanItem);
        mGroupIdxMap.put(expression, groupIdx);
    }

    @Override
    public ArrayList<CcRawData.CcRawRange> getTextRangeList(String expression) {

        ArrayList<CcRawData.CcRawRange> list = new ArrayList<>();

        Pattern pattern = Pattern.compile(expression);

        // 텍스트 속 대상 표현식이 있는 그룹(괄호) 위치 얻기
        Matcher matcher = pattern.matcher(mSpannableText);
        while (matcher.find()) {

            // With "(\\d+)kg" and group 1, the text "5kg" gives [0,1) instead of [0,3). A group
            // index above the pattern's group count makes Matcher.start throw.
            int groupIdx = (mGroupIdxMap.containsKey(expression)) ? mGroupIdxMap.get(expression) : 0;
            int start = matcher.start(groupIdx);
            int end = matcher.end(groupIdx);
            list.add(new CcRawData.CcRawRange(start, end));
        }

        return list;
    }

}
