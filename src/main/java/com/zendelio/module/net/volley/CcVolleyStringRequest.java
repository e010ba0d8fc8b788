/*
 * Holds the settings shared by string-returning requests and applies them when a request is
 * queued. These are the headers, the timeout, the retry count and an optional cookie store key. It
 * also decodes response bytes with the charset named in the Content-Type header.
 */
package com.zendelio.module.net.volley;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.StringRequest;
import com.zendelio.module.app.CcLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public abstract class CcVolleyStringRequest extends CcVolleyRequest<String>
{
    HashMap<String, String> mHeaders = new HashMap<>();

    /**
     * Defaults are 3000 ms per attempt and 2 retries.
     */
    private int mTimeout     = 3000;
    private int mRetryCount  = 2;
    private String mCookieStoreKey;

    protected CcVolleyStringRequest(CcVolley ccv)
    {
        super(ccv);
    }

    public CcVolleyStringRequest header(String key, String value)
    {
        mHeaders.put(key, value);
        return this;
    }
    public CcVolleyStringRequest headers(HashMap<String, String> headers)
    {
        mHeaders.putAll(headers);
        return this;
    }

    public CcVolleyStringRequest timeout(int timeoutMillis)
    {
        mTimeout = timeoutMillis;
        return this;
    }
    public CcVolleyStringRequest timeoutRetry(int retryCount)
    {
        mRetryCount = retryCount;
        return this;
    }

    public CcVolleyStringRequest cookieStoreKey(String cookieStoreKey)
    {
        mCookieStoreKey = cookieStoreKey;
        return this;
    }

    void addRequestQueue(StringRequest request)
    {
        // With a backoff multiplier of 1, Volley's DefaultRetryPolicy doubles the timeout on each
        // retry, so the defaults allow attempts of 3000, 6000 and 12000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(mTimeout, mRetryCount, 1f));
        // With no key the default queue is used; otherwise the queue for that cookie store key is
        // used.
        if (mCookieStoreKey == null) {
            mVolley.getRequestQueue().add(request);
        } else {
            mVolley.getRequestQueue(mCookieStoreKey).add(request);
        }
    }

    String responseEncode(NetworkResponse response)
    {
        String charset;

        try {
            charset = getCharset(response.headers);
            return new String(response.data, charset);
        } catch (UnsupportedEncodingException e) {
            CcLog.printStackTrace(e);
            // An unsupported charset name falls back to the platform default charset.
            return new String(response.data);
        }
    }

    String getCharset(Map<String, String> headers)
    {
        // An exact-case lookup comes first, then a case-insensitive scan in which the last
        // matching key wins.
        String contentType = headers.get("Content-Type");
        for(String key : headers.keySet()) {
            if("content-type".equalsIgnoreCase(key)) {
                contentType = headers.get(key);
            }
        }

        if(contentType != null) {
            // Index 0 holds the media type, so the scan starts at 1. For example, "text/html;
            // charset=EUC-KR" yields EUC-KR. A header without a charset parameter, or no header at
            // all, gives UTF-8.
            String[] params = contentType.split(";");
            for(int i = 1; i < params.length; i++){
                String[] pair = params[i].trim().split("=");
                if(pair.length == 2 && pair[0].equalsIgnoreCase("charset")){
                    return pair[1];
                }
            }
            return "UTF-8";
        }

        return "UTF-8";
    }
}
