/*
 * SAX handler that turns an areas document into a list of SectionsItem, one per travel element,
 * each holding sub-sections and their situations. A sections element lists sub-section names
 * separated by commas. Later elements whose local name equals one of those names select the
 * sub-section that the following situation elements join. Element text goes into one of several
 * dedicated builders, chosen by flags set in startElement, or else into a shared builder that is
 * reset at each element start and trimmed into currentString by endElement. Only elements that
 * close inside a travel element are stored.
 */
package com.dormelor.dg.android.utils.saxhandlers;

import android.util.Log;

import com.dormelor.dg.android.utils.common.CommonUtils;
import com.dormelor.dg.android.vo.SectionsItem;
import com.dormelor.dg.android.vo.SituationItem;
import com.dormelor.dg.android.vo.SubSectionItem;
import com.dormelor.dg.android.vo.online.AreasResultObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLAreasDataHandler extends DefaultHandler {

	private AreasResultObject _data;
	/**
	 * True between a travel start and its end. endElement ignores everything outside this span.
	 */
	private Boolean isMainArea = false;
	private boolean isInsideSummary = false;
	private boolean isInsideSituation = false;
	private boolean isInsideTitle = false;
	private boolean isInsideSectionsElement = false;
	private boolean isInsideMainTitle = false;
	private boolean isInsideSubTitle = false;
	private boolean isInsideContentId = false;
	private SituationItem currentSituation;
	private SectionsItem currentSection;
	private List<String> currentSectionSubSections;
	private String currentString;
	private StringBuilder currentStringBuilder = new StringBuilder();
	private StringBuilder currentBuilder;
	private StringBuilder currentTitleBuilder;
	private StringBuilder sectionsBuilder;
	private StringBuilder mainTitleBuilder, subTitleBuilder;
	private StringBuilder contentIdBuilder;
	/**
	 * Index into currentSection.subSections of the sub-section that receives closing situations.
	 * It is reset to 0 on each travel, so situations that come before any named sub-section
	 * element go to the first one.
	 */
	private int currentSubsectionIndex = -1;

	public AreasResultObject getData() {
		return _data;
	}

	@Override
	public void startDocument() throws SAXException {
		_data = new AreasResultObject();
		_data.sections = new ArrayList<SectionsItem>();
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Cleared at every element start, so the shared text read at an end tag is only what came
		// after the latest start. That makes it meaningful only for leaf elements.
		currentStringBuilder.setLength(0);
		if (localName.equals("travel")) {
			isMainArea = true;
			currentSection = new SectionsItem();
			currentSection.internalId = atts.getValue("by");
			currentSection.subSections = new ArrayList<SubSectionItem>();
			currentSectionSubSections = new ArrayList<String>();
			currentSubsectionIndex = 0;
		}
		if (localName.equalsIgnoreCase("sections")) {
			isInsideSectionsElement = true;
			sectionsBuilder = new StringBuilder();
		}
		if (localName.equalsIgnoreCase("main_title")) {
			isInsideMainTitle = true;
			mainTitleBuilder = new StringBuilder();
		}
		if (localName.equalsIgnoreCase("sub_title")) {
			isInsideSubTitle = true;
			subTitleBuilder = new StringBuilder();
		}
		if (isMainArea) {

			// Matching against the names split from sections ignores case. A match recreates the
			// situations list, so a second element with the same name drops the situations
			// collected before it. Names are not trimmed: for "car, bus" the second name is "
			// bus", and no element name can match it.
			for (int l = 0; l < currentSection.subSections.size(); l++) {
				if (localName.equalsIgnoreCase(currentSection.subSections.get(l).title)) {
					currentSection.subSections.get(l).desc = atts.getValue("title");
					currentSubsectionIndex = l;
					currentSection.subSections.get(l).situations = new ArrayList<SituationItem>();
				}
			}

		}
		if (localName.equalsIgnoreCase("situation")) {
			currentSituation = new SituationItem();
			isInsideSituation = true;
		}
		if (localName.equalsIgnoreCase("summary")) {
			currentBuilder = new StringBuilder();
			isInsideSummary = true;
		}
		// title opens its own builder only inside a situation. A section-level title goes to the
		// shared text and is not stored.
		if (localName.equalsIgnoreCase("title") && isInsideSituation) {
			currentTitleBuilder = new StringBuilder();
			isInsideTitle = true;
		}
		if (localName.equalsIgnoreCase("content_id")) {
			isInsideContentId = true;
			contentIdBuilder = new StringBuilder();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		currentString = currentStringBuilder.toString().trim();
		if (isMainArea) {
			if (!isInsideSituation) {
				if (localName.equalsIgnoreCase("main_title")) {
					isInsideMainTitle = false;
					currentSection.mainTitle = mainTitleBuilder.toString();
				}
				if (localName.equalsIgnoreCase("sub_title")) {
					isInsideSubTitle = false;
					currentSection.subTitle = subTitleBuilder.toString();
				}
				if (localName.equalsIgnoreCase("icon_id")) {
					// currentString holds the trimmed text that no builder claimed since the last
					// element opened.
					currentSection.iconId = currentString;
				}
			}
			if (localName.equalsIgnoreCase("sections")) {
				// The text is split as collected, untrimmed; for example "car,bus" gives two
				// SubSectionItem titled car and bus with empty desc, while surrounding whitespace
				// would stay in the first and last names.
				currentSectionSubSections = Arrays.asList(sectionsBuilder.toString().split(","));

				for (int k = 0; k < currentSectionSubSections.size(); k++) {
					SubSectionItem item = new SubSectionItem();
					item.title = currentSectionSubSections.get(k);
					item.desc = "";
					currentSection.subSections.add(item);
				}

				isInsideSectionsElement = false;
			}
			if (isInsideSituation) {
				if (localName.equalsIgnoreCase("title")) {
					currentSituation.title = currentTitleBuilder.toString();
					isInsideTitle = false;
				}
				if (localName.equalsIgnoreCase("icon_id")) {
					currentSituation.iconId = currentString;
				}
				if (localName.equalsIgnoreCase("url")) {
					currentSituation.url = currentString;
				}
				if (localName.equalsIgnoreCase("legislation_url")) {
					currentSituation.legislationUrl = currentString;
				}
				if (localName.equalsIgnoreCase("summary")) {
					currentSituation.summary = currentBuilder.toString();
					isInsideSummary = false;
				}
				if (localName.equalsIgnoreCase("national_laws")) {
					currentSituation.nationalLaws = currentString;
				}
				if (localName.equalsIgnoreCase("content_id")) {
					currentSituation.contentId = contentIdBuilder.toString();
					isInsideContentId = false;
				}

				if (localName.equalsIgnoreCase("situation")) {

					if (CommonUtils.DEBUG) {
						Log.v("BUG HERE: ", currentSituation.title + " / "
								+ currentSection.subSections.get(currentSubsectionIndex).title);
					}

					// The situation joins the sub-section chosen by the most recent matching name
					// element. subSections must be non-empty here, or get throws.
					currentSection.subSections.get(currentSubsectionIndex).situations
							.add(currentSituation);
					isInsideSituation = false;

				}

			}
			if (localName.equalsIgnoreCase("travel")) {
				_data.sections.add(currentSection);
				// Cleared so the next travel starts a new SectionsItem; the finished one stays in
				// _data.sections.
				currentSection = null;
				isMainArea = false;
			}
		}
	}

	@Override
	public void characters(char ch[], int start, int length) {
		String chars = new String(ch, start, length);
		// Builders are checked in a fixed order and only the first active one gets the text. All
		// other text is collected for currentString, as one element's text may arrive in several
		// calls.
		if (isInsideSummary) {
			currentBuilder.append(chars);
		} else if (isInsideTitle) {
			currentTitleBuilder.append(chars);
		} else
		if (isInsideSectionsElement) {
			sectionsBuilder.append(chars);
		} else
		if (isInsideMainTitle) {
			mainTitleBuilder.append(chars);
		} else
		if (isInsideSubTitle) {
			subTitleBuilder.append(chars);
		} else
		if (isInsideContentId) {
			contentIdBuilder.append(chars);
		} else {
			currentStringBuilder.append(chars);
		}
	}
}
