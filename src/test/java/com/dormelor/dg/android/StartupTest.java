package com.dormelor.dg.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.dormelor.dg.android.utils.SQLiteController;
import com.dormelor.dg.android.vo.ContactItem;

import org.junit.Test;

/**
 * Jobs 1 to 3: online and offline starts, and the rules that decide what gets downloaded.
 */
public class StartupTest extends AppCase {

	private static final String AREAS = "languages/en/areas.xml";

	private String airRows() {
		return Start.rows(list(R.id.air_contentsTable)).toString();
	}

	@Test
	public void onlineStartShowsTheServersContent() throws Exception {
		serveChanged("1460000000", AREAS, "Flight delayed", "Served flight delay");
		start(true);
		assertEquals("Passenger Rights", text(R.id.app_title));
		assertEquals("Air,Rail,Boat,Bus and coach,News,About this app,Settings", tabTitles());
		assertTrue(airRows(), airRows().contains("Served flight delay"));
	}

	@Test
	public void offlineStartShowsTheBundledContent() throws Exception {
		start(false);
		assertEquals("Air,Rail,Boat,Bus and coach,News,About this app,Settings", tabTitles());
		assertEquals("[Delays and cancellations, Flight delayed, Flight cancelled, More information, Lost luggage, Contacts]",
				airRows());
		assertEquals(4, SQLiteController.getSingletonObject(tabs).getContacts("AIR").contacts.size());
	}

	@Test
	public void aTimestampThatIsNotNewerKeepsTheStoredContent() throws Exception {
		start(true);
		serveChanged("1450000000", AREAS, "Flight delayed", "Served flight delay");
		start(true);
		assertTrue(airRows(), airRows().contains("Flight delayed"));
	}

	@Test
	public void automaticUpdatesOffKeepTheStoredContent() throws Exception {
		start(true);
		tabs.getSharedPreferences("app-prefs", Context.MODE_PRIVATE).edit().putBoolean("app-autoUpdates", false).commit();
		serveChanged("1460000000", AREAS, "Flight delayed", "Served flight delay");
		start(true);
		assertTrue(airRows(), airRows().contains("Flight delayed"));
	}

	@Test
	public void aContactListReplacesTheStoredOneOnlyWhenNewer() throws Exception {
		start(true);
		String company = SQLiteController.getSingletonObject(tabs).getContacts("AIR").contacts.get(0).company;
		serveChanged("1450000000", "contacts/air_contacts.xml", company, "Served airline");
		start(true);
		assertFalse(companies("AIR").contains("Served airline"));
		serveChanged("1450000000", "contacts/air_contacts.xml", company, "Served airline", "lastUpdate=\"14", "lastUpdate=\"15");
		start(true);
		assertTrue(companies("AIR").contains("Served airline"));
	}

	private String companies(String section) {
		String names = "";
		for (ContactItem c : SQLiteController.getSingletonObject(tabs).getContacts(section).contacts) {
			names += c.company + ",";
		}
		return names;
	}

}
