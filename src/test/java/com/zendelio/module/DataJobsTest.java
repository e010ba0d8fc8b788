/*
 * Robolectric tests check the module's data helpers, each test working on values it builds itself
 * after Phone.setUp. The helpers are typed preferences and a bounded list kept in preferences, the
 * path-based JSON selector and its editor, XML parsing and the element converter, a map holding
 * several values per key, array utilities, and a Bundle builder.
 */
package com.zendelio.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.quavalio.globy.Phone;
import com.zendelio.module.data.obj.CcJsonData;
import com.zendelio.module.data.obj.CcListMap;
import com.zendelio.module.data.obj.CcXmlData;
import com.zendelio.module.data.preferences.CcPreferences;
import com.zendelio.module.data.preferences.CcPreferencesList;
import com.zendelio.module.list.helper.converter.CcXmlConverter;
import com.zendelio.module.manager.CcBundleBuilder;
import com.zendelio.module.manager.CcJsonSelector;
import com.zendelio.module.util.CcArrayUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** L9 preferences, L10 JSON, L11 XML, L12 collections. */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    @Test
    public void preferencesKeepTypedValuesWithDefaults() {
        // Missing keys read as "" or false unless a default is passed.
        CcPreferences.put("count", 3);
        CcPreferences.put("name", "globy");
        CcPreferences.put("on", true);
        assertEquals(3, CcPreferences.getInt("count"));
        assertEquals("globy", CcPreferences.getString("name"));
        assertTrue(CcPreferences.getBoolean("on"));
        assertEquals("", CcPreferences.getString("missing"));
        assertEquals("fallback", CcPreferences.getString("missing", "fallback"));
        assertTrue(CcPreferences.getBoolean("missing", true));
        assertTrue(CcPreferences.has("name"));
        assertFalse(CcPreferences.has("missing"));
    }

    @Test
    public void preferencesListKeepsTheNewestFirstAndReadsBack() {
        // Capacity 3, newest first: after a, b, c, d the list is d, c, b with a dropped, and
        // putting c again moves it to the front as c, d, b.
        CcPreferencesList recent = new CcPreferencesList("recent", 3);
        for (String word : new String[]{"a", "b", "c", "d"}) recent.put(word);
        recent.put("c");
        assertEquals(Arrays.asList("c", "d", "b"), recent.get());
        // get(true) returns the same items oldest first.
        assertEquals(Arrays.asList("b", "d", "c"), recent.get(true));

        // A new instance with the same key reads back the stored list.
        CcPreferencesList again = new CcPreferencesList("recent", 3);
        assertEquals(Arrays.asList("c", "d", "b"), again.get());
        again.remove("d");
        // Removing d leaves c, b; putting at index 9, past the end, appends z.
        again.put(9, "z");
        assertEquals(Arrays.asList("c", "b", "z"), new CcPreferencesList("recent").get());
    }

    @Test
    public void jsonSelectorFollowsPathsAndFallsBackOnMisses() {
        CcJsonSelector json = new CcJsonSelector("{\"a\":{\"b\":{\"c\":[{\"d\":1},{\"d\":2,\"e\":\"x\"}]}},\"n\":2.5,\"t\":true,\"list\":[10,20,30]}");
        // ">" separates keys and "[n]" indexes an array; path c[1]>d reads 2.
        assertEquals(2, json.getInt("a>b>c[1]>d"));
        // query fills the %d in the path with its argument, so the path becomes c[1].
        assertEquals("x", json.query("a>b>c[%d]", 1).getString("e"));
        assertEquals(2.5, json.getDouble("n"), 0.0);
        assertTrue(json.getBoolean("t"));
        assertEquals(3, json.getJSONArrayCount("list"));
        assertEquals(20, json.getInt("list>[1]"));

        // Misses give an empty selector, and getters on them return "" or 0 instead of failing.
        assertTrue(json.query("a>b>c[5]").isEmpty());
        assertTrue(json.query("a>nothing>d").isEmpty());
        // An index on a key whose value is no array matches nothing.
        assertTrue(json.query("a>b[0]").isEmpty());
        assertFalse(json.has("a>b>c[2]"));
        assertEquals("", json.getString("a>b>c[0]>missing"));
        assertEquals(0, json.getInt("missing"));

        List<Integer> values = new ArrayList<>();
        // Iterating an array selector yields one selector per element, and getInt() with no path
        // reads the element itself.
        for (CcJsonSelector item : json.query("list")) values.add(item.getInt());
        assertEquals(Arrays.asList(10, 20, 30), values);
        // Removing through the iterator keeps the other values as they are.
        CcJsonSelector list = json.query("list");
        Iterator<CcJsonSelector> items = list.iterator();
        // Removing 10 shifts the rest down, so index 1 now reads 30.
        items.next();
        items.remove();
        assertEquals(30, list.getInt("[1]"));
        // Text that does not parse gives an empty selector.
        assertTrue(new CcJsonSelector("not json").isEmpty());
    }

    @Test
    public void jsonEditorBuildsAndEditsObjectsAndArrays() {
        CcJsonSelector array = new CcJsonSelector("[]");
        array.getEditor().put("one");
        array.getEditor().put(2);
        // Putting at index 3 on a two-item array pads index 2 with null.
        array.getEditor().put(3, true);
        assertEquals("[\"one\",2,null,true]", array.toString());

        CcJsonSelector object = new CcJsonSelector("{}");
        object.getEditor().put("name", "shop");
        // A selector put as a value nests as JSON, and a second put under the same key replaces
        // the first value.
        object.getEditor().put("items", array);
        object.getEditor().put("name", "globy");
        assertEquals("globy", object.getString("name"));
        assertEquals("one", object.getString("items>[0]"));
        object.getEditor().remove("items");
        assertFalse(object.has("items"));

        // An array setter on an object and a named setter on an array change nothing.
        object.getEditor().put("lost");
        array.getEditor().put("x", 1);
        assertEquals("{\"name\":\"globy\"}", object.toString());
        // The array still holds 4 items.
        assertEquals(4, array.getJSONArrayCount());

        CcJsonData data = new CcJsonData(object);
        assertEquals("globy", data.getJsonSelector().getString("name"));
    }

    @Test
    public void xmlDataParsesNodesAttributesAndValues() {
        CcXmlData xml = new CcXmlData("<shop id=\"97\"><item price=\"10\">Cup</item><item price=\"20\">Plate</item><note/></shop>");
        CcXmlData shop = xml;
        assertEquals("shop", shop.getName());
        assertEquals("97", shop.getAttr("id"));
        // The count of 3 includes the empty note element.
        assertEquals(3, shop.getChildCount());
        assertEquals("Plate", shop.getChildNode(1).getValue());
        assertEquals("20", shop.getChildNode(1).getAttr("price"));
        // Looking up a child by name returns the first match.
        assertEquals("Cup", shop.getChildNode("item").getValue());
        // A missing child is a node with an empty name rather than null.
        assertEquals("", shop.getChildNode("missing").getName());
        assertEquals(shop, shop.getChildNode(0).getParent());
        assertTrue(xml.toString().contains("Plate"));
        // Values are trimmed and entities decoded.
        assertEquals("Tom & Jerry", new CcXmlData("<item> Tom &amp; Jerry </item>").getValue());
        // Written back, such text and attributes parse again to the same data.
        CcXmlData written = new CcXmlData(new CcXmlData("<item note=\"&lt;new&gt;\"> Tom &amp; Jerry </item>").toString());
        assertEquals("Tom & Jerry", written.getValue());
        assertEquals("<new>", written.getAttr("note"));

        CcXmlConverter converter = new CcXmlConverter();
        // Under the shop root, item elements come back as the list and the remaining children go
        // to getOtherObject.
        converter.setRootPath("shop");
        converter.setExtractObject("item");
        ArrayList<CcXmlData> items = converter.convert("<shop id=\"97\"><item>Cup</item><item>Plate</item><note>n</note></shop>");
        assertEquals(2, items.size());
        assertEquals("note", converter.getOtherObject().getChildNode(0).getName());
        assertEquals("Plate", items.get(1).getValue());
    }

    @Test
    public void listMapGroupsValuesAndItsIteratorRemovesInPlace() {
        CcListMap<String, String> map = new CcListMap<>();
        map.put("fruit", "apple");
        map.put("fruit", "pear");
        map.put("fruit", "plum");
        map.put("tool", "saw");
        // A value already under the key is not added again, so 4 values remain: apple, pear, plum,
        // saw.
        map.put("fruit", "apple");
        assertEquals(2, map.keySize());
        assertEquals(4, map.valueSize());
        assertTrue(map.contains("fruit", "pear"));

        List<String> seen = new ArrayList<>();
        // The iterator runs over the values of every key, and remove deletes in place without
        // skipping the next value.
        Iterator<String> it = map.iterator();
        while (it.hasNext()) {
            String value = it.next();
            seen.add(value);
            if (value.equals("pear")) it.remove();
        }
        assertEquals(4, seen.size());
        assertTrue(seen.contains("plum"));
        assertEquals(Arrays.asList("apple", "plum"), map.get("fruit"));

        // Removing each value of a key through the iterator drops the key, as remove does.
        it = map.iterator();
        while (it.hasNext()) {
            if (it.next().equals("saw")) it.remove();
        }
        assertEquals(1, map.keySize());
        map.put("tool", "saw");

        // removeValue deletes the value under whichever key holds it.
        map.removeValue("saw");
        assertFalse(map.containsValue("saw"));
    }

    @Test
    public void arrayUtilsSplitInsertRemoveAndSubLists() {
        assertEquals(Arrays.asList("a", "b", "c"), CcArrayUtils.split("a,b,c", ","));
        assertEquals("a-b-c", CcArrayUtils.join(new ArrayList<>(Arrays.asList("a", "b", "c")), "-"));
        // With an index putArray inserts at that index; without one it appends.
        assertArrayEquals(new String[]{"a", "x", "b"}, CcArrayUtils.putArray(new String[]{"a", "b"}, "x", 1));
        assertArrayEquals(new int[]{1, 2, 3}, CcArrayUtils.putArray(new int[]{1, 2}, 3));
        assertArrayEquals(new String[]{"a", "c"}, CcArrayUtils.removeArray(new String[]{"a", "b", "c"}, "b"));
        assertEquals(2, CcArrayUtils.indexArray(new int[]{5, 6, 7}, 7));
        assertEquals(-1, CcArrayUtils.indexArray(new String[]{"a"}, "z"));

        // Pages of 2 from five items give [1,2], [3,4] and [5].
        ArrayList<ArrayList<Integer>> pages = CcArrayUtils.subList(new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5)), 2);
        assertEquals(3, pages.size());
        assertEquals(Arrays.asList(5), pages.get(2));
        // foreach on a null list gives an empty list.
        assertTrue(CcArrayUtils.foreach((List<String>) null).isEmpty());
    }

    @Test
    public void bundleBuilderCollectsValuesAndIntentExtras() {
        // put(Intent) copies the intent's extras into the bundle beside the named values.
        Bundle bundle = new CcBundleBuilder()
                .put("n", 3)
                .put("s", "shop")
                .put(new Intent().putExtra("from", "intent"))
                .put("list", new String[]{"a", "b"})
                .build();
        assertEquals(3, bundle.getInt("n"));
        assertEquals("shop", bundle.getString("s"));
        assertEquals("intent", bundle.getString("from"));
        assertArrayEquals(new String[]{"a", "b"}, bundle.getStringArray("list"));
    }
}
