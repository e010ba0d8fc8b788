/*
 * Callback for request results. onError does nothing by default, so only onResponse must be
 * overridden.
 */
package com.zendelio.module.net.volley;

import com.android.volley.VolleyError;

public abstract class CcVolleyRequestListener<E>
{
    public abstract void onResponse(E response);

    public void onError(VolleyError error)
    {
    }
}
