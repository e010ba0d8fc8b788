/*
 * Sends an HTTP POST through Volley, either as a URL-encoded form or, once any file or bitmap has
 * been added, as a multipart body. Callers chain header, timeout and put calls, then call request.
 * request wraps the stored text and file parameters in an anonymous StringRequest, logs the
 * outcome with its elapsed time and passes it on to the listener. The multipart entity is built in
 * request before the request is queued, and the StringRequest reads it only later, when Volley
 * asks for the body and content type. The last request built is kept so that cancel can stop it.
 */
package com.zendelio.module.net.volley;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.zendelio.module.app.CcException;
import com.zendelio.module.app.CcLog;
import com.zendelio.module.util.CcAppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;

public class CcVolleyPost extends CcVolleyStringRequest
    implements Cloneable
{
    /**
     * Text fields. They are sent as the form body, or as UTF-8 text parts when files are present.
     */
    HashMap<String, String> mParams = new HashMap<>();
    /**
     * Stays null until the first file or bitmap is put; once it is non-null, request switches to a
     * multipart body.
     */
    HashMap<String, ContentBody> mFileParams;
    /**
     * The last request built by request, kept so that cancel can reach it.
     */
    StringRequest mRequest;
    /**
     * Multipart body built in request; it is read only while mFileParams is non-null.
     */
    HttpEntity mHttpEntity;

    protected CcVolleyPost(CcVolley ccv)
    {
        super(ccv);
    }

    /**
     * These overrides only narrow the return type, so a chain such as header(...).put(...) can
     * still reach the CcVolleyPost methods.
     */
    @Override
    public CcVolleyPost header(String key, String value)
    {
        mHeaders.put(key, value);
        return this;
    }

    @Override
    public CcVolleyPost headers(HashMap<String, String> headers)
    {
        mHeaders.putAll(headers);
        return this;
    }

    @Override
    public CcVolleyPost timeout(int timeoutMillis)
    {
        super.timeout(timeoutMillis);
        return this;
    }

    @Override
    public CcVolleyPost timeoutRetry(int retryCount)
    {
        super.timeoutRetry(retryCount);
        return this;
    }

    @Override
    public CcVolleyPost cookieStoreKey(String cookieStoreKey)
    {
        super.cookieStoreKey(cookieStoreKey);
        return this;
    }

    /**
     * A repeated key replaces the earlier value, here and in the file puts.
     */
    public CcVolleyPost put(String key, String value)
    {
        mParams.put(key, value);
        return this;
    }

    public CcVolleyPost put(String key, File file)
    {
        // The storage permission is checked when the file part is added; the file is not read
        // until the body is written.
        CcAppUtils.validatePermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return put(key, new FileBody(file));
    }

    public CcVolleyPost put(String key, Bitmap bitmap)
    {
        // The default file name is the current time in milliseconds plus .jpg, for example
        // 12345.jpg.
        return put(key, bitmap, System.currentTimeMillis() + ".jpg");
    }

    public CcVolleyPost put(String key, Bitmap bitmap, String fileName)
    {
        // Compresses at JPEG quality 100 into memory, so the whole encoded image is held as a byte
        // array until it is sent.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] data = bos.toByteArray();

        return put(key, new ByteArrayBody(data, fileName));
    }

    private CcVolleyPost put(String key, ContentBody body)
    {
        // Created lazily so that mFileParams stays null for plain form posts.
        if (mFileParams == null) {
            mFileParams = new HashMap<>();
        }
        mFileParams.put(key, body);

        return this;
    }

    @Override
    public void request(final String url, final CcVolleyRequestListener<String> l)
    {
        // The start time and the caller's code line are captured now, before the async listeners
        // run, so the logs show the full duration and where the request began.
        final long requestTime = System.currentTimeMillis();
        final String requestCodeLine = CcLog.getCodeLine();

        Response.Listener<String> resListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Elapsed milliseconds divided by 1000; for example, 1532 ms is logged as
                // 1.532sec.
                float interval = Math.round(System.currentTimeMillis() - requestTime) / 1000f;

                CcLog.array(CcLog.Type.I, new Object[] {
                    "VolleyRequest POST / Response Time " + interval + "sec",
                    url,
                    toParamString(),
                    response });

                if (l!= null) {
                    l.onResponse(response);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Zero when the error carries no network response, so the log line can still be
                // printed.
                int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;

                CcLog.array(CcLog.Type.E, new Object[] {
                    error.toString() + " / " + statusCode,
                    url,
                    toParamString(),
                    requestCodeLine });

                if (l != null) {
                    l.onError(error);
                }
            }
        };

        // The URL goes through urlEncode before Volley sees it.
        mRequest = new StringRequest(StringRequest.Method.POST, urlEncode(url), resListener, errorListener) {
            @Override
            protected Map<String, String> getParams()
                throws AuthFailureError
            {
                // For a plain post, Volley form-encodes this map into the body; with files, the
                // base params are used and the body comes from mHttpEntity instead.
                return (mFileParams == null) ? mParams : super.getParams();
            }

            @Override
            public byte[] getBody()
                throws AuthFailureError
            {
                byte[] body = null;

                // Without files, the base class encodes getParams as a URL-encoded form.
                if (mFileParams == null) {
                    body = super.getBody();
                } else {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    try {
                        // If writing fails, the error is only logged, and whatever bytes were
                        // written are still sent.
                        mHttpEntity.writeTo(bos);
                    } catch (IOException e) {
                        CcLog.printStackTrace(e);
                        VolleyLog.e("IOException writing to ByteArrayOutputStream");
                    }

                    body = bos.toByteArray();
                }

                return body;
            }

            @Override
            public String getBodyContentType()
            {
                // With files, the entity's multipart type, including its boundary, has to match
                // the body written by getBody.
                return (mFileParams == null) ? super.getBodyContentType() : mHttpEntity.getContentType().getValue();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response)
            {
                // Decodes the response with the charset named in its headers instead of Volley's
                // default.
                return Response.success(responseEncode(response), HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders()
                throws AuthFailureError
            {
                // Sends the headers collected through header and headers, as they stand when
                // Volley asks for them.
                return mHeaders;
            }
        };

        // Must run before addRequestQueue, because getBody and getBodyContentType dereference
        // mHttpEntity once the queue sends the request.
        if (mFileParams != null) {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            for (String key : mParams.keySet()) {
                // Each text field becomes its own part, encoded as UTF-8.
                ContentType textType = ContentType.create("8bit", Charset.forName("UTF-8"));
                builder.addTextBody(key, mParams.get(key), textType);
            }
            for (String key : mFileParams.keySet()) {
                builder.addPart(key, mFileParams.get(key));
            }
            mHttpEntity = builder.build();
        }
        addRequestQueue(mRequest);
    }

    /**
     * Renders the parameters for log lines only. The first key gets ? and later keys get &, and
     * file parts show their file name, so a=1 plus file f gives ?a=1&f=12345.jpg. The order
     * follows HashMap iteration, not insertion.
     */
    String toParamString()
    {
        StringBuffer params = new StringBuffer();
        for (String key : mParams.keySet()) {
            params.append(params.toString().equals("") ? "?" : "&");
            params.append(key + "=" + mParams.get(key));
        }
        if (mFileParams != null) {
            for (String key : mFileParams.keySet()) {
                params.append(params.toString().equals("") ? "?" : "&");
                params.append(key + "=" + mFileParams.get(key).getFilename());
            }
        }

        return params.toString();
    }

    @Override
    public void cancel()
    {
        // Does nothing if request was never called.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override
    public CcVolleyPost clone()
    {
        try {
            // Object.clone copies field references only, which is why mParams is replaced below.
            CcVolleyPost cloned = (CcVolleyPost)super.clone();

            // give the clone its own copy of the text parameters
            if (mParams != null) {
                cloned.mParams = new HashMap<>(mParams);
            }
            return cloned;
        } catch (CloneNotSupportedException e) {
            CcLog.printStackTrace(e);
            // Wraps the checked exception in CcException so that clone need not declare it.
            throw new CcException("CloneNotSupportedException");
        }
    }
}
