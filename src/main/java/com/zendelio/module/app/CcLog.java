/*
 * Logging helpers over android.util.Log that write only while CcAppUtils.isDebug() is true. Every
 * public entry point funnels into log, with the tag chosen as TAG, TAG-SimpleClassName or
 * TAG-customTag. On top of that sink it renders stack traces and JSON text as lists of lines and
 * logs each line separately. List lines get box-drawing prefixes marking the first, middle and
 * last entries. JSON is pretty-printed by mutual recursion between an object renderer and an array
 * renderer, indenting two spaces per depth level.
 */
package com.zendelio.module.app;

import android.util.Log;

import com.zendelio.module.util.CcAppUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CcLog {
    public static final String      TAG = "Zendelio";
    public static final String      SEPARATOR = "-";

    /**
     * Levels map one to one onto Log.v, d, i, w and e, with A going to Log.wtf.
     */
    public enum Type { V, D, I, W, E, A };

    private static String convNull(String str) {
        return str == null ? "null" : str;
    }

    /**
     * Single sink for all output; the debug check happens only here, so callers such as format and
     * array still build their strings when logging is off.
     */
    private static void log(Type type, String tag, String msg) {
        if(CcAppUtils.isDebug()) {
            String logMsg = convNull(msg);

            switch(type) {
                case V:
                    Log.v(tag, logMsg);
                    break;
                case D:
                    Log.d(tag, logMsg);
                    break;
                case I:
                    Log.i(tag, logMsg);
                    break;
                case W:
                    Log.w(tag, logMsg);
                    break;
                case E:
                    Log.e(tag, logMsg);
                    break;
                case A:
                    Log.wtf(tag, logMsg);
                    break;
            }
        }
    }

    private static void logDefault(Type type, String msg) {
        log(type, TAG, msg);
    }

    public static void v(String msg) {
        logDefault(Type.V, msg);
    }

    public static void d(String msg) {
        logDefault(Type.D, msg);
    }

    public static void i(String msg) {
        logDefault(Type.I, msg);
    }

    public static void w(String msg) {
        logDefault(Type.W, msg);
    }

    public static void e(String msg) {
        logDefault(Type.E, msg);
    }

    /**
     * Tag becomes TAG, a dash and the object's simple class name, e.g. Zendelio-MainActivity; a
     * null object throws NullPointerException at getClass.
     */
    private static void logObject(Type type, Object object, String msg) {
        log(type, TAG + SEPARATOR + object.getClass().getSimpleName(), msg);
    }

    public static void v(Object obj, String msg) {
        logObject(Type.V, obj, msg);
    }

    public static void d(Object obj, String msg) {
        logObject(Type.D, obj, msg);
    }

    public static void i(Object obj, String msg) {
        logObject(Type.I, obj, msg);
    }

    public static void w(Object obj, String msg) {
        logObject(Type.W, obj, msg);
    }

    public static void e(Object obj, String msg) {
        logObject(Type.E, obj, msg);
    }

    private static void logTag(Type type, String tag, String msg) {
        log(type, TAG + SEPARATOR + tag, msg);
    }

    /**
     * When both arguments are Strings, Java picks this overload over v(Object, String), so the
     * first string becomes the tag suffix rather than a class name.
     */
    public static void v(String tag, String msg) {
        logTag(Type.V, tag, msg);
    }

    public static void d(String tag, String msg) {
        logTag(Type.D, tag, msg);
    }

    public static void i(String tag, String msg) {
        logTag(Type.I, tag, msg);
    }

    public static void w(String tag, String msg) {
        logTag(Type.W, tag, msg);
    }

    public static void e(String tag, String msg) {
        logTag(Type.E, tag, msg);
    }

    // externals
    public static void format(String format, Object... args) {
        format(Type.D, format, args);
    }

    /**
     * String.format runs before the debug check and throws an IllegalFormatException when the
     * pattern does not match the arguments.
     */
    public static void format(Type type, String format, Object... args) {
        logDefault(type, String.format(format, args));
    }

    public static void array(Object... args) {
        array(Type.D, args);
    }

    /**
     * Logs each argument as its own entry; three arguments get the prefixes ┌, │ and └ in turn, a
     * single argument gets only ┌, and null elements print as null.
     */
    public static void array(Type type, Object... args) {
        int cnt = args.length;
        for(int i=0; i<cnt; i++)
            logDefault(type, getListPrefix(i, cnt) + (args[i] != null ? args[i].toString() : "null"));
    }

    /**
     * Index 0 takes the opening corner, the last index the closing corner and any index between
     * them a bar; with cnt 2 the lines read ┌ then └.
     */
    private static String getListPrefix(int i, int cnt) {
        String lastParent = "└ ";
        String parent = "│ ";
        String firstChild = "┌ ";
        String prefix = "";

        if(i==0 && cnt==0) prefix = "";
        else if(i==0) prefix = firstChild;
        else if(i==cnt-1) prefix = lastParent;
        else prefix = parent;

        return prefix;
    }

    /**
     * Skips the first three frames and then drops any frame whose text starts with this class's
     * name, so the list begins at the code that called into CcLog.
     */
    public static ArrayList<String> getStackTrace() {
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        ArrayList<String> traceList = new ArrayList<>();

        int cnt = traces.length;
        for(int i=3; i<cnt; i++) {
            String trace = traces[i].toString();
            if(!trace.startsWith(CcLog.class.getName())) {
                traceList.add("at " + traces[i].toString());
            }
        }

        return traceList;
    }

    /**
     * Lays out the exception text first, then one "at" line per frame, with no frames skipped; the
     * Error overload below uses the same layout.
     */
    public static ArrayList<String> getStackTrace(Exception e) {
        StackTraceElement[] traces = e.getStackTrace();
        ArrayList<String> traceList = new ArrayList<>();
        traceList.add(e.toString());

        int cnt = traces.length;
        for(int i=0; i<cnt; i++) {
            traceList.add("at " + traces[i].toString());
        }

        return traceList;
    }

    public static ArrayList<String> getStackTrace(Error error) {
        StackTraceElement[] traces = error.getStackTrace();
        ArrayList<String> traceList = new ArrayList<>();
        traceList.add(error.toString());

        int cnt = traces.length;
        for(int i=0; i<cnt; i++) {
            traceList.add("at " + traces[i].toString());
        }

        return traceList;
    }

    public static void printStackTrace() {
        printStackTrace(Type.D);
    }

    public static void printStackTrace(Type type) {
        array(type, getStackTrace().toArray());
    }

    /**
     * Exceptions and errors default to level W, while a plain trace of the current thread defaults
     * to D.
     */
    public static void printStackTrace(Exception e) {
        printStackTrace(Type.W, e);
    }

    public static void printStackTrace(Type type, Exception e) {
        array(type, getStackTrace(e).toArray());
    }

    public static void printStackTrace(Error error) {
        printStackTrace(Type.W, error);
    }

    public static void printStackTrace(Type type, Error error) {
        array(type, getStackTrace(error).toArray());
    }

    public static void printCodeLine(String msg) {
        printCodeLine(Type.I, msg);
    }

    /**
     * The caller's code line is placed on its own line after the message; outside debug it is
     * empty and log writes nothing anyway.
     */
    public static void printCodeLine(Type type, String msg) {
        logDefault(type, msg + "\n" + getCodeLine());
    }

    /**
     * Returns the first frame after index 3 whose text starts with the application's package name,
     * prefixed with "at". It returns an empty string outside debug or when no frame matches.
     */
    public static String getCodeLine() {
        if(CcAppUtils.isDebug()) {
            StackTraceElement[] traceString = Thread.currentThread().getStackTrace();

            int cnt = traceString.length;
            for(int i=3; i<cnt; i++) {
                String traceMessage = traceString[i].toString();
                if (traceMessage.startsWith(CcApplication.getInstance().getPackageName()))
                    return "at " + traceMessage;
            }
        }

        return "";
    }

    /**
     * commons-lang reflection dumps every field of the object, one per line, at level D.
     */
    public static void printToString(Object object) {
        d(ToStringBuilder.reflectionToString(object, ToStringStyle.MULTI_LINE_STYLE));
    }

    private static String getTraceClassName(String trace) {
        String tmp = trace.substring(0, trace.lastIndexOf("("));
        return tmp.substring(0, tmp.lastIndexOf("."));
    }

    /**
     * Prints the thread name followed by its numeric id in parentheses.
     */
    public static void printCurrentThread() {
        Thread currentThread = Thread.currentThread();
        format("%s (%d)", currentThread.getName(), currentThread.getId());
    }

    /**
     * Each rendered JSON line is logged as a separate D entry with list prefixes; unparseable or
     * non-JSON input yields an empty list, so only the caught exception trace appears.
     */
    public static void printJson(String json) {
        ArrayList<String> list = getJsonList(json);

        int cnt = list.size();
        for(int i=0; i<cnt; i++) {
            d(getListPrefix(i, cnt) + list.get(i));
        }
    }

    /**
     * The parser is chosen by the first and last characters after trimming; any other input, such
     * as a bare number, returns an empty list, and null input throws at trim.
     */
    public static ArrayList<String> getJsonList(String json) {
        json = json.trim();
        ArrayList<String> jsonList = new ArrayList<>();

        try {
            if(json.startsWith("{") && json.endsWith("}"))
                jsonList.addAll(getJsonObjectList(new JSONObject(json), 0, null, false));
            else if(json.startsWith("[") && json.endsWith("]"))
                jsonList.addAll(getJsonArrayList(new JSONArray(json), 0, null, false));
        } catch (JSONException e) {
            printStackTrace(e);
        }

        return jsonList;
    }

    /**
     * Emits the opening line with an optional key, then each member at depth + 1, then the closing
     * brace. Nested containers recurse with !isLastObj, so commas land only between siblings. For
     * {"a":1,"b":[true]}, with keys in that order, the lines are {, then   "a":1,, then   "b":[,
     * then     (0):true, then   ], then }.
     */
    private static ArrayList<String> getJsonObjectList(JSONObject jobj, int depth, Object keyName, boolean hasSeparator) {
        ArrayList<String> jsonList = new ArrayList<>();

        try {
            jsonList.add(String.format("%s%s{", getJsonIndent(depth), getJsonKey(keyName)));


            Iterator<String> keys = jobj.keys();
            // The keys iterator gives no index, so i counts the members to detect the last one,
            // after which no comma is added.
            int i=0, cnt = jobj.length();
            while(keys.hasNext()) {
                boolean isLastObj = i == cnt - 1;
                String key = keys.next();
                Object value = jobj.get(key);

                if(value instanceof JSONArray) {
                    jsonList.addAll(getJsonArrayList((JSONArray)value, depth + 1, key, !isLastObj));
                }
                else if(value instanceof JSONObject) {
                    jsonList.addAll(getJsonObjectList((JSONObject)value, depth + 1, key, !isLastObj));
                }
                else {
                    // Scalars go on one line: strings are wrapped in quotes, and every other
                    // value, including JSONObject.NULL, uses toString.
                    jsonList.add(String.format("%s%s%s%s", getJsonIndent(depth + 1), getJsonKey(key), value instanceof String ? "\"" + (String) value + "\"" : value.toString(), isLastObj ? "" : ","));
                }

                i++;
            }

            jsonList.add(String.format("%s}%s", getJsonIndent(depth), hasSeparator ? "," : ""));
        } catch (JSONException e) {
            printStackTrace(e);
        }

        return jsonList;
    }

    private static ArrayList<String> getJsonArrayList(JSONArray jarr, int depth, Object keyName, boolean hasSeparator) {
        ArrayList<String> jsonList = new ArrayList<>();

        try {
            jsonList.add(String.format("%s%s[", getJsonIndent(depth), getJsonKey(keyName)));


            int cnt = jarr.length();
            for(int i=0; i<cnt; i++) {
                boolean isLastObj = i == cnt-1;
                Object value = jarr.get(i);

                if(value instanceof JSONArray) {
                    // Array elements pass their Integer index as keyName, which getJsonKey renders
                    // as (i):.
                    jsonList.addAll(getJsonArrayList((JSONArray)value, depth + 1, i, !isLastObj));
                }
                else if(value instanceof JSONObject) {
                    jsonList.addAll(getJsonObjectList((JSONObject)value, depth + 1, i, !isLastObj));
                }
                else {
                    jsonList.add(String.format("%s%s%s%s", getJsonIndent(depth + 1), getJsonKey(i), value instanceof String ? "\"" + (String) value + "\"" : value.toString(), isLastObj ? "" : ","));
                }
            }

            jsonList.add(String.format("%s]%s", getJsonIndent(depth), hasSeparator ? "," : ""));
        } catch (JSONException e) {
            printStackTrace(e);
        }

        return jsonList;
    }

    /**
     * Two spaces per level, so depth 3 gives six spaces and depth 0 gives none.
     */
    private static String getJsonIndent(int depth) {
        String indent = "  ";
        StringBuffer indentBuffer = new StringBuffer();

        for (int i=0; i<depth; i++)
            indentBuffer.append(indent);

        return indentBuffer.toString();
    }

    /**
     * String keys render as "name":, Integer indices as (n):, and null, passed for the root
     * container, as nothing.
     */
    private static String getJsonKey(Object keyName) {
        String key = "";

        if(keyName instanceof String)
            key = "\"" + keyName + "\":";
        else if(keyName instanceof Integer)
            key = "(" + keyName + "):";

        return key;
    }
}
