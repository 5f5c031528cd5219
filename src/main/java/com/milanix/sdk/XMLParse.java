/*
 * Parses the whole reply into a DOM once, in the constructor, which throws on malformed XML.
 * GetCode and GetValue then only search that tree, so one instance can be queried any number of
 * times.
 */
package com.milanix.sdk;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads a reply of the live service:
 * {@code <nvr command="..."><code>0</code><liveid>12</liveid>...</nvr>}.
 * The result code is the text of the code element; values are the text of the first element of a
 * given tag.
 */
public class XMLParse {
	private final Document doc;

	public XMLParse(String xml) throws ParserConfigurationException, SAXException, IOException {
		doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
	}

	/** The reply's code; a reply without a readable code counts as MilanixSDK.ERR_ERROR. */
	public int GetCode() {
		ReturnInfo code = new ReturnInfo();
		if (!GetValue("code", code))
			return MilanixSDK.ERR_ERROR;
		try {
			// trim allows whitespace around the number, e.g. " 0 " gives 0; text that is not a
			// number gives ERR_ERROR.
			return Integer.parseInt(code.str.trim());
		} catch (NumberFormatException e) {
			return MilanixSDK.ERR_ERROR;
		}
	}

	/** Puts the text of the first element named tag into out.str; false when there is none. */
	public boolean GetValue(String tag, ReturnInfo out) {
		// Searches the whole document at any depth, so the first match in document order may be a
		// nested element with the same tag.
		NodeList nodes = doc.getElementsByTagName(tag);
		if (nodes.getLength() == 0)
			return false;
		// getTextContent joins the text of all descendants; an empty element gives the empty
		// string.
		out.str = nodes.item(0).getTextContent();
		return true;
	}
}
