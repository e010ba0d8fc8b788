/*
 * Converts a JSON response into a list of CcJsonSelector elements, optionally narrowed by a query,
 * while keeping the full parsed root available through getResult.
 */
package com.zendelio.module.list.helper.converter;

import com.zendelio.module.manager.CcJsonSelector;

import java.util.ArrayList;

public class CcJsonLoaderConverter implements CcLoaderConverter<CcJsonSelector> {

	CcJsonSelector mResultSelector;

	private String mQuery;

	public void setQuery(String query) {
		mQuery = query;
	}
	
	public CcJsonSelector getResult() {
		return mResultSelector;
	}

	@Override
	public ArrayList<CcJsonSelector> convert(String result) {
		mResultSelector = new CcJsonSelector(result);
		// With no query, the top-level elements are listed; with a query, the elements of the
		// matched node are listed instead.
		return mQuery != null ? mResultSelector.query(mQuery).toArrayList() : mResultSelector.toArrayList();
	}
}
