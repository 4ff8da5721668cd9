/*
 * SAX handler that reads a news feed into a NewsResultObject: a list of NewsItem taken from item
 * elements, plus one SectionsItem that describes the feed. Before the first item, title, icon_id
 * and desc fill the section's mainTitle, iconId and subTitle. Inside items, title, pub_date and
 * content fill the news entry.
 */
package com.dormelor.dg.android.utils.saxhandlers;

import com.dormelor.dg.android.vo.NewsItem;
import com.dormelor.dg.android.vo.SectionsItem;
import com.dormelor.dg.android.vo.online.NewsResultObject;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLNewsHandler extends DefaultHandler {

	private NewsResultObject _data;
	private String currentString;
	private StringBuilder currentStringBuilder = new StringBuilder();
	private NewsItem currentNew;
	private StringBuilder currentBuilder;
	private boolean isNew = false;
	private boolean isInsideContent = false;

	public NewsResultObject getData() {
		return _data;
	}

	@Override
	public void startDocument() throws SAXException {
		_data = new NewsResultObject();
		_data.news = new ArrayList<NewsItem>();
		_data.section = new SectionsItem();
		// The section gets a fixed id for news, and its sub-sections are left null.
		_data.section.internalId = "news";
		_data.section.subSections = null;
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Cleared at each start, so currentString at an end is the trimmed text after the latest
		// start, which is meaningful only for leaf elements.
		currentStringBuilder.setLength(0);
		if (localName.equalsIgnoreCase("item")) {
			// isNew is never cleared, so after the first item no section-level element is read.
			// title goes to the current news item, and icon_id and desc are ignored.
			isNew = true;
			currentNew = new NewsItem();
		}
		if (localName.equalsIgnoreCase("content")) {
			isInsideContent = true;
			currentBuilder = new StringBuilder();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		currentString = currentStringBuilder.toString().trim();

		if (isNew) {
			if (localName.equalsIgnoreCase("title")) {
				currentNew.title = currentString;
			}
			if (localName.equalsIgnoreCase("pub_date")) {
				currentNew.pubDate = currentString;
			}
			if (localName.equalsIgnoreCase("content")) {
				isInsideContent = false;
				// content keeps its raw, untrimmed text.
				currentNew.content = currentBuilder.toString();
			}
		} else {
			if (localName.equalsIgnoreCase("title") && !isNew) {
				_data.section.mainTitle = currentString;
			}
			if (localName.equalsIgnoreCase("icon_id") && !isNew) {
				_data.section.iconId = currentString;
			}
			if (localName.equalsIgnoreCase("desc") && !isNew) {
				_data.section.subTitle = currentString;
			}
		}

		if (localName.equalsIgnoreCase("item")) {
			// Items are appended in document order as each one closes.
			_data.news.add(currentNew);

		}

	}

	@Override
	public void characters(char ch[], int start, int length) {
		String chars = new String(ch, start, length);
		// "content" text goes to its own builder. Any other text is collected for currentString,
		// as one element's text may arrive in several calls.
		if (isInsideContent) {
			currentBuilder.append(chars);
		} else {
			currentStringBuilder.append(chars);
		}

	}
}
