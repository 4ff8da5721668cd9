/*
 * SAX handler that reads a contacts document into a list of ContactItem, each built from country,
 * company, address, tel, email and url child elements. The lastUpdate attribute of the contacts
 * element is compared with the value stored locally for sec through the SQLite controller. If the
 * online number is not greater, endDocument replaces the parsed list with an empty one. Callers
 * must set context and sec before parsing, since the comparison uses both.
 */
package com.dormelor.dg.android.utils.saxhandlers;

import android.content.Context;
import android.util.Log;

import com.dormelor.dg.android.utils.SQLiteController;
import com.dormelor.dg.android.utils.common.CommonUtils;
import com.dormelor.dg.android.vo.ContactItem;
import com.dormelor.dg.android.vo.online.ContactsResultObject;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLContactsHandler extends DefaultHandler {

	public String sec;
	private ContactsResultObject _data;
	private StringBuilder currentBuilder;
	private ContactItem currentContact;
	private Boolean isInsideContact = false;
	private SQLiteController sqlController;
	/**
	 * Decides in endDocument whether the parsed contacts are kept. It stays false if no contacts
	 * element opens.
	 */
	private Boolean hasUpdates = false;

	public Context context;

	public ContactsResultObject getData() {
		return _data;
	}

	@Override
	public void startDocument() throws SAXException {
		_data = new ContactsResultObject();
		_data.contacts = new ArrayList<ContactItem>();
	}

	@Override
	public void endDocument() throws SAXException {
		if (!hasUpdates) {
			_data.contacts = new ArrayList<ContactItem>();
		}
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		if (localName.equalsIgnoreCase("contacts")) {
			_data.lastUpdate = atts.getValue("lastUpdate");

			sqlController = SQLiteController.getSingletonObject(context);
			if (CommonUtils.DEBUG) {
				Log.e("CONTACTS PARSER", "LAST UPDATE ONLINE:"
						+ _data.lastUpdate + " LOCAL:"
						+ sqlController.getLastUpdateContacts(sec));
			}

			// Both values must parse as decimal integers, or NumberFormatException stops the
			// parse. For example, online 12 against local 12 means no updates, while online 13
			// means updates.
			if (Integer.parseInt(_data.lastUpdate) <= Integer.parseInt(sqlController
					.getLastUpdateContacts(sec))) {
				if (CommonUtils.DEBUG) {
					Log.e("CONTACTS PARSER:", "NO UPDATES ONLINE FOR " + sec);
				}
				hasUpdates = false;
			} else {
				hasUpdates = true;
			}
		}

		if (localName.equalsIgnoreCase("contact")) {
			currentContact = new ContactItem();
			isInsideContact = true;
			// The builder is recreated at each field start, so each field gets only its own raw,
			// untrimmed text.
			currentBuilder = new StringBuilder();
		}
		if (localName.equalsIgnoreCase("country")
				|| localName.equalsIgnoreCase("company")
				|| localName.equalsIgnoreCase("address")
				|| localName.equalsIgnoreCase("tel")
				|| localName.equalsIgnoreCase("email")
				|| localName.equalsIgnoreCase("url")) {
			currentBuilder = new StringBuilder();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {

		if (localName.equalsIgnoreCase("country")) {
			currentContact.country = currentBuilder.toString();
		}
		if (localName.equalsIgnoreCase("address")) {
			currentContact.address = currentBuilder.toString();
		}
		if (localName.equalsIgnoreCase("company")) {
			currentContact.company = currentBuilder.toString();
		}
		if (localName.equalsIgnoreCase("tel")) {
			currentContact.tel = currentBuilder.toString();
		}
		if (localName.equalsIgnoreCase("email")) {
			currentContact.email = currentBuilder.toString();
		}
		if (localName.equalsIgnoreCase("url")) {
			currentContact.url = currentBuilder.toString();
		}

		if (localName.equalsIgnoreCase("contact")) {
			// countryFull is looked up using the country text exactly as read, surrounding
			// whitespace included.
			currentContact.countryFull = CommonUtils.countryCodes
					.get(currentContact.country);
			_data.contacts.add(currentContact);

			isInsideContact = false;
		}
	}

	@Override
	public void characters(char ch[], int start, int length) {
		String chars = new String(ch, start, length);
		if (isInsideContact) {
			currentBuilder.append(chars);
		}
	}
}
