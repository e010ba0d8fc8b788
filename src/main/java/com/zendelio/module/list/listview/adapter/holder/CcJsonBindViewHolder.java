/*
 * Binds JSON-backed rows by reading each key as a string from the item at a position, with one
 * constructor for each adapter kind. Positions without a loaded item must map to a non-null null
 * object on the adapter, since getString is called on whatever getItem returns.
 */
package com.zendelio.module.list.listview.adapter.holder;

import com.zendelio.module.list.listview.adapter.CcListAdapter;
import com.zendelio.module.list.listview.adapter.CcPageAdapter;
import com.zendelio.module.manager.CcJsonSelector;

public class CcJsonBindViewHolder extends CcBindViewHolder {
	public CcJsonBindViewHolder(final CcListAdapter<CcJsonSelector> adapter, int resource) {
		super(adapter, resource, new CcHolderItem() {
			@Override
			public String getValue(int position, String key) {
				return adapter.getItem(position).getString(key);
			}
		});
	}

	public CcJsonBindViewHolder(final CcPageAdapter<CcJsonSelector> adapter, int resource) {
		super(adapter, resource, new CcHolderItem() {
			@Override
			public String getValue(int position, String key) {
				return adapter.getItem(position).getString(key);
			}
		});
	}
}
