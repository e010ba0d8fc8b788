/*
 * Loads pages whose items are CcJsonSelector objects into a CcPageAdapter. request gives the
 * adapter a CcJsonSelector built from an empty string as its null object, then hands the converter
 * to CcPageLoader.request. setQuery and getResult go straight to that converter.
 */
package com.zendelio.module.list.listview.loader;

import com.zendelio.module.list.helper.converter.CcJsonLoaderConverter;
import com.zendelio.module.list.listview.adapter.CcPageAdapter;
import com.zendelio.module.manager.CcJsonSelector;
import com.zendelio.module.net.volley.CcVolleyRequest;

public class CcJsonPageLoader extends CcPageLoader<CcJsonSelector>
{
    /**
     * Shared by every page request of this loader, so one query applies to all pages.
     */
    CcJsonLoaderConverter mConverter = new CcJsonLoaderConverter();

    public CcJsonPageLoader(CcVolleyRequest volleyRequest) {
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

    public void request(String url, CcPageAdapter<CcJsonSelector> adapter) {
        adapter.setNullObject(new CcJsonSelector(""));
        request(url, adapter, mConverter);
    }

}
