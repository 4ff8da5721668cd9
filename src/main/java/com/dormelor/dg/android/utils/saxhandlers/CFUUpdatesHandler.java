/*
 * SAX handler that builds one UpdateObject from an XML document: the text of availableLanguages
 * elements, and for each lastUpdate element its text keyed by that element's forLanguage
 * attribute. Two flags are set when these elements open and cleared when they close, and
 * characters() uses them to decide where text goes. getData() is meant to be read once parsing has
 * ended.
 */
package com.dormelor.dg.android.utils.saxhandlers;

import com.dormelor.dg.android.vo.online.UpdateObject;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CFUUpdatesHandler extends DefaultHandler {

	private UpdateObject _data;
	private boolean _lastUpdate;
	private boolean _availableLanguages;
	private String updateLang;

	public UpdateObject getData() {
		return _data;
	}

	@Override
	public void startDocument() throws SAXException {
		// A new result is made for each document, so parsing again with the same handler replaces
		// the earlier data rather than adding to it.
		_data = new UpdateObject();
		_data.updates = new HashMap<String, String>();
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equals("availableLanguages")) {
			_availableLanguages = true;
		} else if (localName.equals("lastUpdate")) {
			_lastUpdate = true;
			// This key is used for the text that follows. getValue returns null when the attribute
			// is absent, and HashMap accepts a null key.
			updateLang = atts.getValue("forLanguage");
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equals("availableLanguages")) {
			_availableLanguages = false;
		} else if (localName.equals("lastUpdate")) {
			_lastUpdate = false;
		}
	}

	@Override
	public void characters(char ch[], int start, int length) {
		String chars = new String(ch, start, length);
		chars = chars.trim();
		// The text is trimmed and added to the value, as one element's text may arrive in several
		// calls. availableLanguages wins if both flags are set.
		if (_availableLanguages) {
			_data.availableLanguages = _data.availableLanguages == null ? chars : _data.availableLanguages + chars;
		} else if (_lastUpdate) {
			_data.updates.put(updateLang, _data.updates.containsKey(updateLang) ? _data.updates.get(updateLang) + chars : chars);
		}

	}
}
