/*
 * Robolectric tests run at a large landscape screen. They open each transport-mode tab and the
 * News tab and check the side pane of the two-pane layout: the pane starts filled with the first
 * item, and each tap in a list refills it. Each mode test packs its resource ids into a Page and
 * hands them, with the expected strings, to followsThePane or paneLinksAndNoContent. Those helpers
 * drive the shared activity `tabs` with the AppCase helpers and read back the displayed
 * ViewFlipper child and the pane's texts. Some tests call serveChanged to alter areas.xml before
 * start(true), so the pages are built from altered data.
 */
package com.dormelor.dg.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Job 11: on a large screen the mode pages and News use their two-pane layouts (layout-large),
 * whose side pane opens filled with the first item and then follows the taps.
 */
@Config(qualifiers = "w1024dp-h768dp-large")
public class LargeScreenTest extends AppCase {

	/** The ids of one page's lists and of its side pane. */
	private static class Page {
		final String tab;
		/**
		 * In followsThePane the flipper shows child 0 for the listing (list), child 2 for the
		 * question list (third) and child 3 for the contacts list (contacts); row is the listing
		 * row that opens contacts.
		 */
		final int flipper, list, third, thirdBack, row, contacts, title, contents, phone;

		Page(String tab, int flipper, int list, int third, int thirdBack, int row, int contacts, int title,
				int contents, int phone) {
			this.tab = tab;
			this.flipper = flipper;
			this.list = list;
			this.third = third;
			this.thirdBack = thirdBack;
			this.row = row;
			this.contacts = contacts;
			this.title = title;
			this.contents = contents;
			this.phone = phone;
		}
	}

	@Test
	public void airPaneOpensOnTheFirstQuestionAndFollowsTaps() throws Exception {
		// After the Page come, in order: the first situation's title, its first and second
		// questions, the single-question situation at listing row 2, the first and third contacts,
		// and the third contact's number.
		followsThePane(new Page("Air", R.id.air_flipper, R.id.air_contentsTable, R.id.air_third_contentsTable,
				R.id.air_third_back, 5, R.id.contacts_contentsTable, R.id.situation_air_big_details_situationTitle,
				R.id.situation_air_big_details_contents, R.id.situation_air_big_phoneBtn),
				"Flight delayed", "What help do I get while I wait?", "When do I get compensation?", "Flight cancelled",
				"Aviation Consumer Office", "Federal Air Passenger Office", "+49 531 2355 100");
	}

	@Test
	public void railPaneOpensOnTheFirstQuestionAndFollowsTaps() throws Exception {
		followsThePane(new Page("Rail", R.id.rails_flipper, R.id.rail_contentsTable, R.id.rails_third_contentsTable,
				R.id.rails_third_back, 5, R.id.contacts_contentsTable_rail, R.id.situation_rails_big_details_situationTitle,
				R.id.situation_rails_big_details_contents, R.id.situation_rail_big_phoneBtn),
				"Train delayed", "How much of the fare do I get back?", "Do I get meals and drinks?", "Missed connection",
				"Autorita per i diritti dei viaggiatori ferroviari", "Rail Passenger Rights Agency", "+43 1 505 0707");
	}

	@Test
	public void boatPaneOpensOnTheFirstQuestionAndFollowsTaps() throws Exception {
		// Boat and road open their contacts from listing row 6, one row later than air and rail.
		followsThePane(new Page("Boat", R.id.boat_flipper, R.id.boat_contentsTable, R.id.boat_third_contentsTable,
				R.id.boat_third_back, 6, R.id.contacts_contentsTable_boat, R.id.situation_boat_big_details_situationTitle,
				R.id.situation_boat_big_details_contents, R.id.situation_boat_big_phoneBtn),
				"Departure cancelled", "Can I get my money back?", "Do I get a hotel room?", "Arrival delayed",
				"Autorita per i diritti dei passeggeri marittimi", "Swedish Ferry Passenger Board", "+46 771 503 503");
	}

	@Test
	public void roadPaneOpensOnTheFirstQuestionAndFollowsTaps() throws Exception {
		followsThePane(new Page("Bus and coach", R.id.road_flipper, R.id.road_contentsTable, R.id.road_third_contentsTable,
				R.id.road_third_back, 6, R.id.contacts_contentsTable_road, R.id.situation_road_big_details_situationTitle,
				R.id.situation_road_big_details_contents, R.id.situation_road_big_phoneBtn),
				"Journey cancelled or delayed", "What can I choose?", "Do I get compensation?", "Damaged luggage",
				"Bus Passenger Rights Service", "Urzad Praw Pasazera Autobusowego", "+48 22 630 1000");
	}

	/**
	 * The page opens on its first situation (several questions: the question list beside the pane,
	 * which shows the first question); a tapped question fills the pane, and so does a tapped
	 * single-question situation (row 2) while the listing stays; the contacts list (by
	 * company) fills it with its first contact, then with the tapped one, whose dial button calls it.
	 */
	private void followsThePane(Page page, String situation, String firstQuestion, String secondQuestion,
			String single, String firstContact, String thirdContact, String tel) throws Exception {
		// start(false) builds the activity without serving altered data, so the pages show the
		// expected strings passed in.
		start(false);
		openTab(page.tab);
		// A null here means the phone layout was inflated; without this check, every later lookup
		// by a pane id would fail with a NullPointerException instead of this message.
		assertNotNull("layout-large is in use", tabs.findViewById(page.title));
		// Before any tap the page already shows child 2, the first situation's question list, with
		// the pane filled from it.
		assertEquals(2, shown(page.flipper));
		assertEquals(situation, text(page.title));
		assertEquals(firstQuestion, paneHeading(page));
		// Row 0 of each list is a header, so row 2 is the second question; the pane heading must
		// change to it.
		tap(list(page.third), 2);
		assertEquals(secondQuestion, paneHeading(page));

		// The question list's back button returns the flipper to the listing, child 0.
		clickFor(page.thirdBack);
		assertEquals(0, shown(page.flipper));
		// Row 2 is a single-question situation: the flipper stays on the listing (child 0) and
		// only the pane changes.
		tap(list(page.list), 2);
		assertEquals(0, shown(page.flipper));
		assertEquals(single, text(page.title));
		// The contacts row switches the flipper to child 3, and the pane opens on the first
		// contact without a tap.
		tap(list(page.list), page.row);
		assertEquals(3, shown(page.flipper));
		assertEquals(firstContact, text(page.title));
		// Row 3 of the contacts list is the third contact, because row 0 is the header.
		tap(list(page.contacts), 3);
		assertEquals(thirdContact, text(page.title));
		// clickFor yields the Intent the dial button fired; its data's scheme-specific part is the
		// number with the scheme dropped.
		Intent dial = clickFor(page.phone);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(tel, dial.getData().getSchemeSpecificPart());
	}

	@Test
	public void newsPaneShowsTheFirstItemThenTheTappedOne() throws Exception {
		// The previous default is kept so finally can restore it, even when an assert fails, and
		// later tests run in their own zone.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			start(false);
			openTab("News");
			// The pane title joins the item's date and heading with " - ", and it is filled with
			// the first item before any tap.
			assertEquals("01 Dec, 2015 - New rail passenger rights apply",
					text(R.id.situation_news_big_details_situationTitle));
			// Row 0 is the header, so row 2 is the second news item; both its title and its body
			// must replace the first item's.
			tap(list(R.id.news_contentsTable), 2);
			assertEquals("28 Oct, 2015 - Summer travel tips", text(R.id.situation_news_big_details_situationTitle));
			assertEquals("Before you travel, check your rights for each mode of transport at https://europa.eu/youreurope/",
					text(R.id.news_big_content));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private String paneHeading(Page page) {
		// The first child of the pane's contents LinearLayout is the question heading; a different
		// view at index 0 fails the TextView cast.
		return ((TextView) ((LinearLayout) tabs.findViewById(page.contents)).getChildAt(0)).getText().toString();
	}

	private int shown(int flipper) {
		// Returns the index of the flipper child now displayed: 0, 2 or 3 in these tests.
		return ((ViewFlipper) tabs.findViewById(flipper)).getDisplayedChild();
	}

	// With no legislation_url in areas.xml: a question's own legislation link shows the pane's button
	// on the first view, and for that question alone; a situation without content_id then fills the
	// pane with its summary, not the content shown before it.

	@Test
	public void railPaneQuestionLinksAndASituationWithoutContent() throws Exception {
		// After the ids come the question-level legislation URL, the content_id that is taken out,
		// and the summary that row 4 must then show.
		paneLinksAndNoContent("Rail", R.id.rail_contentsTable, R.id.rails_third_contentsTable, R.id.rails_third_back,
				R.id.situation_rails_big_legislationBtn, R.id.situation_rails_big_details_contents,
				"https://eur-lex.europa.eu/legal-content/EN/TXT/?uri=CELEX:32021R0782", "rail_assistance",
				"Persons with reduced mobility have the right to free assistance at stations and on board.");
	}

	@Test
	public void roadPaneQuestionLinksAndASituationWithoutContent() throws Exception {
		paneLinksAndNoContent("Bus and coach", R.id.road_contentsTable, R.id.road_third_contentsTable,
				R.id.road_third_back, R.id.situation_road_big_legislationBtn, R.id.situation_road_big_details_contents,
				"https://eur-lex.europa.eu/legal-content/EN/TXT/?uri=CELEX:32011R0181", "road_accident",
				"After an accident, the bus company must help you and pay compensation.");
	}

	private void paneLinksAndNoContent(String tab, int list, int third, int thirdBack, int legislation, int contents,
			String law, String contentId, String summary) throws Exception {
		// The strings after the path come in pairs; each pair here has an empty second string.
		// This takes the area's legislation_url and the situation's content_id element out of
		// areas.xml, leaving only the questions' own links.
		serveChanged("1460000000", "languages/en/areas.xml", "<legislation_url>" + law + "</legislation_url>", "",
				"<content_id>" + contentId + "</content_id>", "");
		start(true);
		openTab(tab);
		// The first question is shown without a tap; its own link makes the pane's button fire
		// ACTION_VIEW with that URL.
		assertEquals(Intent.ACTION_VIEW + " " + law, legislation(legislation)); // the first question
		tap(list(third), 2);
		// The second question has no link, so no Intent is produced; this shows the link is per
		// question, not per situation.
		assertNull(legislation(legislation));
		clickFor(thirdBack);
		tap(list(list), 2); // one question, with a legislation link
		assertEquals(Intent.ACTION_VIEW + " " + law, legislation(legislation));
		// Row 4 is the situation whose content_id was removed. The pane must hold its summary as
		// its one child, not the content left from row 2.
		tap(list(list), 4);
		LinearLayout pane = (LinearLayout) tabs.findViewById(contents);
		assertEquals(1, pane.getChildCount());
		assertEquals(summary, ((TextView) pane.getChildAt(0)).getText().toString());
	}

	// The air and boat panes still open on the first situation when it has no legislation link, and
	// every pane when the first sub-section holds no situation.

	@Test
	public void panesOpenOnAFirstSituationWithoutALegislationLink() throws Exception {
		// Only the number after this prefix differs between the two legislation_url elements taken
		// out below.
		String law = "<legislation_url>https://eur-lex.europa.eu/legal-content/EN/TXT/?uri=CELEX:";
		// Taking out these two legislation_url elements leaves the air and boat situations with
		// only their questions' links.
		serveChanged("1460000000", "languages/en/areas.xml", law + "32004R0261</legislation_url>", "",
				law + "32010R1177</legislation_url>", "");
		start(true);
		// the legislation button follows the question shown, then the single-question situation
		opensOn("Air", R.id.situation_air_big_details_situationTitle, "Flight delayed");
		int air = R.id.situation_air_big_legislationBtn;
		// Air's first question has no link, so the button starts hidden. Row 2 shows it and row 1
		// hides it again, so the button follows the shown question.
		assertEquals(View.GONE, tabs.findViewById(air).getVisibility());
		assertEquals(View.VISIBLE, tapShows(R.id.air_third_contentsTable, 2, air));
		assertEquals(View.GONE, tapShows(R.id.air_third_contentsTable, 1, air));
		clickFor(R.id.air_third_back);
		assertEquals(View.VISIBLE, tapShows(R.id.air_contentsTable, 2, air));
		opensOn("Boat", R.id.situation_boat_big_details_situationTitle, "Departure cancelled");
		int boat = R.id.situation_boat_big_legislationBtn;
		// Boat's first question carries the link, so here the button starts visible and question 2
		// hides it.
		assertEquals(View.VISIBLE, tabs.findViewById(boat).getVisibility());
		assertEquals(View.GONE, tapShows(R.id.boat_third_contentsTable, 2, boat));
		clickFor(R.id.boat_third_back);
		assertEquals(View.VISIBLE, tapShows(R.id.boat_contentsTable, 2, boat));
	}

	/** Taps row of the list id; the visibility of button afterwards. */
	private int tapShows(int id, int row, int button) {
		tap(list(id), row);
		return tabs.findViewById(button).getVisibility();
	}

	@Test
	public void panesOpenOnTheFirstSituationAfterAnEmptySubSection() throws Exception {
		// Format string: %s receives the original sub-section list, so "empty" comes first, and an
		// empty element gives that sub-section a title but no situations.
		String empty = "<sections>empty,%s</sections><empty title=\"Nothing yet\"></empty>";
		// Each pair swaps an original sections list for the one led by the empty sub-section.
		// Every page must then skip it and open on the first situation of the next sub-section.
		serveChanged("1460000000", "languages/en/areas.xml", "<sections>delays,more</sections>",
				String.format(empty, "delays,more"), "<sections>journey,more</sections>",
				String.format(empty, "journey,more"), "<sections>journey,assistance</sections>",
				String.format(empty, "journey,assistance"), "<sections>journey,accidents</sections>",
				String.format(empty, "journey,accidents"));
		start(true);
		opensOn("Air", R.id.situation_air_big_details_situationTitle, "Flight delayed");
		opensOn("Rail", R.id.situation_rails_big_details_situationTitle, "Train delayed");
		opensOn("Boat", R.id.situation_boat_big_details_situationTitle, "Departure cancelled");
		opensOn("Bus and coach", R.id.situation_road_big_details_situationTitle, "Journey cancelled or delayed");
	}

	/**
	 * Asserts that the pane title shows the tab's first situation right after the tab opens,
	 * without a tap.
	 */
	private void opensOn(String tab, int title, String situation) {
		openTab(tab);
		assertEquals(situation, text(title));
	}

}
