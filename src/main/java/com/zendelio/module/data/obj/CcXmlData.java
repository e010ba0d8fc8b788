/*
 * Builds a tree of elements from an XML string with a SAX parser and writes it back as XML.
 * XmlDataHandler fills the node that started the parse with the root element, then keeps a cursor
 * node: each start tag adds a child and moves down, and each end tag moves back to the parent. A
 * node holds either trimmed text or child nodes, never both, because setValue and addChildNode
 * throw IllegalStateException otherwise. parse does not catch that exception, so mixed content
 * such as <a>hi<b/></a> escapes the constructor. Parse errors are only logged and leave the tree
 * as far as it was built.
 */
package com.zendelio.module.data.obj;

import android.text.TextUtils;

import com.zendelio.module.app.CcLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class CcXmlData {
	private ArrayList<CcXmlData> mChildList;
	private HashMap<String, String> mAttrList;
	private String mNodeName;
	private String mNodeValue;
	/**
	 * Back link set by addChildNode and cleared by removeParent; the root of a parse has none.
	 */
	private CcXmlData mParent;

	public CcXmlData() {
		mChildList = new ArrayList<CcXmlData>();
		mAttrList = new HashMap<String, String>();
		mNodeName = "";
		mNodeValue = "";
	}

	public CcXmlData(String xmlStr) {
		mChildList = new ArrayList<CcXmlData>();
		mAttrList = new HashMap<String, String>();
		mNodeName = "";
		mNodeValue = "";

		parse(xmlStr);
	}

	private void parse(String xmlStr) {
		try {
			InputStream bais = new ByteArrayInputStream(xmlStr.getBytes("utf-8"));
			XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			disableExternalEntities(xr);
			xr.setContentHandler(new XmlDataHandler(this));

			xr.parse(new InputSource(bais));
		} 
		catch (SAXException e) { CcLog.printStackTrace(e); } 
		catch (ParserConfigurationException e) { CcLog.printStackTrace(e); } 
		catch (UnsupportedEncodingException e) { CcLog.printStackTrace(e); } 
		catch (IOException e) { CcLog.printStackTrace(e); }
	}

	// 외부 엔티티 해석을 막음. 파서가 지원하지 않는 기능은 건너뜀
	private static void disableExternalEntities(XMLReader xr) {
		try { xr.setFeature("http://xml.org/sax/features/external-general-entities", false); } catch (SAXException e) { }
		try { xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false); } catch (SAXException e) { }
	}

	class XmlDataHandler extends DefaultHandler {
		private CcXmlData mCurrentXmlData;
		/**
		 * True until the first start tag, which names the node passed in rather than creating a
		 * child.
		 */
		private boolean mIsRootNode;
		private StringBuilder mText = new StringBuilder();

		public XmlDataHandler(CcXmlData xmlData) {
			mIsRootNode = true;
			mCurrentXmlData = xmlData;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attr) throws SAXException {
			// Text is collected per element; resetting here and in endElement keeps text seen
			// before a tag from being carried into the next element.
			mText.setLength(0);
			if (mIsRootNode) {
				mCurrentXmlData.setNodeName(qName);
				mIsRootNode = false;
			} else {
				CcXmlData childXmlData = new CcXmlData();
				childXmlData.setParent(mCurrentXmlData);
				childXmlData.setNodeName(qName);
				mCurrentXmlData.addChildNode(childXmlData);
				mCurrentXmlData = childXmlData;
			}

			int cnt = attr.getLength();
			for (int i = 0; i < cnt; i++) {
				mCurrentXmlData.addAttr(attr.getQName(i), attr.getValue(i));
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			if (mCurrentXmlData == null || length == 0)
				return;
			// The parser may hand one text in pieces (an entity splits it), so the element's pieces
			// are joined before the trim.
			String nodeValue = mText.append(ch, start, length).toString().trim();
			// Each piece calls setValue with the whole text so far, so the last call leaves the
			// full value, e.g. pieces "a ", "&", " b" set "a", "a &", then "a & b".
			mCurrentXmlData.setValue(nodeValue);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (mCurrentXmlData == null) return;
			mText.setLength(0);
			CcXmlData parentXmlData = mCurrentXmlData.getParent();
			// The root has no parent, so the cursor stays on it after the last end tag.
			if (parentXmlData == null) return;
			mCurrentXmlData = parentXmlData;
		}

		@Override
		public void endDocument() throws SAXException {

		}
	}

	public void setNodeName(String nodeName) {
		mNodeName = nodeName;
	}

	public void setParent(CcXmlData parentNode) {
		mParent = parentNode;
	}

	public void setValue(String value) {
		value = value != null ? value.trim() : "";
		// Whitespace-only text, such as indentation between child tags, stops here, so it never
		// trips the child check below.
		if (value.equals("")) return;
		if (mChildList.size() > 0) throw new IllegalStateException("CcXmlData is already has child. [value: " + value + " / node: " + mChildList.get(0).getName() + "]"); // 이미 자식 가짐
		mNodeValue = value;
	}

	public void addChildNode(CcXmlData childNode) {
		if (childNode == null) return;
		if (!mNodeValue.equals("")) throw new IllegalStateException("CcXmlData is already has value. [value: " + mNodeValue + " / node: " + childNode.getName() + "]"); // 이미 값 가짐
		mChildList.add(childNode);
		// Links the child back to this node, so getParent and removeParent also work for nodes
		// added by hand.
		childNode.setParent(this);
	}

	public void addAttr(String attrKey, String attrValue) {
		mAttrList.put(attrKey, attrValue);
	}
	
	public void setAttr(String attrKey, String attrValue) {
		addAttr(attrKey, attrValue);
	}

	public CcXmlData getParent() {
		return mParent;
	}

	public String getName() {
		return mNodeName;
	}

	public String getValue() {
		return mNodeValue;
	}

	public CcXmlData getChildNode(int index) {
		// An index out of range throws from ArrayList.
		CcXmlData xmlData = mChildList.get(index);
		return xmlData != null ? xmlData : new CcXmlData("");
	}

	public CcXmlData getChildNode(String nodeName) {
		for (CcXmlData xmlData : mChildList) {
			String name = xmlData.getName();
			if (name != null && name.equals(nodeName))
				return xmlData;
		}
		// No match yields a new node whose name and value stay empty, since the empty string holds
		// no element (the parse error is logged), so its toString gives "".
		return new CcXmlData("");
	}

	public ArrayList<CcXmlData> getChildNodes() {
		// Copies the list, not the children; the returned nodes are the live tree nodes.
		ArrayList<CcXmlData> copyList = new ArrayList<CcXmlData>();
		copyList.addAll(mChildList);
		return copyList;
	}

	public int getChildCount() {
		return mChildList.size();
	}

	public String getAttr(String attrKey) {
		String attr = mAttrList.get(attrKey);
		return attr != null ? attr : "";
	}

	public HashMap<String, String> getAttrs() {
		HashMap<String, String> copyMap = new HashMap<String, String>();
		copyMap.putAll(mAttrList);
		return copyMap;
	}

	public void removeParent() {
		// mParent is cleared before calling the parent, so when removeChildNode calls back into
		// removeParent it returns at once instead of looping; either entry point ends with both
		// links cut.
		if (mParent == null) return;
		CcXmlData xo = mParent;
		mParent = null;
		xo.removeChildNode(this);
	}

	public void removeValue() {
		mNodeValue = "";
	}

	public void removeChildNode(CcXmlData childNode) {
		if (childNode == null) return;
		childNode.removeParent();
		mChildList.remove(childNode);
	}

	public void removeChildNodes() {
		// Iterates a copy because each removeParent call removes that child from mChildList.
		ArrayList<CcXmlData> copyList = new ArrayList<CcXmlData>();
		copyList.addAll(mChildList);
		for (CcXmlData xo : copyList) {
			xo.removeParent();
		}
		mChildList.clear();
	}

	public void removeAttr(String attrKey) {
		mAttrList.remove(attrKey);
	}

	public void removeAttrs() {
		mAttrList.clear();
	}

	@Override
	public String toString() {
		String result = "";
		// A node without a name prints nothing, children included.
		if (mNodeName.equals(""))
			return result;
		StringBuffer xmlStringBuffer = new StringBuffer();

		StringBuffer attrStringBuffer = new StringBuffer();
		// Attribute order follows the HashMap, not the source document. Values and text are
		// escaped, so the output parses back to the same data.
		for (Iterator<String> attrIterator = mAttrList.keySet().iterator(); attrIterator.hasNext();) {
			String key = attrIterator.next();
			String value = mAttrList.get(key);
			attrStringBuffer.append(" " + key + "=\"" + TextUtils.htmlEncode(value) + "\"");
		}

		xmlStringBuffer.append("<" + mNodeName + attrStringBuffer.toString() + ">");

		// Text wins over children; a node with neither prints as an empty pair, e.g. <b
		// k="1&lt;2"></b> for attribute k with value 1<2.
		if (!mNodeValue.equals("")) {
			xmlStringBuffer.append(TextUtils.htmlEncode(mNodeValue));
		} else {
			if (mChildList.size() > 0) {
				for (CcXmlData xml : mChildList) {
					xmlStringBuffer.append(xml.toString());
				}
			}
		}

		xmlStringBuffer.append("</" + mNodeName + ">");
		result = xmlStringBuffer.toString();

		return result;
	}
}
