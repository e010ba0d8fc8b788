/*
 * Loads CcJsonSelector items into a list adapter through one converter, created once and kept for
 * every request. setQuery and getResult pass through to that converter, and request sets the
 * adapter's null object before it starts the base request.
 */
package com.zendelio.module.list.recyclerview.loader;

import com.zendelio.module.list.helper.converter.CcJsonLoaderConverter;
import com.zendelio.module.list.recyclerview.adapter.CcListAdapter;
import com.zendelio.module.manager.CcJsonSelector;
import com.zendelio.module.net.volley.CcVolleyRequest;

// Recycler View에서 사용
// 데이터를 불러오기 위한 클래스
public class CcJsonListLoader extends CcListLoader<CcJsonSelector> {
	CcJsonLoaderConverter	mConverter;

	//=========================================================================
	public CcJsonListLoader(CcVolleyRequest volleyRequest) {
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
	public void request(String url, CcListAdapter<?, CcJsonSelector> adapter) {
		// A selector built over an empty string is set as the null object before each request.
		adapter.setNullObject(new CcJsonSelector(""));
		request(url, adapter, mConverter);
	}
}
