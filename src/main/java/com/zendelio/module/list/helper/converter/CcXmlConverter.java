/*
 * Converts an XML response into the child nodes of a chosen element. convert parses the string,
 * can descend along a root path, and can keep only the children with listed names. Removed
 * children are collected under a separate "others" node, which getOtherObject exposes after
 * convert.
 */
package com.zendelio.module.list.helper.converter;

import com.zendelio.module.data.obj.CcXmlData;

import java.util.ArrayList;

public class CcXmlConverter implements CcLoaderConverter<CcXmlData> {
	CcXmlData mXmlData;
	
	CcXmlData mOtherObject;

	String[] mExtractNames;
	String[] mRootPath;

	@Override
	public ArrayList<CcXmlData> convert(String result) {
		ArrayList<CcXmlData> arrayList;
		// A null result gives an empty list, and mXmlData and mOtherObject keep whatever an
		// earlier call left in them.
		if(result == null) {
			arrayList = new ArrayList<CcXmlData>();
		}
		else {
			mOtherObject = new CcXmlData();
			mOtherObject.setNodeName("others");

			mXmlData = new CcXmlData(result);
			// The path is followed only when its first name matches the parsed root. For example,
			// ("rss","channel") on an <rss> document descends into the channel child, while a
			// mismatched first name leaves the list at the root's children.
			if(mRootPath != null && mRootPath.length > 0 && mRootPath[0].equals(mXmlData.getName())) {
				int cnt = mRootPath.length;
				for(int i = 1; i < cnt; i++) {
					mXmlData = mXmlData.getChildNode(mRootPath[i]);
				}
			}

			if(mExtractNames != null) {
				// The loop iterates over a copy because it removes children from mXmlData while
				// walking them.
				ArrayList<CcXmlData> copyList = new ArrayList<CcXmlData>(mXmlData.getChildNodes());
				for(CcXmlData xo : copyList) {
					boolean find = false;

					int cnt = mExtractNames.length;
					for(int i = 0; i < cnt; i++) {
						if(xo.getName().equals(mExtractNames[i])) {
							find = true;
							break;
						}
					}

					// A child with no matching name is moved to mOtherObject, not dropped, so
					// callers can still read it through getOtherObject.
					if(!find) {
						mXmlData.removeChildNode(xo);
						mOtherObject.addChildNode(xo);
					}
				}
			}

			arrayList = mXmlData.getChildNodes();
		}
		return arrayList;
	}

	public void setRootPath(String... rootPath) {
		mRootPath = rootPath;
	}

	public void setExtractObject(String... extractNames) {
		mExtractNames = extractNames;
	}

	public CcXmlData getOtherObject() {
		return mOtherObject;
	}
}
