/*
 * Base for typed Volley requests. It keeps the CcVolley instance that supplies the request queues
 * and leaves request and cancel to subclasses.
 */
package com.zendelio.module.net.volley;

import com.zendelio.module.util.CcNetworkUtils;

public abstract class CcVolleyRequest<E>
{
    CcVolley mVolley;

    protected CcVolleyRequest(CcVolley ccv)
    {
        mVolley = ccv;
    }

    CcVolley getVolley()
    {
        return mVolley;
    }

    String urlEncode(String url)
    {
        // Runs encodeUrlHangul first, then turns every space left in the result into %20.
        return CcNetworkUtils.encodeUrlHangul(url).replace(" ", "%20");
    }

    public abstract void request(final String url, final CcVolleyRequestListener<E> l);
    public abstract void cancel();
}
