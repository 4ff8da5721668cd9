/*
 * Runs one contact journey on each of the four mode pages, which use separate view ids: open the
 * Contacts row, check that the flipper shows child 3 with a header and the page's contacts, filter
 * by text until only one contact remains, open it, and check its details and the dial, browser and
 * e-mail intents its buttons start. The Page holder bundles one page's ids so findAndReach serves
 * all four. Filtering is asynchronous, so rowsAfterFiltering polls the main looper until the row
 * count changes. The back button of the details child must then return to the contact list.
 */
package com.dormelor.dg.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Job 6: each mode page's Contacts row opens its contact list (its own copy of the code per page);
 * the filter box narrows it, and a contact opens with its dial, website and e-mail buttons.
 */
public class ContactsTest extends AppCase {

	/** The ids of one page's contact list and of the details child showing a contact. */
	private static class Page {
		final String tab;
		/**
		 * flipper, list and row locate the page's Contacts row; contacts and filter are the list
		 * on child 3 and its box; the remaining ids are views of the details child.
		 */
		final int flipper, list, row, contacts, filter, title, contents, phone, web, mail, back;

		Page(String tab, int flipper, int list, int row, int contacts, int filter, int title, int contents, int phone,
				int web, int mail, int back) {
			this.tab = tab;
			this.flipper = flipper;
			this.list = list;
			this.row = row;
			this.contacts = contacts;
			this.filter = filter;
			this.title = title;
			this.contents = contents;
			this.phone = phone;
			this.web = web;
			this.mail = mail;
			this.back = back;
		}
	}

	@Test
	public void airContactIsFoundAndReached() throws Exception {
		// the Contacts row ends the "More information" sub-section
		findAndReach(new Page("Air", R.id.air_flipper, R.id.air_contentsTable, 5, R.id.contacts_contentsTable,
				R.id.contacts_filterBox, R.id.situation_air_details_situationTitle, R.id.situation_air_details_contents,
				R.id.situation_air_phoneBtn, R.id.situation_air_urlBtn, R.id.situation_air_mailBtn, R.id.situation_air_back),
				4, "ireland", "Aviation Consumer Office | Ireland", "+353 1 661 1700", "https://www.neb-ie.example.eu",
				"consumer@neb-ie.example.eu");
	}

	@Test
	public void railContactIsFoundAndReached() throws Exception {
		findAndReach(new Page("Rail", R.id.rails_flipper, R.id.rail_contentsTable, 5, R.id.contacts_contentsTable_rail,
				R.id.contacts_filterBox_rail, R.id.situation_rails_details_situationTitle,
				R.id.situation_rails_details_contents, R.id.situation_rail_phoneBtn, R.id.situation_rail_urlBtn,
				R.id.situation_rail_mailBtn, R.id.situation_rail_back),
				3, "Spoor", "Inspectie Reizigersrechten Spoor | Netherlands", "+31 70 456 3000",
				"https://www.neb-nl.example.eu/spoor", "spoor@neb-nl.example.eu");
	}

	@Test
	public void boatContactIsFoundAndReached() throws Exception {
		// boat has no "more" sub-section: the Contacts row comes in a "More" section added at the end
		findAndReach(new Page("Boat", R.id.boat_flipper, R.id.boat_contentsTable, 6, R.id.contacts_contentsTable_boat,
				R.id.contacts_filterBox_boat, R.id.situation_boat_details_situationTitle,
				R.id.situation_boat_details_contents, R.id.situation_boat_phoneBtn, R.id.situation_boat_urlBtn,
				R.id.situation_boat_mailBtn, R.id.situation_boat_back),
				3, "Italy", "Autorita per i diritti dei passeggeri marittimi | Italy", "+39 011 1908 4100",
				"https://www.neb-it.example.eu/mare", "mare@neb-it.example.eu");
	}

	@Test
	public void roadContactIsFoundAndReached() throws Exception {
		findAndReach(new Page("Bus and coach", R.id.road_flipper, R.id.road_contentsTable, 6,
				R.id.contacts_contentsTable_road, R.id.contacts_filterBox_road, R.id.situation_road_details_situationTitle,
				R.id.situation_road_details_contents, R.id.situation_road_phoneBtn, R.id.situation_road_urlBtn,
				R.id.situation_road_mailBtn, R.id.situation_road_back),
				3, "federal", "Federal Bus Passenger Office | Germany", "+49 228 300 0", "https://www.neb-de.example.eu/bus",
				"bus@neb-de.example.eu");
	}

	/**
	 * Opens the page's contact list (count contacts), filters it down to the one contact shown as
	 * row, taps it and checks its details, its three buttons and the way back to the list.
	 */
	private void findAndReach(Page page, int count, String filter, String row, String tel, String web, String mail)
			throws Exception {
		start(false);
		openTab(page.tab);
		// row is a position in the page's main list, counting section header rows.
		assertEquals("Contacts", rows(page.list).get(page.row));
		tap(list(page.list), page.row);
		// Child 3 holds the contact list.
		assertEquals(3, shown(page.flipper));
		// One more than the contacts, for the table's header row.
		assertEquals(count + 1, rows(page.contacts).size());
		EditText box = (EditText) tabs.findViewById(page.filter);
		assertEquals("Filter", String.valueOf(box.getHint()));
		// The text matches company or country without regard to case, as SimpleTableRowAdapter
		// filters.
		box.setText(filter);
		List<String> found = rowsAfterFiltering(page.contacts, count + 1);
		// Only the header and one contact remain; the row text joins company and country with " |
		// ", which the company check below relies on.
		assertEquals(Arrays.asList("Contacts", row), found);

		// Position 1 is the first contact, just below the header.
		tap(list(page.contacts), 1);
		assertEquals(1, shown(page.flipper));
		assertEquals("Contacts", text(page.title));
		String company = row.substring(0, row.indexOf(" | "));
		// The first child of the details contents holds the company name.
		assertEquals(company, ((TextView) ((LinearLayout) tabs.findViewById(page.contents)).getChildAt(0)).getText()
				.toString());

		// Each click's intent is read on its own, since clickFor clears earlier ones first.
		Intent dial = clickFor(page.phone);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel", dial.getData().getScheme());
		// A tel URI's scheme-specific part is the number as stored.
		assertEquals(tel, dial.getData().getSchemeSpecificPart());
		Intent browser = clickFor(page.web);
		assertEquals(Intent.ACTION_VIEW + " " + web, browser.getAction() + " " + browser.getData());
		// E-mail goes through a chooser that wraps an ACTION_SEND intent carrying the address in
		// EXTRA_EMAIL.
		Intent chooser = clickFor(page.mail);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] { mail }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// The page's own back button returns to the contact list, child 3, not to the main list.
		clickFor(page.back);
		assertEquals(3, shown(page.flipper));
	}

	/**
	 * The filter runs on a worker thread and posts its result to the main looper: the rows once
	 * their number is no longer before, or after two seconds.
	 */
	private List<String> rowsAfterFiltering(int list, int before) throws InterruptedException {
		List<String> rows = rows(list);
		// Up to 100 passes of 20 ms, about two seconds, stopping at the first change in row count,
		// so a filter that keeps every row takes the full wait.
		for (int i = 0; i < 100 && rows.size() == before; i++) {
			Thread.sleep(20);
			idle();
			rows = rows(list);
		}
		return rows;
	}

	private int shown(int flipper) {
		return ((ViewFlipper) tabs.findViewById(flipper)).getDisplayedChild();
	}

}
