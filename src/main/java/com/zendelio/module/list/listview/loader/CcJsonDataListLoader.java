/*
 * Loads a list of CcJsonData subtype items over a CcVolleyRequest into a CcListAdapter. request
 * builds a CcJsonDataCreator from the adapter's class and gives the adapter an empty instance from
 * it as its null object. It then hands the creator to the converter and delegates to
 * CcListLoader.request. setQuery and getResult pass straight through to that same converter, so a
 * query set before request applies to the conversion.
 */
package com.zendelio.module.list.listview.loader;

import com.zendelio.module.data.obj.CcJsonData;
import com.zendelio.module.list.helper.CcJsonDataCreator;
import com.zendelio.module.list.helper.converter.CcJsonDataLoaderConverter;
import com.zendelio.module.list.listview.adapter.CcListAdapter;
import com.zendelio.module.manager.CcJsonSelector;
import com.zendelio.module.net.volley.CcVolleyRequest;

public class CcJsonDataListLoader<E extends CcJsonData> extends CcListLoader<E>
{
    /**
     * One converter lives for the whole loader and is reused by every request, and each request
     * call replaces its creator.
     */
    CcJsonDataLoaderConverter mConverter = new CcJsonDataLoaderConverter();

    public CcJsonDataListLoader(CcVolleyRequest volleyRequest) {
        super(volleyRequest);
    }

    /***********************************************************************************************
     * Get
     ***********************************************************************************************/

    public void setQuery(String query) {
        mConverter.setQuery(query);
    }

    public CcJsonSelector getResult() {
        return mConverter.getResult();
    }

    /***********************************************************************************************
     * Action
     ***********************************************************************************************/

    public void request(String url, CcListAdapter<E> adapter) {
        CcJsonDataCreator<E> creator = new CcJsonDataCreator<E>(adapter.getClass());
        adapter.setNullObject(creator.newJsonDataEmptyInstance());
        mConverter.setJsonDataCreator(creator);
        request(url, adapter, mConverter);
    }

}
