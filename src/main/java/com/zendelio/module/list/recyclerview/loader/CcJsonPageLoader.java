/*
 * Loads CcJsonSelector items into a page adapter through one converter, created once and reused.
 * setQuery and getResult pass through to it, and request sets an empty selector as the adapter's
 * null object before the base page request starts.
 */
package com.zendelio.module.list.recyclerview.loader;

import com.zendelio.module.list.helper.converter.CcJsonLoaderConverter;
import com.zendelio.module.list.recyclerview.adapter.CcPageAdapter;
import com.zendelio.module.manager.CcJsonSelector;
import com.zendelio.module.net.volley.CcVolleyRequest;

// Recycler View에서 사용
// 데이터를 불러오기 위한 클래스
public class CcJsonPageLoader extends CcPageLoader<CcJsonSelector> {
	CcJsonLoaderConverter	mConverter;

	//=========================================================================
	public CcJsonPageLoader(CcVolleyRequest volleyRequest) {
		super(volleyRequest);

		mConverter	= new CcJsonLoaderConverter();
	}

	//=========================================================================
	public void setQuery(String key) {
		mConverter.setQuery(key);
	}

	//=========================================================================
	public CcJsonSelector getResult() {
		return mConverter.getResult();
	}

	//=========================================================================
	public void request(String url, CcPageAdapter<?, CcJsonSelector> adapter) {
		// The null object is set again on every request, before any response can arrive.
		adapter.setNullObject(new CcJsonSelector(""));
		request(url, adapter, mConverter);
	}
}
