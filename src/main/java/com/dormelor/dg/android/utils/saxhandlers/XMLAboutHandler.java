/*
 * Fills one AboutItem per parsed document through SAX callbacks: startDocument creates it, each
 * element start begins a fresh text buffer, characters appends to it, and each end of a known
 * element stores the trimmed text in the matching field. Names are matched on localName without
 * regard to case, so the parser must pass local names.
 */
package com.dormelor.dg.android.utils.saxhandlers;

import com.dormelor.dg.android.vo.AboutItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an about document: title, icon_id, content_type and content.
 */
public class XMLAboutHandler extends DefaultHandler {

	private AboutItem _data;
	private StringBuilder currentBuilder;

	public AboutItem getData() {
		return _data;
	}

	@Override
	public void startDocument() throws SAXException {
		_data = new AboutItem();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		currentBuilder = new StringBuilder();
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// Elements with other names are read and ignored, and a repeated element overwrites the
		// value stored before it.
		String text = currentBuilder.toString().trim();
		if (localName.equalsIgnoreCase("title")) {
			_data.title = text;
		} else if (localName.equalsIgnoreCase("icon_id")) {
			_data.iconId = text;
		} else if (localName.equalsIgnoreCase("content_type")) {
			_data.contentType = text;
		} else if (localName.equalsIgnoreCase("content")) {
			_data.content = text;
		}
	}

	@Override
	public void characters(char ch[], int start, int length) {
		currentBuilder.append(ch, start, length);
	}
}
