/*
 * Builds a GET string request through chained setters for headers, timeout, retry count and cookie
 * store key, then sends it with request(). request() wraps the caller's listener in Volley success
 * and error listeners that log what happened and then forward the result. The StringRequest it
 * builds passes its response through responseEncode, reads its headers from mHeaders, and goes to
 * the queue through addRequestQueue. The last request built is kept so cancel() can stop it.
 */
package com.zendelio.module.net.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.zendelio.module.app.CcLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Cc - Get Method request (기본 사용방법은 StringRequest 와 같슴)
 */
public class CcVolleyGet extends CcVolleyStringRequest {

    /**
     * Holds only the most recent request. Calling request() again replaces it, so cancel() then
     * reaches only the newer one.
     */
    StringRequest mRequest;

    protected CcVolleyGet(CcVolley volley) {
        super(volley);
    }

    /*********************************************************
     *
     * Set method
     *
     *********************************************************/

    /**
     * request header
     */
    @Override
    public CcVolleyGet header(String header, String value) {
        // Overridden only so chained calls keep the CcVolleyGet type.
        mHeaders.put(header, value);
        return this;
    }

    /**
     * request headers
     */
    @Override
    public CcVolleyGet headers(HashMap<String, String> headers) {
        mHeaders.putAll(headers);
        return this;
    }

    /**
     * timeout
     */
    @Override
    public CcVolleyGet timeout(int millis) {
        super.timeout(millis);
        return this;
    }

    /**
     * timeout retry count
     */
    @Override
    public CcVolleyGet timeoutRetry(int maxNumRetry) {
        super.timeoutRetry(maxNumRetry);
        return this;
    }

    /**
     * cookie store key
     */
    @Override
    public CcVolleyGet cookieStoreKey(String key) {
        super.cookieStoreKey(key);
        return this;
    }

    /**
     * GET :: Request
     */
    @Override
    public void request(final String url, final CcVolleyRequestListener<String> listener) {
        // Taken when the request is issued, so the success log shows round-trip time in seconds;
        // for example, 1534 ms is logged as 1.534sec.
        final long requestTime = System.currentTimeMillis();
        // The caller's code line is captured now, because inside the error callback it would point
        // at the callback instead.
        final String requestCodeLine = CcLog.getCodeLine();

        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                float responseTime = (Math.round(System.currentTimeMillis() - requestTime)) / 1000f;
                String message = "VolleyRequest GET / Response Time " + responseTime + "sec";
                CcLog.array(CcLog.Type.I, new Object[]{message, url, response});

                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stays 0 when there was no HTTP response at all, for example on a timeout or a
                // failed connection.
                int statusCode = 0;
                if (error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }

                CcLog.array(CcLog.Type.E, new Object[]{error.toString() + " / " + statusCode, url, requestCodeLine});

                if (listener != null) {
                    listener.onError(error);
                }
            }
        };

        // getHeaders returns mHeaders itself, so Volley reads the headers when it sends the
        // request, not when this object is built.
        mRequest = new StringRequest(Request.Method.GET, urlEncode(url), successListener, errorListener) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // responseEncode builds the body string. The parsed cache headers let Volley's
                // cache follow the server's caching rules for this response.
                return Response.success(responseEncode(response),
                        HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mHeaders;
            }
        };
        addRequestQueue(mRequest);
    }

    @Override
    public void cancel() {
        // Does nothing if request() was never called.
        if(mRequest != null) {
            mRequest.cancel();
        }
    }
}
