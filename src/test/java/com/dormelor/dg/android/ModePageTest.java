/*
 * Robolectric tests at the default configuration covering the tab titles, each transport-mode
 * page, About and Settings. A Page holds one mode's ids. opensItsDetails and listsItsQuestions tap
 * a listing row and check that the flipper moves to child 1 (details) or child 2 (question list)
 * and back again. Along the way they compare the contents layout's texts child by child and the
 * Intents fired by the legislation and complain buttons. Tests that call serveChanged alter the
 * served XML before start(true) to remove URLs, legislation links or content ids. The toggle test
 * restarts the activity to check that the stored preference is read back.
 */
package com.dormelor.dg.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Jobs 4, 5, 8 and the automatic-updates toggle of 9: the tabs, the transport-mode pages (each
 * GeneralView* is its own copy of the code, so each page is walked), About and Settings.
 */
public class ModePageTest extends AppCase {

	/** The ids one mode page uses for its listing, question list and details child. */
	private static class Page {
		final String tab;
		/**
		 * title, contents, legislation, complain and back all belong to flipper child 1, the
		 * details view; third is the question list on child 2.
		 */
		final int flipper, list, third, title, contents, legislation, complain, back;

		Page(String tab, int flipper, int list, int third, int title, int contents, int legislation, int complain,
				int back) {
			this.tab = tab;
			this.flipper = flipper;
			this.list = list;
			this.third = third;
			this.title = title;
			this.contents = contents;
			this.legislation = legislation;
			this.complain = complain;
			this.back = back;
		}
	}

	private static final Page AIR = new Page("Air", R.id.air_flipper, R.id.air_contentsTable,
			R.id.air_third_contentsTable, R.id.situation_air_details_situationTitle, R.id.situation_air_details_contents,
			R.id.situation_air_legislation, R.id.situation_air_complain, R.id.situation_air_back);
	private static final Page RAIL = new Page("Rail", R.id.rails_flipper, R.id.rail_contentsTable,
			R.id.rails_third_contentsTable, R.id.situation_rails_details_situationTitle,
			R.id.situation_rails_details_contents, R.id.situation_rails_legislation, R.id.situation_rails_complain,
			R.id.situation_rail_back);
	private static final Page BOAT = new Page("Boat", R.id.boat_flipper, R.id.boat_contentsTable,
			R.id.boat_third_contentsTable, R.id.situation_boat_details_situationTitle,
			R.id.situation_boat_details_contents, R.id.situation_boat_legislation, R.id.situation_boat_complain,
			R.id.situation_boat_back);
	private static final Page ROAD = new Page("Bus and coach", R.id.road_flipper, R.id.road_contentsTable,
			R.id.road_third_contentsTable, R.id.situation_road_details_situationTitle,
			R.id.situation_road_details_contents, R.id.situation_road_legislation, R.id.situation_road_complain,
			R.id.situation_road_back);

	/**
	 * A number is appended to LAW, a mode name to COMPLAINTS and a mode path to INFO, giving the
	 * URLs the tests expect.
	 */
	private static final String LAW = "https://eur-lex.europa.eu/legal-content/EN/TXT/?uri=CELEX:";
	private static final String COMPLAINTS = "https://passenger-complaints.example.eu/en/";
	private static final String INFO = "https://europa.eu/youreurope/citizens/travel/passenger-rights/";

	@Test
	public void theNewsTabIsLeftOutWhenThereAreNoNews() throws Exception {
		// The pairs swap the item tags for XML comment markers, so news.xml is served with no
		// items; the tab list must then lack News.
		serveChanged("1460000000", "languages/en/news.xml", "<item>", "<!--", "</item>", "-->");
		start(true);
		assertEquals("Air,Rail,Boat,Bus and coach,About this app,Settings", tabTitles());
	}

	// A situation with one question: its details on child 1 (the question, its text, a non-legislation
	// URL, then the complaint block: title, text, URL, as each stored question carries the content's
	// complaint), its two browser buttons, and back.

	@Test
	public void airSituationOpensItsDetails() throws Exception {
		// After the complaint URL, the varargs list the details texts in order: question, answer,
		// complaint title, complaint text, complaint URL.
		opensItsDetails(AIR, 2, "Flight cancelled", LAW + "32004R0261", COMPLAINTS + "air", "What are my rights?",
				"You can choose a refund or another flight, and you may get compensation unless you were told two weeks in advance.",
				"Complain to the airline", "Send your claim to the airline with a copy of your ticket.", COMPLAINTS + "air");
	}

	@Test
	public void railSituationOpensItsDetails() throws Exception {
		opensItsDetails(RAIL, 2, "Missed connection", LAW + "32021R0782", COMPLAINTS + "rail", "What are my rights?",
				"You can continue on a later train, travel back to your starting point or get your money back.",
				"Complain to the railway", "Keep your tickets and ask the staff to confirm the delay.", COMPLAINTS + "rail");
	}

	@Test
	public void boatSituationOpensItsDetails() throws Exception {
		opensItsDetails(BOAT, 2, "Arrival delayed", LAW + "32010R1177", COMPLAINTS + "boat", "Do I get compensation?",
				"You may get 25 to 50 percent of the ticket price, depending on the length of the delay.",
				"Complain to the carrier", "Claim compensation from the carrier within two months.", COMPLAINTS + "boat");
	}

	@Test
	public void roadSituationOpensItsDetails() throws Exception {
		opensItsDetails(ROAD, 2, "Damaged luggage", LAW + "32011R0181", COMPLAINTS + "road", "How much can I get?",
				"The bus company pays up to 1200 euro per piece of luggage.", "Complain to the bus company",
				"Report the damage to the driver and send your claim in writing.", COMPLAINTS + "road");
	}

	/**
	 * row is the listing row of a single-question situation, 2 on every page.
	 */
	private void opensItsDetails(Page page, int row, String situation, String law, String complaint,
			String... contents) throws Exception {
		start(false);
		openTab(page.tab);
		// Checking the row's text before tapping makes a shifted listing fail here, before the
		// details are compared.
		assertEquals(situation, rows(page.list).get(row));
		tap(list(page.list), row);
		assertEquals(1, shown(page.flipper));
		assertEquals(situation, text(page.title));
		assertEquals(Arrays.asList(contents), texts(page.contents));
		// browser() turns each Intent into "action data", so one comparison checks both the
		// ACTION_VIEW and the URL.
		assertEquals(Intent.ACTION_VIEW + " " + law, browser(clickFor(page.legislation)));
		assertEquals(Intent.ACTION_VIEW + " " + complaint, browser(clickFor(page.complain)));
		clickFor(page.back);
		// Back from a single-question situation returns to the listing, child 0.
		assertEquals(0, shown(page.flipper));
	}

	// A situation with several questions: the question list on child 2, one question on child 1, back
	// to the list.

	@Test
	public void airSituationListsItsQuestions() throws Exception {
		// 3 is the question-list row tapped, the last of air's three questions; the first content
		// text must be that question.
		listsItsQuestions(AIR, 1, "Flight delayed", 3,
				Arrays.asList("What help do I get while I wait?", "When do I get compensation?", "Can I give up my trip?"),
				"Can I give up my trip?", "After a delay of five hours or more you can give up your trip and get your money back.",
				INFO + "air/index_en.htm", "Complain to the airline",
				"Write to the airline first. If it does not answer within two months, contact the national enforcement body.", COMPLAINTS + "air");
	}

	@Test
	public void railSituationListsItsQuestions() throws Exception {
		listsItsQuestions(RAIL, 1, "Train delayed", 2,
				Arrays.asList("How much of the fare do I get back?", "Do I get meals and drinks?"),
				"Do I get meals and drinks?", "For a delay of more than one hour you get meals and refreshments if they are available.",
				INFO + "rail/index_en.htm", "Complain to the railway", "Send your claim to the railway company within three months.", COMPLAINTS + "rail");
	}

	@Test
	public void boatSituationListsItsQuestions() throws Exception {
		listsItsQuestions(BOAT, 1, "Departure cancelled", 2,
				Arrays.asList("Can I get my money back?", "Do I get a hotel room?"),
				"Do I get a hotel room?", "If you must stay overnight, the carrier pays up to three nights in a hotel.",
				INFO + "ship/index_en.htm", "Complain to the carrier", "Send your complaint to the carrier within two months.", COMPLAINTS + "boat");
	}

	@Test
	public void roadSituationListsItsQuestions() throws Exception {
		listsItsQuestions(ROAD, 1, "Journey cancelled or delayed", 2,
				Arrays.asList("What can I choose?", "Do I get compensation?"),
				"Do I get compensation?", "If the company does not offer you this choice, you get 50 percent of the ticket price.",
				INFO + "bus/index_en.htm", "Complain to the bus company", "Send your complaint to the bus company within three months.", COMPLAINTS + "road");
	}

	private void listsItsQuestions(Page page, int row, String situation, int question, List<String> questions,
			String... contents) throws Exception {
		start(false);
		openTab(page.tab);
		tap(list(page.list), row);
		assertEquals(2, shown(page.flipper));
		List<String> listed = rows(page.third);
		// Row 0 of the question list is a header, so the comparison starts at index 1.
		assertEquals(questions, listed.subList(1, listed.size()));
		tap(list(page.third), question);
		assertEquals(1, shown(page.flipper));
		assertEquals(situation, text(page.title));
		// With several questions the details also hold the question's info URL, six texts here
		// against five in opensItsDetails.
		assertEquals(Arrays.asList(contents), texts(page.contents));
		clickFor(page.back);
		// Back from a question's details returns to the question list, child 2, not to the
		// listing.
		assertEquals(2, shown(page.flipper));
	}

	@Test
	public void aboutShowsItsTitleAndLinkedText() throws Exception {
		start(false);
		openTab("About this app");
		assertEquals("About this app", text(R.id.about_mainTitle));
		TextView about = (TextView) tabs.findViewById(R.id.about_mainText);
		assertEquals("This app explains your rights as a passenger in the European Union when you travel by air, rail,"
				+ " boat, bus or coach. More information: https://europa.eu/youreurope/ Questions and feedback:"
				+ " passenger-rights@example.eu", about.getText().toString());
		// links() returns the URLSpan targets; the web link is expected without the trailing slash
		// the text shows, and the address gets a mailto: link.
		assertEquals(Arrays.asList("https://europa.eu/youreurope", "mailto:passenger-rights@example.eu"), links(about));
	}

	@Test
	public void theAutomaticUpdatesToggleIsKept() throws Exception {
		start(false);
		openTab("Settings");
		ToggleButton toggle = (ToggleButton) tabs.findViewById(R.id.autoUpdate);
		// The toggle starts checked with the app's default settings.
		assertTrue(toggle.isChecked());
		toggle.performClick();
		idle();
		// The default passed to getBoolean is the opposite of the expected value, so a missing key
		// fails the assert just as a wrong value does.
		assertFalse(tabs.getSharedPreferences("app-prefs", Context.MODE_PRIVATE).getBoolean("app-autoUpdates", true));
		// Building the activity again must show the stored false, proving the toggle reads the
		// preference rather than a fixed default.
		start(false);
		toggle = (ToggleButton) tabs.findViewById(R.id.autoUpdate);
		assertFalse(toggle.isChecked());
		toggle.performClick();
		idle();
		assertTrue(tabs.getSharedPreferences("app-prefs", Context.MODE_PRIVATE).getBoolean("app-autoUpdates", false));
	}

	private int shown(int flipper) {
		return ((ViewFlipper) tabs.findViewById(flipper)).getDisplayedChild();
	}

	/** The texts shown in the LinearLayout id, one per child. */
	private List<String> texts(int id) {
		// Every child is cast to TextView, so a child of another type throws; an empty layout
		// gives an empty list.
		LinearLayout layout = (LinearLayout) tabs.findViewById(id);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			texts.add(((TextView) layout.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	private static List<String> links(TextView view) {
		List<String> links = new ArrayList<String>();
		// The cast needs the view to hold styled text; the spans are read over the whole length.
		Spanned text = (Spanned) view.getText();
		for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
			links.add(span.getURL());
		}
		return links;
	}

	/** The action and data of an Intent, or null. */
	private static String browser(Intent intent) {
		return intent == null ? null : intent.getAction() + " " + intent.getData();
	}

	// With no legislation_url in areas.xml: a question's own legislation link shows the button on the
	// first view, and for that question alone; a situation without content_id then shows its summary,
	// not the content opened before it.

	@Test
	public void railQuestionLinksAndASituationWithoutContent() throws Exception {
		linksAndNoContent(RAIL, LAW + "32021R0782", "rail_assistance",
				"Persons with reduced mobility have the right to free assistance at stations and on board.");
	}

	@Test
	public void roadQuestionLinksAndASituationWithoutContent() throws Exception {
		linksAndNoContent(ROAD, LAW + "32011R0181", "road_accident",
				"After an accident, the bus company must help you and pay compensation.");
	}

	private void linksAndNoContent(Page page, String law, String contentId, String summary) throws Exception {
		// The same two pairs as in LargeScreenTest take out the area's legislation_url and one
		// content_id, so only question-level links remain.
		serveChanged("1460000000", "languages/en/areas.xml", "<legislation_url>" + law + "</legislation_url>", "",
				"<content_id>" + contentId + "</content_id>", "");
		start(true);
		openTab(page.tab);
		tap(list(page.list), 1); // several questions, the first with a legislation link
		tap(list(page.third), 1);
		assertEquals(Intent.ACTION_VIEW + " " + law, legislation(page.legislation));
		// One back() goes from the question's details to the question list (child 2), so the next
		// tap picks question 2 there.
		back();
		tap(list(page.third), 2);
		assertNull(legislation(page.legislation));
		// Two back() calls go from the details to the question list and then to the listing, where
		// row 2 is tapped.
		back();
		back();
		tap(list(page.list), 2); // one question, with a legislation link
		assertEquals(Intent.ACTION_VIEW + " " + law, legislation(page.legislation));
		back();
		// Row 4 lost its content_id, so its contents must be only its summary, with nothing left
		// from the situation opened before.
		tap(list(page.list), 4);
		assertEquals(Arrays.asList(summary), texts(page.contents));
	}

	@Test
	public void railDetailsShowWithoutQuestionOrComplaintUrls() throws Exception {
		// The pairs take out the legislative URL, the info URL and the complaint URL elements from
		// content.xml.
		serveChanged("1460000000", "languages/en/content.xml",
				"<url isLegis=\"true\">" + LAW + "32021R0782</url>", "",
				"<url isLegis=\"false\">" + INFO + "rail/index_en.htm</url>", "", "<url>" + COMPLAINTS + "rail</url>", "");
		start(true);
		openTab("Rail");
		tap(list(RAIL.list), 2);
		// The complaint URL TextView stays as the fifth child, with empty text, while the complain
		// button below is hidden.
		assertEquals(Arrays.asList("What are my rights?",
				"You can continue on a later train, travel back to your starting point or get your money back.",
				"Complain to the railway", "Keep your tickets and ask the staff to confirm the delay.", ""),
				texts(RAIL.contents));
		assertEquals(View.GONE, tabs.findViewById(RAIL.complain).getVisibility());
		back();
		// Question 2 of the row-1 situation must still open, with its question as the first
		// content text.
		tap(list(RAIL.list), 1);
		tap(list(RAIL.third), 2);
		assertEquals("Do I get meals and drinks?", texts(RAIL.contents).get(0));
		assertEquals(View.GONE, tabs.findViewById(RAIL.complain).getVisibility());
	}

	// Air and boat situations without a legislation link open, and their legislation button follows
	// the question shown.

	@Test
	public void situationsWithoutALegislationLinkShowTheirQuestionsLink() throws Exception {
		// Removing the air and boat area-level links leaves each situation with only the links
		// carried by its questions.
		serveChanged("1460000000", "languages/en/areas.xml", "<legislation_url>" + LAW + "32004R0261</legislation_url>", "",
				"<legislation_url>" + LAW + "32010R1177</legislation_url>", "");
		start(true);
		// The last two numbers are the question rows with and without the link: air's link is on
		// question 2, boat's on question 1.
		showTheQuestionsLink(AIR, "Flight cancelled", 2, 1, LAW + "32004R0261");
		showTheQuestionsLink(BOAT, "Arrival delayed", 1, 2, LAW + "32010R1177");
	}

	/**
	 * Row 2 has one question, whose URL is the legislation link; row 1 lists questions, the one at
	 * linked with that link, the one at plain without.
	 */
	private void showTheQuestionsLink(Page page, String single, int linked, int plain, String law) {
		openTab(page.tab);
		tap(list(page.list), 2);
		assertEquals(single, text(page.title));
		assertEquals(Intent.ACTION_VIEW + " " + law, legislation(page.legislation));
		// Back from the single-question details returns to the listing, so the next tap is on the
		// listing's row 1.
		clickFor(page.back);
		tap(list(page.list), 1);
		tap(list(page.third), linked);
		assertEquals(Intent.ACTION_VIEW + " " + law, legislation(page.legislation));
		// Back from a question's details returns to the question list, where the unlinked question
		// is tapped next.
		clickFor(page.back);
		tap(list(page.third), plain);
		assertNull(legislation(page.legislation));
	}

	// Boat content missing complaint and question URLs, or a content id, still opens and shows this
	// situation's own text.

	@Test
	public void boatDetailsOpenWithoutComplaintOrQuestionUrls() throws Exception {
		// The pairs take out the boat complaint URL and the info URL elements from content.xml.
		serveChanged("1460000000", "languages/en/content.xml", "<url>" + COMPLAINTS + "boat</url>", "",
				"<url isLegis=\"false\">" + INFO + "ship/index_en.htm</url>", "");
		start(true);
		openTab(BOAT.tab);
		// Row 4's details must still open, with an empty last text and a hidden complain button
		// where the complaint URL was.
		tap(list(BOAT.list), 4);
		assertEquals(Arrays.asList("How do I ask for assistance?", "Tell the carrier at least 48 hours before departure.",
				"Complain to the carrier", "If you did not get the assistance you asked for, complain to the carrier.", ""),
				texts(BOAT.contents));
		assertEquals(View.GONE, tabs.findViewById(BOAT.complain).getVisibility());
	}

	@Test
	public void boatSituationWithoutContentShowsItsSummaryAfterAnother() throws Exception {
		// The pair takes out the boat_assistance content_id, leaving row 4 without content.
		serveChanged("1460000000", "languages/en/areas.xml", "<content_id>boat_assistance</content_id>", "");
		start(true);
		openTab(BOAT.tab);
		// Row 2 is opened first so the contents layout holds another situation's texts before row
		// 4 is tapped.
		tap(list(BOAT.list), 2);
		clickFor(BOAT.back);
		tap(list(BOAT.list), 4);
		assertEquals("Reduced mobility", text(BOAT.title));
		assertEquals(Arrays.asList("Persons with reduced mobility have the right to free assistance in ports and on board."),
				texts(BOAT.contents));
	}

}
