/*
 * Loads a list of typed CcJsonData items into a list adapter. request builds a creator from the
 * adapter's runtime class, gives the adapter an empty instance as its null object, and hands the
 * creator to the converter before the base request starts. setQuery and getResult pass straight
 * through to the converter.
 */
package com.zendelio.module.list.recyclerview.loader;

import com.zendelio.module.data.obj.CcJsonData;
import com.zendelio.module.list.helper.CcJsonDataCreator;
import com.zendelio.module.list.helper.converter.CcJsonDataLoaderConverter;
import com.zendelio.module.list.recyclerview.adapter.CcListAdapter;
import com.zendelio.module.manager.CcJsonSelector;
import com.zendelio.module.net.volley.CcVolleyRequest;

public class CcJsonDataListLoader <E extends CcJsonData> extends CcListLoader<E> {
	CcJsonDataLoaderConverter<E>	mConverter;

	//=========================================================================
	public CcJsonDataListLoader(CcVolleyRequest volleyRequest) {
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
	public void request(String url, CcListAdapter<?, E> adapter) {
		// The creator must reach the converter before the base request, because the response is
		// converted through that converter.
		CcJsonDataCreator<E>	creator	= new CcJsonDataCreator<>(adapter.getClass());
		adapter.setNullObject(creator.newJsonDataEmptyInstance());
		mConverter.setJsonDataCreator(creator);
		request(url, adapter, mConverter);
	}
}
