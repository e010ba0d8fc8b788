/*
 * Fills a list adapter with CcJsonSelector rows read by the SQL query given at construction, using
 * a cursor converter created once.
 */
package com.zendelio.module.list.recyclerview.loader;

import com.zendelio.module.data.sqlite.converter.CcJsonCursorConverter;
import com.zendelio.module.data.sqlite.query.CcQueryRead;
import com.zendelio.module.list.recyclerview.adapter.CcListAdapter;
import com.zendelio.module.manager.CcJsonSelector;

// Recycler View에서 사용
public class CcJsonSqlListLoader extends CcSqlListLoader<CcJsonSelector> {
	CcJsonCursorConverter	mConverter;

	//=========================================================================
	public CcJsonSqlListLoader(CcQueryRead query) {
		super(query);

		mConverter	= new CcJsonCursorConverter();
	}

	//=========================================================================
	public void request(CcListAdapter<?, CcJsonSelector> adapter) {
		adapter.setNullObject(new CcJsonSelector(""));
		// Takes no url: the rows come from the query passed to the constructor.
		request(adapter, mConverter);
	}
}
