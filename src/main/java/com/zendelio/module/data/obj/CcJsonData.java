/*
 * Wraps a CcJsonSelector and prints it line by line.
 */
package com.zendelio.module.data.obj;

import com.zendelio.module.app.CcLog;
import com.zendelio.module.manager.CcJsonSelector;

import java.util.ArrayList;

public class CcJsonData {
	protected CcJsonSelector mSelector;

	public CcJsonData(CcJsonSelector jsonSelector) {
		mSelector = jsonSelector;
	}

	public CcJsonSelector getJsonSelector() {
		return mSelector;
	}

	@Override
	public String toString() {
		StringBuffer toStringBuffer = new StringBuffer();
		// Joins the strings CcLog.getJsonList returns for the selector's text, adding a newline
		// after each, so the result ends with a newline unless the list is empty.
		ArrayList<String> list = CcLog.getJsonList(this.mSelector.toString());

		int cnt = list.size();
		for (int i = 0; i < cnt; i++) {
			toStringBuffer.append(list.get(i) + 
					"\n");
		}

		return toStringBuffer.toString();
	}
}
