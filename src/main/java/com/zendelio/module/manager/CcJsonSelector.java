/*
 * Wraps one node of a parsed JSON tree (a JSONObject, a JSONArray, a leaf value or nothing) and
 * reads it with defaults instead of exceptions for missing or mistyped values. query walks a
 * '>'-separated path of keys and indexes from this node and returns a new selector on the child it
 * finds, or an empty one whose mJsonData is null. The typed getters then convert that node or fall
 * back to FAILED_STRING, FAILED_INT, FAILED_BOOLEAN or a new empty JSONObject or JSONArray,
 * logging each failure through printFailedLog. The iterator and toArrayList step through array
 * nodes by running "[i]" queries, and the iterator's remove puts a rebuilt array in place of the
 * node.
 */
package com.zendelio.module.manager;

import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;

import com.zendelio.module.app.CcLog;
import com.zendelio.module.util.CcAppUtils;
import com.zendelio.module.util.CcStringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CcJsonSelector implements Iterable<CcJsonSelector> {

    /**
     * Position of this node in the array it came from: next() sets it to the element index, while
     * query sets 0, so selectors from toArrayList or a direct query all report 0.
     */
    private int mIteratorIndex;
    /**
     * Node kinds shared by getKeyType, JsonType and getJsonDataType; for a node, TYPE_NULL also
     * covers leaf values such as strings and numbers, not only JSON null.
     */
    static final int TYPE_NULL   = 0;
    static final int TYPE_OBJECT = 1;
    static final int TYPE_ARRAY  = 2;

    /**
     * A JSONObject, a JSONArray, whatever org.json returned for a leaf (String, Integer, Long,
     * Double, Boolean or its null marker), or null for an empty selector.
     */
    private Object mJsonData;

    /**
     * 관련 getter method 에서 값을 찾을 수 없는 경우 반환할 기본값.
     */
    static final String  FAILED_STRING  = "";
    static final int     FAILED_INT     = 0;
    static final boolean FAILED_BOOLEAN = false;
    /**
     * Static, so the one-second log window in printFailedLog is shared by every selector instance.
     */
    private static long mFailedLogTimeInAdapter = 0;

    /**
     * CcJsonSelector 객체를 생성하되 내부 객체를 NULL 로 설정한다.
     */
    private CcJsonSelector() {
    }

    /**
     * Used by query for the child it found; the node is wrapped as is, so the child shares objects
     * with this tree.
     */
    private CcJsonSelector(Object json) {
        mJsonData = json;
    }

    /**
     * Only text whose trimmed form starts and ends with matching braces or brackets is parsed;
     * "42" or "abc" leaves mJsonData null with no log, while null input or bracketed text that
     * fails to parse, such as "{bad}", is logged and also leaves it null.
     */
    public CcJsonSelector(String jsonString) {
        try {
            if (jsonString == null) throw new JSONException("JSONString is null.");
            String str = jsonString.trim();
            if (str.startsWith("{") && str.endsWith("}")) {
                mJsonData = new JSONObject(jsonString);
            } else if (str.startsWith("[") && str.endsWith("]")) {
                mJsonData = new JSONArray(jsonString);
            }
        } catch (JSONException e) {
            CcLog.w(this, "Constructor argument is not JSON. " + jsonString);
            CcLog.printStackTrace(e);
        }
    }

    public CcJsonSelector(JSONArray jsonArray) {
        mJsonData = jsonArray;
    }

    public CcJsonSelector(JSONObject jsonObject) {
        mJsonData = jsonObject;
    }

    /**
     * query("a>b>c[1]>d") と "a" 内にある "b" 内にある "c" 内にある array 内 index:1 番目内にある "d" を呼び出す query例
     * 見つからない場合は空の CcJsonSelector を返す。
     **/
    public CcJsonSelector query(String query) {
        // An empty selector stays empty whatever the path, so chained calls such as
        // query("a").query("b") never meet a null.
        if (mJsonData == null) return getEmptySelector();
        Object resultJsonData = mJsonData;
        try {
            // Each step moves resultJsonData one level down and any failing step returns an empty
            // selector at once; a key that itself contains '>' can't be addressed.
            for (String node : query.split("[>]")) {

                // A step ending in [digits] is an array step: "c[1]" means key "c" then index 1,
                // "[1]" means index 1 of the current array; any other step, such as "c", is a
                // plain key.
                KeyType keyType = getKeyType(node);
                JsonType resultJsonType = new JsonType(resultJsonData);

                if (keyType.type == TYPE_ARRAY) {
                    // A bare index works only on an array node; index 2 against a length of 2 is
                    // out of range and gives empty.
                    if (!keyType.existKey && keyType.existIndex && resultJsonType.type == TYPE_ARRAY) {
                        if (keyType.index < resultJsonType.array.length()) {
                            resultJsonData = resultJsonType.array.get(keyType.index);
                        } else {
                            return getEmptySelector();
                        }
                    } else if (keyType.existKey && keyType.existIndex && resultJsonType.type == TYPE_OBJECT) {
                        // has() is checked first so a missing key gives empty directly; for "c[1]"
                        // with c = [x, y] the result is y.
                        JSONArray jsonArray = resultJsonType.object.has(keyType.key) ? resultJsonType.object.getJSONArray(keyType.key) : null ;
                        if (jsonArray != null && keyType.index < jsonArray.length()) {
                            resultJsonData = jsonArray.get(keyType.index);
                        } else {
                            return getEmptySelector();
                        }
                    } else {
                        // Reached by "c[]" or "[]", whose empty index leaves existIndex false, and
                        // by an index step against a node of the wrong kind.
                        return getEmptySelector();
                    }
                } else if (keyType.type == TYPE_OBJECT) {
                    // The whole step text is the key, so "a" on {"a":1} yields a selector on 1; a
                    // leaf node reached by an earlier step makes this fail.
                    if (resultJsonType.type == TYPE_OBJECT && resultJsonType.object.has(node)) {
                        resultJsonData = resultJsonType.object.get(node);
                    } else {
                        return getEmptySelector();
                    }
                } else {
                    return getEmptySelector();
                }
            }
        } catch (JSONException e) {
            CcLog.printStackTrace(e);
            // A key whose value is not an array, for example, matches nothing.
            return getEmptySelector();
        }
        CcJsonSelector tree = new CcJsonSelector(resultJsonData);
        tree.setIteratorIndex(0);
        return tree;
    }

    /**
     * @param query String.format 형식의 쿼리. key 및 인덱스 ( [%d] )를 조합할 때 용이
     * @return 쿼리 결과 차일드 노드
     */
    public CcJsonSelector query(String query, Object... args) {
        // Formats before parsing, so query("items[%d]>name", 2) runs query("items[2]>name"); args
        // that produce '>' or brackets become extra steps.
        return query(String.format(query, args));
    }

    // region method. (like) org.json.JSONObject

    public boolean isNull() {
        // JSON null is detected through its toString of "null"; a string leaf "null" or "NULL"
        // also counts as null here, as does an empty selector.
        return mJsonData == null || mJsonData.toString().equalsIgnoreCase("null");
    }

    public boolean isEmpty() {
        // True for an empty selector, an empty string leaf, "{}" and "[]"; a JSON null gives false
        // here although isNull is true.
        return mJsonData == null || mJsonData.toString().equals("") || mJsonData.toString().equals("{}") || mJsonData.toString().equals("[]");
    }

    public boolean has(String query) {
        // A path ending on JSON null counts as absent, since isNull treats that node as null.
        return !query(query).isNull();
    }

    public String getString() {
        String result;
        // Numbers and booleans become text, so 3.5 gives "3.5"; an object, array, JSON null or
        // empty selector gives FAILED_STRING and a log.
        if (mJsonData instanceof String) {
            result = (String) mJsonData;
        } else if (mJsonData instanceof Integer || mJsonData instanceof Long || mJsonData instanceof Double || mJsonData instanceof Boolean) {
            result = mJsonData.toString();
        } else {
            printFailedLog("getString()");
            result = FAILED_STRING;
        }
        return result;
    }

    public int getInt() {
        try {
            // A Long or Double node is not narrowed and gives FAILED_INT; a numeric string is
            // parsed, so "42" gives 42 while "4.2" fails parsing and gives 0.
            if (mJsonData instanceof Integer) {
                return (int) mJsonData;
            } else if (mJsonData instanceof String) {
                return Integer.parseInt((String) mJsonData);
            }
        } catch (Exception e) { CcLog.printStackTrace(e); }
        printFailedLog("getInt()");
        return FAILED_INT;
    }

    public long getLong() {
        try {
            // Integer widens without loss; a Double node falls through to the default.
            if (mJsonData instanceof Long) {
                return (long) mJsonData;
            } else if (mJsonData instanceof Integer) {
                return (long) (int) mJsonData;
            } else if (mJsonData instanceof String) {
                return Long.parseLong((String) mJsonData);
            }
        } catch (Exception e) { CcLog.printStackTrace(e); }
        printFailedLog("getLong()");
        return FAILED_INT;
    }

    public double getDouble() {
        try {
            // Integer nodes and numeric strings are accepted, so "2.5" gives 2.5; a Long node
            // falls through to the default.
            if (mJsonData instanceof Double) {
                return (double) mJsonData;
            } else if (mJsonData instanceof Integer) {
                return (double) (int) mJsonData;
            } else if (mJsonData instanceof String) {
                return Double.parseDouble((String) mJsonData);
            }
        } catch (Exception e) { CcLog.printStackTrace(e); }
        printFailedLog("getDouble()");
        return FAILED_INT;
    }

    public boolean getBoolean() {
        try {
            // Boolean.parseBoolean never throws: only "true" in any case gives true, and any other
            // string, such as "yes", gives false with no failure log.
            if (mJsonData instanceof Boolean) {
                return (boolean) mJsonData;
            } else if (mJsonData instanceof String) {
                return Boolean.parseBoolean((String) mJsonData);
            }
        } catch (Exception e) { CcLog.printStackTrace(e); }
        printFailedLog("getBoolean()");
        return FAILED_BOOLEAN;
    }

    public JSONObject getJSONObject() {
        try {
            // Returns the wrapped object itself, so changes to it show in this tree; the fallback
            // is a new object, so writes to it are not kept anywhere.
            if (mJsonData instanceof JSONObject) {
                return (JSONObject) mJsonData;
            }
        } catch (Exception e) { CcLog.printStackTrace(e); }
        printFailedLog("getJSONObject()");
        return new JSONObject();
    }

    public JSONArray getJSONArray() {
        try {
            // As in getJSONObject: the wrapped array itself, or a new empty one.
            if (mJsonData instanceof JSONArray) {
                return (JSONArray) mJsonData;
            }
        } catch (Exception e) { CcLog.printStackTrace(e); }
        printFailedLog("getJSONArray()");
        return new JSONArray();
    }

    public int getJSONArrayCount() {
        return getJSONArray().length();
    }

    public String getString(String query) {
        // Each path getter logs here only when the path is missing or ends on JSON null; a node of
        // the wrong kind is logged by the no-argument getter instead.
        CcJsonSelector jsonSelector = query(query);
        if (!jsonSelector.isNull()) {
            return jsonSelector.getString();
        } else {
            printFailedLog("getString(String expression)");
            return FAILED_STRING;
        }
    }

    public int getInt(String query) {
        CcJsonSelector jsonSelector = query(query);
        if (!jsonSelector.isNull()) {
            return jsonSelector.getInt();
        } else {
            printFailedLog("getInt(String expression)");
            return FAILED_INT;
        }
    }

    public long getLong(String query) {
        CcJsonSelector jsonSelector = query(query);
        if (!jsonSelector.isNull()) {
            return jsonSelector.getLong();
        } else {
            printFailedLog("getLong(String expression)");
            return FAILED_INT;
        }
    }

    public double getDouble(String query) {
        CcJsonSelector jsonSelector = query(query);
        if (!jsonSelector.isNull()) {
            return jsonSelector.getDouble();
        } else {
            printFailedLog("getDouble(String expression)");
            return FAILED_INT;
        }
    }

    public boolean getBoolean(String query) {
        CcJsonSelector jsonSelector = query(query);
        if (!jsonSelector.isNull()) {
            return jsonSelector.getBoolean();
        } else {
            printFailedLog("getBoolean(String expression)");
            return FAILED_BOOLEAN;
        }
    }

    public JSONObject getJSONObject(String query) {
        CcJsonSelector jsonSelector = query(query);
        if (!jsonSelector.isNull()) {
            return jsonSelector.getJSONObject();
        } else {
            printFailedLog("getJSONObject(String expression)");
            return new JSONObject();
        }
    }

    public JSONArray getJSONArray(String query) {
        CcJsonSelector jsonSelector = query(query);
        if (!jsonSelector.isNull()) {
            return jsonSelector.getJSONArray();
        } else {
            printFailedLog("getJSONArray(String expression)");
            return new JSONArray();
        }
    }

    public int getJSONArrayCount(String query) {
        // A missing path and a non-array node both give 0.
        return getJSONArray(query).length();
    }

    //region parse key

    KeyType getKeyType(String key) {
        KeyType keyType;
        if (key == null) {
            keyType = new KeyType(TYPE_NULL);
        } else {
            // Group 1 is everything before the last [digits], so "a[1][2]" gives key "a[1]" and
            // index "2" and looks up the literal key "a[1]"; nested indexes need separate steps
            // such as "a[1]>[2]".
            Pattern p = Pattern.compile("(.*)\\[([\\d]*)\\]$");
            Matcher m = p.matcher(key);
            if (m.matches()) {
                keyType = new KeyType(TYPE_ARRAY, m.group(1), m.group(2));
            } else {
                keyType = new KeyType(TYPE_OBJECT);
            }
        }
        return keyType;
    }

    /**
     * Classifies the current node for query: the object or array field matching type is set, and a
     * leaf leaves both null with TYPE_NULL.
     */
    class JsonType {
        public int type;
        public JSONObject object;
        public JSONArray array;
        public JsonType(Object obj) {
            if (obj instanceof JSONObject) {
                type = TYPE_OBJECT;
                object = (JSONObject) obj;
            } else if (obj instanceof JSONArray) {
                type = TYPE_ARRAY;
                array = (JSONArray) obj;
            } else {
                type = TYPE_NULL;
            }
        }
    }

    class KeyType {
        public int type;
        public boolean existKey;
        public boolean existIndex;
        public String key;
        public int index;
        public KeyType(int type) {
            this.type = type;
        }
        /**
         * When the index text is empty, parseInt throws after type and key are set, leaving
         * existIndex false and index 0, which query rejects.
         */
        public KeyType (int type, String key, String index) {
            try {
                this.existKey = !key.equals("");
                this.existIndex = !index.equals("");
                this.type = type;
                this.key = key;
                this.index = Integer.parseInt(index);
            } catch (Exception e) {  CcLog.printStackTrace(e); }
        }
    }
    //endregion

    //endregion

    int getJsonDataType() {
        if (mJsonData instanceof JSONObject) {
            return TYPE_OBJECT;
        } else if (mJsonData instanceof JSONArray) {
            return TYPE_ARRAY;
        }
        return TYPE_NULL;
    }

    /**
     * @return (JSONObject) mJsonData
     */
    JSONObject getJsonObjectData() {
        // Throws ClassCastException unless getJsonDataType() is TYPE_OBJECT; an empty selector
        // gives null.
        return (JSONObject) mJsonData;
    }

    /**
     * @return (JSONArray) mJsonData
     */
    JSONArray getJsonArrayData() {
        // Same precondition as getJsonObjectData, with TYPE_ARRAY.
        return (JSONArray) mJsonData;
    }

    /**
     * 빈 데이터를 이 클래스로 반환할 때 사용.
     * @return new CcJsonSelector()
     */
    CcJsonSelector getEmptySelector() {
        // mJsonData is null: isNull and isEmpty are true, query returns empty again, and every
        // getter gives its default.
        return new CcJsonSelector();
    }

    /**
     * 解析を失敗した時に、解析対象が何になったかをログに表示させておく。
     */
    void printFailedLog(String method) {
        String message = method + " is failed. ";
        // Inside an adapter, at most one line per 1000 ms is written and the node value is left
        // out; failures at 0, 400 and 1200 ms are logged at 0 and 1200.
        if (inAdapter()) {
            if ((System.currentTimeMillis() - mFailedLogTimeInAdapter) > 1000) {
                CcLog.printCodeLine(CcLog.Type.W, message+"Calling in Adapter. Skip log for 1sec.");
                mFailedLogTimeInAdapter = System.currentTimeMillis();
            }
        } else if (mJsonData instanceof String) {
            CcLog.printCodeLine(CcLog.Type.W, message+"This node is String. "+mJsonData);
        } else if (mJsonData instanceof Integer) {
            CcLog.printCodeLine(CcLog.Type.W, message+"This node is Integer. "+mJsonData);
        } else if (mJsonData instanceof Long) {
            CcLog.printCodeLine(CcLog.Type.W, message+"This node is Long. "+mJsonData);
        } else if (mJsonData instanceof Double) {
            CcLog.printCodeLine(CcLog.Type.W, message+"This node is Double. "+mJsonData);
        } else if (mJsonData instanceof Boolean) {
            CcLog.printCodeLine(CcLog.Type.W, message+"This node is Boolean. "+mJsonData);
        } else if (mJsonData instanceof JSONObject) {
            CcLog.printCodeLine(CcLog.Type.W, message+"This node is JSONObject. "+mJsonData);
        } else if (mJsonData instanceof JSONArray) {
            CcLog.printCodeLine(CcLog.Type.W, message+"This node is JSONArray. "+mJsonData);
        } else if (mJsonData == null) {
            CcLog.printCodeLine(CcLog.Type.W, message+"This node is null.");
        } else {
            CcLog.printCodeLine(CcLog.Type.W, message+"This node is unknown. "+mJsonData);
        }
    }

    /**
     * デバッグ時、呼び出し元（com.zendelio.module 外の最初のクラス）がアダプタであるかを確認する。
     */
    boolean inAdapter() {
        // When CcAppUtils.isDebug() is false this returns false at once, so every failure is
        // logged with its node type.
        if (CcAppUtils.isDebug()) {
            String baseClass = null;
            StackTraceElement[] traces = Thread.currentThread().getStackTrace();
            int cnt = traces.length;

            // The first three frames and every frame from com.zendelio.module are skipped. The first
            // frame outside the package gives the calling class.
            for (int i=3; i<cnt; i++) {
                String trace = traces[i].toString();
                if (!trace.startsWith("com.zendelio.module")) {
                    baseClass = CcStringUtils.substr(trace, 0, CcStringUtils.indexOf(trace, ".", -2));
                    break;
                }
            }
            if (baseClass == null) {
                return false;
            }

            try {
                // The loop moves to the superclass before comparing, so only ancestors of the
                // calling class are matched, never the class itself; a name Class.forName can't
                // load returns false.
                Class<?> cls = Class.forName(baseClass);

                while (cls.getSuperclass() != null) {
                    cls = cls.getSuperclass();
                    if (cls.toString().equals(BaseAdapter.class.toString()) ||
                            cls.toString().equals(RecyclerView.Adapter.class.toString())) return true;
                }
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // An empty selector prints as "" and a JSON null as "null".
        return mJsonData != null ? mJsonData.toString() : "";
    }

    /**
     * JSONArray 으로 보존 한 리스트 형식의 데이터를 CcJsonSelector 을 사용할 수 있도록 ArrayList 형식으로 반환합니다.
     * @return ArrayList<CcJsonSelector>
     */
    public ArrayList<CcJsonSelector> toArrayList() {
        ArrayList<CcJsonSelector> list = new ArrayList<CcJsonSelector>();
        // Only array nodes give elements; each is a fresh query("[i]") selector whose iterator
        // index is 0, not i.
        if (mJsonData instanceof JSONArray) {
            int cnt = getJSONArrayCount();
            for (int i=0; i<cnt; i++) {
                list.add(query("[%d]", i));
            }
        }
        return list;
    }


    /**
     * edit function.
     */
    public CcJsonEditor getEditor() {
        return new CcJsonEditor(this);
    }

    /**
     * 이터레이션 사용 가능 오브젝트를 생성하는 역할. 실제 동작은 메소드 hasNext() 또는 next()이다.
     */
    @Override
    public Iterator<CcJsonSelector> iterator() {
        // Each call gets its own cursor; on a non-array node nothing is iterated, though every
        // hasNext call logs a getJSONArray failure.
        return new Iterator<CcJsonSelector>() {

            int mIndex = 0;

            @Override
            public boolean hasNext() {
                // The count is read again on each call, so the shorter array left by remove is
                // seen at once.
                return mIndex < getJSONArrayCount();
            }

            @Override
            public CcJsonSelector next() {
                if (!hasNext()) throw new NoSuchElementException();
                CcJsonSelector jsonSelector = query("[%d]", mIndex);
                jsonSelector.setIteratorIndex(mIndex++);
                return jsonSelector;
            }

            @Override
            public void remove() {
                // Must follow next(): mIndex-1 is the element just returned, and before any next()
                // it is -1, so ArrayList.remove throws; afterwards mIndex points at the element
                // that moved into the freed slot, so it isn't skipped.
                ArrayList<CcJsonSelector> list = toArrayList();
                list.remove(--mIndex);
                JSONArray array = new JSONArray();
                for (int i=0, cnt=list.size(); i<cnt; i++) {
                    // Each element is put back as it was: object, array, string, number or boolean.
                    CcJsonSelector js = list.get(i);
                    array.put(js.mJsonData);
                }
                // Only this selector's node changes; the old JSONArray, and any parent selector
                // that still wraps it, keep the removed element.
                mJsonData = array;
            }
        };
    }

    private void setIteratorIndex(int index) {
        mIteratorIndex = index;
    }

    public int getIteratorIndex() {
        return mIteratorIndex;
    }
}
