/*
 * A bind view holder whose values come from the adapter's CcJsonSelector items. Each lookup
 * fetches the item at the position and reads the string stored under the bind name as its key. The
 * two constructors hold the same logic, one for list adapters and one for page adapters.
 */
package com.zendelio.module.list.recyclerview.adapter.holder;

import android.view.ViewGroup;

import com.zendelio.module.list.recyclerview.adapter.CcListAdapter;
import com.zendelio.module.list.recyclerview.adapter.CcPageAdapter;
import com.zendelio.module.manager.CcJsonSelector;

public class CcJsonBindViewHolder extends CcBindViewHolder {
	public CcJsonBindViewHolder(int resId, ViewGroup parent, final CcListAdapter<?,CcJsonSelector> adapter) {
		super(adapter, resId, parent, new CcBindViewHolder.CcHolderItem() {
			@Override
			public String getValue(int position, String bindId) {
				// The item is fetched afresh on every call, so each bound field reads the adapter
				// at bind time.
				CcJsonSelector	item	= adapter.getItem(position);
				return item.getString(bindId);
			}
		});
	}
	public CcJsonBindViewHolder(int resId, ViewGroup parent, final CcPageAdapter<?, CcJsonSelector> adapter) {
		super(adapter, resId, parent, new CcBindViewHolder.CcHolderItem() {
			@Override
			public String getValue(int position, String bindId) {
				CcJsonSelector	item	= adapter.getItem(position);
				return item.getString(bindId);
			}
		});
	}
}
