/*
 * Loads CcJsonSelector items into a list page adapter through one converter, created once and
 * reused. setQuery and getResult pass through to that converter, and request gives the adapter an
 * empty selector as its null object before the base request starts.
 */
package com.zendelio.module.list.recyclerview.loader;

import com.zendelio.module.list.helper.converter.CcJsonLoaderConverter;
import com.zendelio.module.list.recyclerview.adapter.CcListPageAdapter;
import com.zendelio.module.manager.CcJsonSelector;
import com.zendelio.module.net.volley.CcVolleyRequest;

// Recycler View에서 사용
// 데이터를 불러오기 위한 클래스
public class CcJsonListPageLoader extends CcListPageLoader<CcJsonSelector> {
	CcJsonLoaderConverter	mConverter;

	//=========================================================================
	public CcJsonListPageLoader(CcVolleyRequest volleyRequest) {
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
	public void request(String url, CcListPageAdapter<?, CcJsonSelector> adapter) {
		// A selector over an empty string is set as the null object on every request, before
		// loading starts.
		adapter.setNullObject(new CcJsonSelector(""));
		request(url, adapter, mConverter);
	}
}
