/*
 * Robolectric tests that pin the text helpers to exact outputs: phone, number and date formatting,
 * string cutting and masking, pattern checks and HTML stripping, rotation math, URL parsing and
 * building, network availability, and three ways of styling text with spans. Each test calls the
 * helpers directly with fixed inputs and compares whole strings or numbers, so any change to a
 * format shows up as a mismatch. A shared device setup runs before each test.
 */
package com.zendelio.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;

import com.quavalio.globy.Phone;
import com.zendelio.module.data.obj.CcRawData;
import com.zendelio.module.manager.CcUrlBuilder;
import com.zendelio.module.manager.CcUrlParser;
import com.zendelio.module.manager.span.CcFormatSpanItem;
import com.zendelio.module.manager.span.CcSpanConvert;
import com.zendelio.module.manager.span.CcSpanExpression;
import com.zendelio.module.manager.span.CcSpanFormat;
import com.zendelio.module.manager.span.CcSpanItem;
import com.zendelio.module.util.CcMathUtils;
import com.zendelio.module.util.CcNetworkUtils;
import com.zendelio.module.util.CcNumberUtils;
import com.zendelio.module.util.CcRegexpUtils;
import com.zendelio.module.util.CcStringUtils;
import com.zendelio.module.util.CcUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

/** L13 strings, numbers, regex, math; L14 URLs and network state; L32 text spans. */
@RunWith(RobolectricTestRunner.class)
public class TextJobsTest {

    @Before
    public void setUp() throws Exception {
        // Its return value is not needed by any test here.
        Phone.setUp();
    }

    /**
     * The expected strings show the phone formatter grouping by prefix: 010 with eleven digits
     * gives 3-4-4, 02 with ten gives 2-4-4, and 031 with ten gives 3-3-4.
     */
    @Test
    public void stringsAndNumbersFormatPhonesSeparatorsAndDates() {
        assertEquals("010-1234-5678", CcNumberUtils.phoneNumberFormat("01012345678"));
        assertEquals("02-1234-5678", CcNumberUtils.phoneNumberFormat("0212345678"));
        assertEquals("031-123-4567", CcNumberUtils.phoneNumberFormat("0311234567"));
        // Input holding letters is handed back unchanged rather than split.
        assertEquals("12ab", CcNumberUtils.phoneNumberFormat("12ab"));
        // String and double inputs both get comma grouping, and the fraction is not padded: 1234.5
        // keeps a single decimal digit.
        assertEquals("1,234,567.25", CcNumberUtils.numberFormat("1234567.25"));
        assertEquals("1,234.5", CcNumberUtils.numberFormat(1234.5));

        Calendar day = Calendar.getInstance();
        // The month is zero-based, hence the constant; the milliseconds left over from now never
        // show in any asserted format.
        day.set(2026, Calendar.DECEMBER, 7, 9, 5, 3);
        // With true the year is four digits and no time is added; with false, true the year
        // shrinks to 26 and the time 09:05:03 follows.
        assertEquals("2026.12.07", CcNumberUtils.dateFormat(day, ".", true));
        assertEquals("26-12-07 09:05:03", CcNumberUtils.dateFormat(day, "-", false, true));
        // A text date with single-digit fields is parsed and written back zero-padded, so 3
        // becomes 03 and 5:6:7 becomes 05:06:07.
        assertEquals("2026/03/04 05:06:07", CcNumberUtils.dateFormat("2026-3-4 5:6:7", "/", true, true));
        // Text that does not parse as a date gives an empty string, not an exception.
        assertEquals("", CcNumberUtils.dateFormat("next week", "/", true));

        // Groups of 3 from the left leave the remainder as the last group: 1234567 becomes 123,
        // 456, 7.
        assertEquals("123-456-7", CcStringUtils.separate("1234567", "-", 3));
        // With widths 3 and 4, eleven digits split as 010, then 1234, and the remaining four form
        // 5678.
        assertEquals("010-1234-5678", CcStringUtils.separate("01012345678", "-", 3, 4));
        assertEquals("007", CcStringUtils.padString("7", "0", 3));
        // The characters at indexes 2 and 3 turn into asterisks, so c and d are hidden.
        assertEquals("ab**e", CcStringUtils.maskString("abcde", 2, 3));
        // Separators are counted, not pieces: two dashes in a-b-c.
        assertEquals(2, CcStringUtils.getStringCount("a-b-c", "-"));
        // The same index gives the part before the separator with true and the part after it with
        // false.
        assertEquals("shop", CcStringUtils.cutString("shop::cup", "::", 1, true));
        assertEquals("cup", CcStringUtils.cutString("shop::cup", "::", 1, false));
        assertTrue(CcStringUtils.isEmpty(""));
        // Unparsable text gives 0 instead of throwing.
        assertEquals(0, CcNumberUtils.parseInt("x"));
    }

    @Test
    public void regexChecksAndFilters() {
        assertTrue(CcRegexpUtils.isEmail("shop@example.com"));
        assertFalse(CcRegexpUtils.isEmail("shop@"));
        // The two flags admit a sign and a decimal point; the one-argument form rejects -1.5.
        assertTrue(CcRegexpUtils.isNumber("-1.5", true, true));
        assertFalse(CcRegexpUtils.isNumber("-1.5"));
        assertTrue(CcRegexpUtils.isPhone("02-123-4567"));
        // The dash between the last two groups is required, so 02-1234567 fails.
        assertFalse(CcRegexpUtils.isPhone("02-1234567"));
        assertTrue(CcRegexpUtils.isCellularPhone("010-1234-5678"));
        // Only some mobile prefixes pass: 010 does, 012 does not.
        assertFalse(CcRegexpUtils.isCellularPhone("012-1234-5678"));
        assertTrue(CcRegexpUtils.isUrl("http://shop.example/a"));
        assertEquals("bold", CcRegexpUtils.stripHTML("<b>bold</b>"));
        // A tag broken across a line is removed as well, leaving the text and space around it.
        assertEquals("a b", CcRegexpUtils.stripHTML("a<br\n/> b"));
        // A bracket that never closes, followed by fifty thousand spaces, must come back intact
        // and without the call running away on the long input.
        String unclosed = "<" + " ".repeat(50000);
        assertEquals(unclosed, CcRegexpUtils.stripHTML(unclosed));
        // Matching ignores case and keeps the first letter, so BAD becomes B**.
        assertEquals("A B** day", CcRegexpUtils.filterText("A BAD day", "bad"));
    }

    @Test
    public void mathRotatesAboutAPivot() {
        // The pivot is the first pair: the offset (10, 0) from (10, 10) to (20, 10), turned 90
        // degrees, becomes (0, 10), which lands on (10, 20).
        CcRawData.CcRawPoint point = CcMathUtils.getRotationTransformation(10, 10, 20, 10, 90);
        assertEquals(10, point.x);
        assertEquals(20, point.y);
        // A vector straight along +y from the origin measures 90 degrees, so angles are counted
        // from the x axis.
        assertEquals(90f, CcMathUtils.getDegree(0, 0, 0, 5), 0.001f);
        // Converting 10 to pixels and back gives 10 again at the test screen's density.
        assertEquals(10, CcUtils.px2dp(CcUtils.dp2px(10)));
    }

    @Test
    public void urlsParseAndBuildWithEncodedValues() {
        // One URL carries user info, a port, a three-segment path, an encoded query and a
        // fragment, so every getter is checked against a single parse.
        CcUrlParser url = new CcUrlParser("http://user@shop.example:8080/a/b/item?id=7&q=x%20y#top");
        assertTrue(url.isValidUrl());
        assertEquals("http", url.getScheme());
        assertEquals("user", url.getId());
        assertEquals("shop.example", url.getHost());
        assertEquals("8080", url.getPort());
        // Only the final path segment, not the whole path.
        assertEquals("item", url.getLastPath());
        assertEquals("7", url.getQuery("id"));
        assertEquals("top", url.getHash());
        // A five-digit port is read whole.
        assertEquals("10080", new CcUrlParser("http://shop.example:10080/cart?id=7").getPort());
        assertFalse(new CcUrlParser("not a url").isValidUrl());
        // localhost is rejected even though it has a scheme and a path.
        assertFalse(new CcUrlParser("http://localhost/").isValidUrl());

        // Values are form-encoded, a space becoming +, and pairs follow the order of the put
        // calls.
        assertEquals("http://shop.example/s?q=a+b&n=1", new CcUrlBuilder("http://shop.example/s").put("q", "a b").put("n", "1").build());
        // A base that already has a query is joined with & rather than ?, and & inside a value
        // becomes %26.
        assertEquals("http://shop.example/s?x=1&q=%26", new CcUrlBuilder("http://shop.example/s?x=1").put("q", "&").build());
        // With no base, only the pairs are returned, with no leading ?.
        assertEquals("k=v", new CcUrlBuilder().put("k", "v").build());
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The test environment starts out with an active network.
        assertTrue(CcNetworkUtils.isAvailable());
        // Clearing the active network info alone makes availability false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(CcNetworkUtils.isAvailable());
    }

    @Test
    public void spansCoverEveryMatchGroupAndFormatItem() {
        CcSpanConvert convert = new CcSpanConvert("sale sale sale");
        convert.addSpanItem("sale", new CcSpanItem().bold());
        Spannable converted = convert.getText();
        CharacterStyle[] bold = converted.getSpans(0, converted.length(), CharacterStyle.class);
        // A literal pattern styles every occurrence, so three words give three spans.
        assertEquals(3, bold.length);
        // The spans come back as CharacterStyle, and getUnderlying reaches the StyleSpan that
        // holds the style.
        assertEquals(Typeface.BOLD, ((StyleSpan) bold[0].getUnderlying()).getStyle());
        List<CcRawData.CcRawRange> ranges = convert.getTextRangeList("sale");
        // The ranges start inclusive and end exclusive: the second sale follows the five
        // characters of "sale " and ends at 9.
        assertEquals(5, ranges.get(1).start);
        assertEquals(9, ranges.get(1).end);

        CcSpanExpression expression = new CcSpanExpression("price: 1200 won");
        // Group 2 selects only the digits, so the label before them stays unstyled.
        expression.addSpanItem("(price: )(\\d+)", 2, new CcSpanItem().italic());
        Spannable styled = expression.getText();
        CharacterStyle[] italic = styled.getSpans(0, styled.length(), CharacterStyle.class);
        assertEquals(1, italic.length);
        assertEquals("1200", styled.subSequence(styled.getSpanStart(italic[0]), styled.getSpanEnd(italic[0])).toString());

        CcSpanFormat format = new CcSpanFormat("Total %d items for %s");
        // Items fill the specifiers in order: the integer goes into %d and carries bold, the
        // string goes into %s with no style.
        format.addSpanItem(new CcFormatSpanItem(3).bold());
        format.addSpanItem(new CcFormatSpanItem("Kim"));
        SpannableStringBuilder text = format.getText();
        assertEquals("Total 3 items for Kim", text.toString());
        CharacterStyle[] spans = text.getSpans(0, text.length(), CharacterStyle.class);
        // Only a styled item gets a span, at its formatted place: "Total " is 6 characters, so the
        // 3 spans 6 to 7.
        assertEquals(1, spans.length);
        assertEquals(Typeface.BOLD, ((StyleSpan) spans[0].getUnderlying()).getStyle());
        assertEquals(6, text.getSpanStart(spans[0]));
        assertEquals(7, text.getSpanEnd(spans[0]));
        // Each item is its specifier's argument, whatever index the specifier names.
        CcSpanFormat indexed = new CcSpanFormat("%2$s and %<s");
        indexed.addSpanItem(new CcFormatSpanItem("tea"));
        indexed.addSpanItem(new CcFormatSpanItem("cake"));
        // Plain String.format with tea and cake would give cake and cake, since %2$s names the
        // second argument and %<s repeats it.
        assertEquals("tea and cake", indexed.getText().toString());
    }
}
