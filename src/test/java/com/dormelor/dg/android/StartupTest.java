/*
 * Robolectric tests of start-up against the local content server. They use start, serveChanged,
 * change, list, text, tabTitles and the tabs field, which this class does not declare. A test
 * starts once, or starts, alters the served files and starts again. It then reads the air tab's
 * rows or the SQLiteController data to see whether the served copy or the stored copy is shown.
 */
package com.dormelor.dg.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dormelor.dg.android.utils.SQLiteController;
import com.dormelor.dg.android.vo.ContactItem;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Jobs 1 to 3: online and offline starts, and the rules that decide what gets downloaded.
 */
public class StartupTest extends AppCase {

	/**
	 * The English areas file, which most tests alter to tell served content from stored content.
	 */
	private static final String AREAS = "languages/en/areas.xml";

	/**
	 * The rows of the air list in whichever TabHolder the last start left in tabs.
	 */
	private String airRows() {
		return Start.rows(list(R.id.air_contentsTable)).toString();
	}

	@Test
	public void onlineStartShowsTheServersContent() throws Exception {
		// These tests expect 1460000000 to replace stored content and 1450000000 not to.
		serveChanged("1460000000", AREAS, "Flight delayed", "Served flight delay");
		start(true);
		assertEquals("Passenger Rights", text(R.id.app_title));
		// The tab titles must match in this exact order.
		assertEquals("Air,Rail,Boat,Bus and coach,News,About this app,Settings", tabTitles());
		assertTrue(airRows(), airRows().contains("Served flight delay"));
	}

	@Test
	public void offlineStartShowsTheBundledContent() throws Exception {
		start(false);
		assertEquals("Air,Rail,Boat,Bus and coach,News,About this app,Settings", tabTitles());
		// Offline, the rows must match the bundled content exactly, headings included.
		assertEquals("[Delays and cancellations, Flight delayed, Flight cancelled, More information, Lost luggage, Contacts]",
				airRows());
		// The bundled air contact list is expected to hold four entries.
		assertEquals(4, SQLiteController.getSingletonObject(tabs).getContacts("AIR").contacts.size());
	}

	@Test
	public void aTimestampThatIsNotNewerKeepsTheStoredContent() throws Exception {
		// The first start stores content; the second serves a change under the smaller timestamp,
		// which must be ignored.
		start(true);
		serveChanged("1450000000", AREAS, "Flight delayed", "Served flight delay");
		start(true);
		assertTrue(airRows(), airRows().contains("Flight delayed"));
	}

	@Test
	public void automaticUpdatesOffKeepTheStoredContent() throws Exception {
		start(true);
		// commit writes the flag synchronously, so it is stored before the second start.
		tabs.getSharedPreferences("app-prefs", Context.MODE_PRIVATE).edit().putBoolean("app-autoUpdates", false).commit();
		serveChanged("1460000000", AREAS, "Flight delayed", "Served flight delay");
		start(true);
		assertTrue(airRows(), airRows().contains("Flight delayed"));
	}

	@Test
	public void aContactListReplacesTheStoredOneOnlyWhenNewer() throws Exception {
		start(true);
		// The first stored company is replaced, so the change hits text that is surely in the
		// file.
		String company = SQLiteController.getSingletonObject(tabs).getContacts("AIR").contacts.get(0).company;
		serveChanged("1450000000", "contacts/air_contacts.xml", company, "Served airline");
		start(true);
		assertFalse(companies("AIR").contains("Served airline"));
		// The global timestamp stays the same here, and only lastUpdate values beginning with 14
		// become 15. The test therefore expects the contact file's own lastUpdate to decide the
		// replacement.
		serveChanged("1450000000", "contacts/air_contacts.xml", company, "Served airline", "lastUpdate=\"14", "lastUpdate=\"15");
		start(true);
		assertTrue(companies("AIR").contains("Served airline"));
	}

	@Test
	public void aConnectionLostDuringADownloadShowsTheStoredContent() throws Exception {
		start(true);
		serveChanged("1460000000", AREAS, "Flight delayed", "Served flight delay");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// isLoading is private, so it is read by reflection.
		Field loading = MainActivity.class.getDeclaredField("isLoading");
		loading.setAccessible(true);
		// Main-thread tasks run one at a time, so the loop stops as soon as loading starts and
		// before the download can end. When the looper is idle, the sleep lets background threads
		// post more tasks.
		while (!loading.getBoolean(main)) {
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			} else {
				Thread.sleep(10);
			}
		}
		// the download has started: the connection drops before its first part is in
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Even after the drop, MainActivity still has to start TabHolder, and the old rows have to
		// show.
		tabs = Robolectric.buildActivity(TabHolder.class, Start.nextStarted(main)).setup().get();
		assertTrue(airRows(), airRows().contains("Flight delayed"));
	}

	@Test
	public void textAroundAnEntityIsStoredWhole() throws Exception {
		// The entity is placed mid-value, so the assertions fail if text on either side of it is
		// lost.
		serveChanged("1460000000", AREAS, "32004R0261</legislation_url>", "32004R0261&amp;from=EN</legislation_url>");
		change("languages/en/content.xml", "<problem>My flight is late", "<problem>My flight &amp; bags are late");
		change("languages/en/news.xml", "Summer travel tips", "Summer travel &amp; tips");
		start(true);
		SQLiteController db = SQLiteController.getSingletonObject(tabs);
		assertEquals("https://eur-lex.europa.eu/legal-content/EN/TXT/?uri=CELEX:32004R0261&from=EN",
				db.getAreas("air").get("delays").get(0).legislationUrl);
		assertEquals("My flight & bags are late", db.getContent("air_delay").problem);
		// get(1) is the second news item, the one whose title was changed.
		assertEquals("Summer travel & tips", db.getNews().get(1).title);
	}

	/**
	 * Each name is followed by a comma, such as "A,B,", and callers only test whether the string
	 * contains a name.
	 */
	private String companies(String section) {
		String names = "";
		for (ContactItem c : SQLiteController.getSingletonObject(tabs).getContacts(section).contacts) {
			names += c.company + ",";
		}
		return names;
	}

}
