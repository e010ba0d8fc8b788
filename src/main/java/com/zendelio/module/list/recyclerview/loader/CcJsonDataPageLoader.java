/*
 * The same flow as the list version, but for a page adapter. request builds a creator from the
 * adapter's runtime class, sets an empty instance as the null object, gives the creator to the
 * converter and then starts the base page request. setQuery and getResult pass through to the
 * converter.
 */
package com.zendelio.module.list.recyclerview.loader;

import com.zendelio.module.data.obj.CcJsonData;
import com.zendelio.module.list.helper.CcJsonDataCreator;
import com.zendelio.module.list.helper.converter.CcJsonDataLoaderConverter;
import com.zendelio.module.list.recyclerview.adapter.CcPageAdapter;
import com.zendelio.module.manager.CcJsonSelector;
import com.zendelio.module.net.volley.CcVolleyRequest;

// Recycler View에서 사용
// 데이터를 불러오기 위한 클래스
public class CcJsonDataPageLoader<E extends CcJsonData> extends CcPageLoader<E> {
	CcJsonDataLoaderConverter<E>	mConverter;

	//=========================================================================
	public CcJsonDataPageLoader(CcVolleyRequest volleyRequest) {
		super(volleyRequest);

		mConverter	= new CcJsonDataLoaderConverter<>();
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
	public void request(String url, CcPageAdapter<?, E> adapter) {
		// The creator is set on the converter before the request starts, because the response is
		// turned into items of type E through it.
		CcJsonDataCreator<E>	creator	= new CcJsonDataCreator<>(adapter.getClass());
		adapter.setNullObject(creator.newJsonDataEmptyInstance());
		mConverter.setJsonDataCreator(creator);
		request(url, adapter, mConverter);
	}
}
