/*
 * SAX handler that collects localized UI strings into a map from language code to DefinitionsItem.
 * Each lang element starts a new item keyed by its code attribute. Every other element opens a
 * fresh StringBuilder that characters() fills, and endElement copies that text into the item field
 * matching the element's local name. The item is stored when its lang element closes, so a later
 * lang with the same code replaces the earlier one.
 */
package com.dormelor.dg.android.utils.saxhandlers;

import android.util.Log;

import com.dormelor.dg.android.utils.common.CommonUtils;
import com.dormelor.dg.android.vo.DefinitionsItem;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DefsLoadHandler extends DefaultHandler {

	private DefinitionsItem defs;
	private HashMap<String, DefinitionsItem> defaults;
	private String currentLang = "";
	/**
	 * Replaced at every start of a non-lang element, so it holds only the text since the most
	 * recent such start. While it is still null, characters() discards text.
	 */
	private StringBuilder stringB;

	public HashMap<String, DefinitionsItem> getData() {
		return defaults;
	}

	@Override
	public void startDocument() throws SAXException {
		defaults = new HashMap<String, DefinitionsItem>();
	}

	@Override
	public void endDocument() throws SAXException {
		if (CommonUtils.DEBUG) {
			Log.e("DEFS PARSER", "DEFS COMPLETE");
		}
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equals("lang")) {
			defs = new DefinitionsItem();
			currentLang = atts.getValue("code");
		} else
			stringB = new StringBuilder();
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// Field elements must sit inside a lang element, because defs is null before the first one
		// opens. The raw, untrimmed text is stored, and because any child start replaces stringB,
		// only leaf elements yield their own text.
		if (localName.equals("name")) {
			defs.appName = stringB.toString();
		}
		if (localName.equals("screen_name")) {
			defs.screenName = stringB.toString();
		}
		if (localName.equals("select_language")) {
			defs.selLanguage = stringB.toString();
		}
		if (localName.equals("language")) {
			defs.language = stringB.toString();
		}
		if (localName.equals("settings")) {
			defs.settings = stringB.toString();
		}
		if (localName.equals("automatic_updates")) {
			defs.updates = stringB.toString();
		}
		if (localName.equals("exit_application")) {
			defs.exitText = stringB.toString();
		}
		if (localName.equals("contacts")) {
			defs.contacts = stringB.toString();
		}
		if (localName.equals("filter")) {
			defs.filter = stringB.toString();
		}
		if (localName.equals("more")) {
			defs.more = stringB.toString();
		}
		if (localName.equals("legislation")) {
			defs.legislation = stringB.toString();
		}
		if (localName.equals("complain")) {
			defs.complain = stringB.toString();
		}
		if (localName.equals("phone")) {
			defs.phone = stringB.toString();
		}
		if (localName.equals("mail")) {
			defs.mail = stringB.toString();
		}
		if (localName.equals("address")) {
			defs.address = stringB.toString();
		}
		if (localName.equals("website")) {
			defs.website = stringB.toString();
		}
		if (localName.equals("acc_display_more")) {
			defs.accDisplayMore = stringB.toString();
		}
		if (localName.equals("acc_ext_link")) {
			defs.accExtLink = stringB.toString();
		}
		if (localName.equals("acc_main_menu")) {
			defs.accMainMenu = stringB.toString();
		}

		if (localName.equals("lang")) {
			// currentLang may be null when code is missing; HashMap allows one null key.
			defaults.put(currentLang, defs);
		}
	}

	@Override
	public void characters(char ch[], int start, int length) {
		String chars = new String(ch, start, length);
		if (stringB != null) {
			stringB.append(chars);
		}
	}
}
