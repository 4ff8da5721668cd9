/*
 * SAX handler that builds a ContentResultObject holding a list of ContentItem, each with optional
 * questions and a complain block. The name content has two roles: outside questions and complain
 * it starts and ends an item, while inside them it holds body text collected in currentBuilder. A
 * complain inside questions attaches to the current question, and one outside questions attaches
 * to the item. Flags set in startElement and cleared in endElement tell both characters() and
 * endElement which object the text belongs to.
 */
package com.dormelor.dg.android.utils.saxhandlers;

import com.dormelor.dg.android.vo.ComplainItem;
import com.dormelor.dg.android.vo.ContentItem;
import com.dormelor.dg.android.vo.QuestionItem;
import com.dormelor.dg.android.vo.online.ContentResultObject;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLContentsHandler extends DefaultHandler {

	private ContentResultObject _data;
	private String currentString;
	private StringBuilder currentStringBuilder = new StringBuilder();
	private boolean isInsideQuestions = false;
	private boolean isInsideComplain = false;
	private boolean isInsideSpecificQuestion = false;
	private boolean isInsideContent = false;
	private boolean isInsideSpecificTitle = false;
	private QuestionItem currentQuestion;
	private ComplainItem currentComplain;
	private ContentItem currentContentItem;
	private StringBuilder currentBuilder;
	private StringBuilder titleBuilder;

	public ContentResultObject getData() {
		return _data;
	}

	@Override
	public void startDocument() throws SAXException {
		_data = new ContentResultObject();
		_data.items = new ArrayList<ContentItem>();
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		currentStringBuilder.setLength(0);

		// Item start: travel_by and id come from attributes, and an empty ComplainItem is set so
		// that an item without a complain block still has one.
		if (localName.equalsIgnoreCase("content") && !isInsideQuestions && !isInsideComplain) {
			currentContentItem = new ContentItem();
			currentContentItem.travelBy = atts.getValue("travel_by");
			currentContentItem.contentId = atts.getValue("id");
			currentContentItem.complain = new ComplainItem();

			currentContentItem.questions = new ArrayList<QuestionItem>();
		}

		if (localName.equalsIgnoreCase("questions")) {
			isInsideQuestions = true;
		}

		if (localName.equalsIgnoreCase("question")) {
			isInsideSpecificQuestion = true;
			currentQuestion = new QuestionItem();
			// A question without a complain block keeps a null complain.
			currentQuestion.complain = null;
		}
		if (localName.equalsIgnoreCase("complain")) {
			currentComplain = new ComplainItem();
			isInsideComplain = true;
		}

		if (localName.equalsIgnoreCase("url") && isInsideSpecificQuestion) {
			try {
				// When isLegis is absent, getValue returns null and the resulting exception is
				// caught, so isUrlLegis keeps its default.
				currentQuestion.isUrlLegis = atts.getValue("isLegis").equals("true");
			} catch (Exception ex) {

			}
		}

		// A content element nested in questions or complain is body text, not a new item.
		if (localName.equalsIgnoreCase("content") && (isInsideQuestions || isInsideComplain)) {
			currentBuilder = new StringBuilder();
			isInsideContent = true;
		}

		if (localName.equalsIgnoreCase("title") && isInsideSpecificQuestion) {
			isInsideSpecificTitle = true;
			titleBuilder = new StringBuilder();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		currentString = currentStringBuilder.toString().trim();

		if (isInsideQuestions) {
			if (isInsideComplain) {
				// Inside a complain, title and url come from the trimmed shared text, while
				// content comes from its own untrimmed builder.
				if (localName.equalsIgnoreCase("title")) {
					currentComplain.title = currentString;
				}
				if (localName.equalsIgnoreCase("content")) {
					currentComplain.content = currentBuilder.toString();
					isInsideContent = false;
				}
				if (localName.equalsIgnoreCase("url")) {
					currentComplain.url = currentString;
				}
				if (localName.equalsIgnoreCase("complain")) {
					currentQuestion.complain = currentComplain;
					isInsideComplain = false;
				}
			} else {
				if (localName.equalsIgnoreCase("title") && !isInsideSpecificQuestion) {
					currentQuestion.title = currentString;
				}
				// A question's own title comes from titleBuilder, which keeps its text untrimmed.
				if (localName.equalsIgnoreCase("title") && isInsideSpecificQuestion
						&& isInsideSpecificTitle) {
					currentQuestion.title = titleBuilder.toString();
					isInsideSpecificTitle = false;
				}
				if (localName.equalsIgnoreCase("content")) {
					currentQuestion.content = currentBuilder.toString();
					isInsideContent = false;
				}
				if (localName.equalsIgnoreCase("url")) {
					currentQuestion.url = currentString;
				}
			}
			if (localName.equalsIgnoreCase("question")) {
				// Each question is appended to the current item when it closes, in document order.
				currentContentItem.questions.add(currentQuestion);
				isInsideSpecificQuestion = false;
			}
			if (localName.equalsIgnoreCase("questions")) {
				isInsideQuestions = false;
			}
		} else if (isInsideComplain) {
			if (localName.equalsIgnoreCase("title")) {
				currentComplain.title = currentString;
			}
			if (localName.equalsIgnoreCase("content")) {
				currentComplain.content = currentBuilder.toString();
				isInsideContent = false;
			}
			if (localName.equalsIgnoreCase("url")) {
				currentComplain.url = currentString;
			}
			if (localName.equalsIgnoreCase("complain")) {
				currentContentItem.complain = currentComplain;
				isInsideComplain = false;
			}
		}

		// date_updated and problem are read at any depth and always go to the current item.
		if (localName.equalsIgnoreCase("date_updated")) {
			currentContentItem.dateUpdated = currentString;
		}
		if (localName.equalsIgnoreCase("problem")) {
			currentContentItem.problem = currentString;
		}

		// When a body content element ends, questions or complain is still flagged, so only an
		// item-level content end adds the item.
		if (localName.equalsIgnoreCase("content") && !isInsideComplain && !isInsideQuestions) {
			_data.items.add(currentContentItem);
		}

	}

	@Override
	public void characters(char ch[], int start, int length) {
		String chars = new String(ch, start, length);

		if ((isInsideQuestions || isInsideComplain) && isInsideContent) {
			currentBuilder.append(chars);
		}
		if (isInsideSpecificQuestion && isInsideSpecificTitle) {
			titleBuilder.append(chars);
		}

		// Every call adds to the text since the last element opened. Fields read from currentString
		// therefore hold that whole text, trimmed.
		currentStringBuilder.append(chars);

	}
}
