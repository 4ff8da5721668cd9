/*
 * Base for Robolectric tests that drive the app through its screens: each test starts from a
 * cleared database singleton and content property, launches through Start, then uses helpers that
 * tap tabs, rows and views and run the main looper after each step so the work they post
 * completes. Content changes are made on a temporary copy of the assets named by the content
 * system property, which serveChanged creates and change edits. After each test, settle waits
 * until AsyncTask's pool and the main looper are both idle.
 */
package com.dormelor.dg.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormelor.dg.android.utils.SQLiteController;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs the app from MainActivity as Start does, each test on a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppCase {

	/**
	 * Gives each test its own folder for served content, removed after the test.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	protected TabHolder tabs;

	@Before
	public void freshInstall() throws Exception {
		// the database singleton would keep the previous test's database
		Field ref = SQLiteController.class.getDeclaredField("ref");
		// ref is private, so reflection reads, closes and clears it.
		ref.setAccessible(true);
		if (ref.get(null) != null) {
			((SQLiteController) ref.get(null)).closeDB();
		}
		ref.set(null, null);
		// Drops any content folder an earlier test served before Start.serve runs.
		System.clearProperty("content");
		Start.serve();
	}

	/**
	 * Lets the loads still running finish on this test's database, so that none lands in the next.
	 */
	@After
	public void settle() throws Exception {
		// The cast holds because AsyncTask's default pool executor is a ThreadPoolExecutor.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Runs at least once; each pass lets the main looper handle what finished tasks posted,
		// and stops only when no task is running or queued and the looper is idle.
		do {
			Thread.sleep(10);
			idle();
		} while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle());
	}

	protected TabHolder start(boolean online) throws Exception {
		tabs = Start.launch(online);
		return tabs;
	}

	/**
	 * Serves a copy of the bundled content with update.xml's timestamps set to time and each
	 * replacement (old, new text pairs) made in file, a path below the assets.
	 */
	protected void serveChanged(String time, String file, String... replacements) throws Exception {
		Path root = temp.newFolder().toPath();
		Path assets = Paths.get("src/main/assets");
		// Files.walk lists a directory before its contents, so each folder exists before files are
		// copied into it.
		try (Stream<Path> files = Files.walk(assets)) {
			for (Path asset : (Iterable<Path>) files::iterator) {
				// Resolved as a string so the copy lands at the same relative path below root.
				Path copy = root.resolve(assets.relativize(asset).toString());
				if (Files.isDirectory(asset)) {
					Files.createDirectories(copy);
				} else {
					Files.copy(asset, copy);
				}
			}
		}
		Path update = root.resolve("languages/update.xml");
		// Replaces every all-digit lastUpdate value; with time "200", a value of 100 becomes 200.
		write(update, read(update).replaceAll(">\\d+</lastUpdate>", ">" + time + "</lastUpdate>"));
		// Set before change, which resolves file against this property.
		System.setProperty("content", root.toString());
		change(file, replacements);
	}

	/**
	 * Makes each replacement (old, new text pairs) in file, a path below the served content.
	 */
	protected void change(String file, String... replacements) throws Exception {
		// Needs the content property, so serveChanged must have run earlier in the same test;
		// freshInstall clears it.
		Path changed = Paths.get(System.getProperty("content")).resolve(file);
		String text = read(changed);
		// Pairs apply in order, each to the text the previous one produced, and each replaces
		// every occurrence; an odd count fails on the missing new text.
		for (int i = 0; i < replacements.length; i += 2) {
			text = text.replace(replacements[i], replacements[i + 1]);
		}
		write(changed, text);
	}

	protected static String read(Path file) throws Exception {
		return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
	}

	protected static void write(Path file, String text) throws Exception {
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
	}

	protected String text(int id) {
		return ((TextView) tabs.findViewById(id)).getText().toString();
	}

	protected ListView list(int id) {
		return (ListView) tabs.findViewById(id);
	}

	/**
	 * The rows' texts of the list id, empty while the list is not shown (a flipper child hidden).
	 */
	protected List<String> rows(int id) {
		return Start.rows(list(id));
	}

	/**
	 * Taps the tab titled title, as a user's tap does.
	 */
	protected void openTab(String title) {
		ActionBar bar = tabs.getSupportActionBar();
		for (int i = 0; i < bar.getTabCount(); i++) {
			// getText returns a CharSequence, hence String.valueOf before comparing.
			if (title.equals(String.valueOf(bar.getTabAt(i).getText()))) {
				bar.getTabAt(i).select();
				idle();
				return;
			}
		}
		// The message lists the tabs present, to show why the lookup failed.
		throw new AssertionError("no tab " + title + " in " + tabTitles());
	}

	/**
	 * Taps the row at position, as a user's tap does.
	 */
	protected void tap(ListView list, int position) {
		// performItemClick needs the clicked view, so a fresh one is built from the adapter; the
		// position also serves as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/**
	 * Clicks the view id, as a user's tap does; the Intent that started, or null.
	 */
	protected Intent clickFor(int id) {
		// Cleared first so an activity started earlier is not mistaken for this click's.
		shadowOf(tabs).clearNextStartedActivities();
		tabs.findViewById(id).performClick();
		idle();
		return shadowOf(tabs).getNextStartedActivity();
	}

	/**
	 * Clicks the legislation button id; the browser Intent's action and address, or null while the
	 * button is hidden.
	 */
	protected String legislation(int id) {
		if (tabs.findViewById(id).getVisibility() != View.VISIBLE) {
			return null;
		}
		Intent intent = clickFor(id);
		// A visible button is expected to start an activity; otherwise intent is null here.
		return intent.getAction() + " " + intent.getData();
	}

	protected void back() {
		// Sends only the key-down event, straight to onKeyDown.
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	protected static void idle() {
		// Runs the tasks already queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected String tabTitles() {
		String titles = "";
		for (int i = 0; i < tabs.getSupportActionBar().getTabCount(); i++) {
			// Comma-separated titles, so two tabs read "Air,Rail".
			titles += (i == 0 ? "" : ",") + tabs.getSupportActionBar().getTabAt(i).getText();
		}
		return titles;
	}

}
