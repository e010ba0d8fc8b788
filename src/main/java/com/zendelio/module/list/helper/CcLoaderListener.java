package com.zendelio.module.list.helper;

import com.android.volley.VolleyError;

import java.util.ArrayList;

/**
 * Callbacks for a loader's result. Only onResponse must be implemented; the raw-JSON, pre-list and
 * error hooks default to doing nothing.
 */
public abstract class CcLoaderListener<E> {
	public abstract void onResponse(ArrayList<E> arrayList);
	public void onPreResponse(String json) { }
	public void onPreResponse(ArrayList<E> arrayList) { }
	public void onError(VolleyError error) { }
}
