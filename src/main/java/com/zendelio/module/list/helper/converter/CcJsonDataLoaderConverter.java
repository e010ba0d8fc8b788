/*
 * Converts a JSON response string into a list of CcJsonData objects. convert parses the whole
 * response, optionally narrows it with a query, and builds one item per child selector using the
 * CcJsonDataCreator. The parsed root is kept so getResult can expose fields outside the listed
 * part.
 */
package com.zendelio.module.list.helper.converter;

import com.zendelio.module.data.obj.CcJsonData;
import com.zendelio.module.list.helper.CcJsonDataCreator;
import com.zendelio.module.manager.CcJsonSelector;

import java.util.ArrayList;

public class CcJsonDataLoaderConverter<E extends CcJsonData> implements CcLoaderConverter<E> {
	CcJsonDataCreator<E> mJsonDataCreator;

	CcJsonSelector mResultSelector;

	private String mQuery;

	public void setQuery(String query) {
		mQuery = query;
	}

	/**
	 * Returns the root of the most recent convert call, or null before the first call.
	 */
	public CcJsonSelector getResult() {
		return mResultSelector;
	}

	public void setJsonDataCreator(CcJsonDataCreator<E> creator) {
		mJsonDataCreator = creator;
	}

	@Override
	public ArrayList<E> convert(String result) {
		// The root is stored before the query is applied, so getResult still sees the full
		// document, not just the queried list.
		mResultSelector = new CcJsonSelector(result);
		CcJsonSelector selector = mResultSelector;
		if(mQuery != null) {
			selector = selector.query(mQuery);
		}

		ArrayList<E> arrayList = new ArrayList<>();
		for(CcJsonSelector s : selector) {
			// setJsonDataCreator must be called before convert. A creation failure adds null to
			// the list instead of skipping the element.
			E jsonDataInstance = mJsonDataCreator.newJsonDataInstance(s);
			arrayList.add(jsonDataInstance);
		}

		return arrayList;
	}

	/**
	 * Factory signature matching CcJsonDataCreator.newJsonDataInstance, for code that supplies
	 * instances without reflection.
	 */
	public interface CcGenericInstanceCreator<E extends CcJsonData> {
		E newJsonDataInstance(CcJsonSelector jsonSelector);
	}
}
