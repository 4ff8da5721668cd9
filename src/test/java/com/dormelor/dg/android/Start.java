/*
 * Drives a Robolectric start of the app: serve sets the content.server property to a local
 * ContentServer, launch clears static CommonUtils state, can remove the network, builds
 * MainActivity and then builds TabHolder from the Intent that nextStarted takes off the main
 * looper. rows and texts flatten the visible list rows of a view tree into strings. start prints
 * these with the tab titles and saves a PNG of the decor view. serve has to run before launch so
 * that the property is already set when the app loads.
 */
package com.dormelor.dg.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormelor.dg.android.utils.common.CommonUtils;

import contentserver.ContentServer;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the host would: MainActivity, its background loading, then the tab screen it
 * asks for. Run with mvn test -Dtest=Start; -Doffline=true starts it without a network,
 * -Dcontent=FOLDER serves another content folder. Prints the screen and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Boolean.getBoolean is true only when the offline property is set to "true" in any case;
		// when the property is absent the start is online.
		boolean online = !Boolean.getBoolean("offline");
		serve();
		TabHolder tabs = launch(online);
		System.out.println("App title: " + ((TextView) tabs.findViewById(R.id.app_title)).getText());
		ActionBar bar = tabs.getSupportActionBar();
		for (int i = 0; i < bar.getTabCount(); i++) {
			System.out.println("Tab " + i + ": " + bar.getTabAt(i).getText());
		}
		// Only the lists inside the fragment view of the current pager page are printed.
		for (String row : rows(tabs.mAdapter.getItem(tabs.mPager.getCurrentItem()).getView())) {
			System.out.println("  " + row);
		}
		View screen = tabs.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which under Maven is the project folder.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/start.png");
	}

	/**
	 * Points the app at the content server's stand-in, started once for the whole run.
	 */
	public static void serve() throws Exception {
		// Only the first call creates a server, so every launch in the same JVM uses one server on
		// one port.
		if (System.getProperty("content.server") == null) {
			System.setProperty("content.server", new ContentServer().url());
		}
	}

	/**
	 * Starts MainActivity with or without a network, waits for its loading and starts the tab
	 * screen from the Intent it recorded.
	 */
	public static TabHolder launch(boolean online) throws Exception {
		// These statics outlive an activity within the JVM, so each launch clears them before it
		// builds a new MainActivity.
		CommonUtils.tabHolder = null;
		CommonUtils.activeChildHasDetailsLevel = false;
		if (!online) {
			ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With null active network info the ConnectivityManager reports no active network from
			// here on.
			shadowOf(cm).setActiveNetworkInfo(null);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Building TabHolder from the recorded Intent gives it whatever extras MainActivity put
		// there.
		return Robolectric.buildActivity(TabHolder.class, nextStarted(main)).setup().get();
	}

	/**
	 * Runs the main looper until the activity has started another one; its Intent.
	 */
	public static Intent nextStarted(android.app.Activity activity) throws Exception {
		// The wait gives up after 600 rounds, which is at least 30 seconds of sleeping. idle runs
		// the posted main-thread tasks, and the sleep lets background threads move on.
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity removes the Intent it returns, so a second call does not see
			// the same one.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("nothing was started");
	}

	/**
	 * The texts of each row of the lists shown in view.
	 */
	public static List<String> rows(View view) {
		List<String> rows = new ArrayList<String>();
		// A hidden ListView adds nothing and its children are not searched. For a shown one, rows
		// are built through the adapter, so rows scrolled off screen are included.
		if (view instanceof ListView && view.isShown()) {
			ListAdapter adapter = ((ListView) view).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				// A null convertView makes the adapter build a fresh row view for each position.
				rows.add(texts(adapter.getView(i, null, (ListView) view)));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				rows.addAll(rows(((ViewGroup) view).getChildAt(i)));
			}
		}
		return rows;
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			// INVISIBLE and GONE text views count as empty, so their text is left out of the row.
			return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
		}
		String text = "";
		// A view that is neither a TextView nor a ViewGroup yields "".
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String child = texts(((ViewGroup) view).getChildAt(i));
			// Empty children add no separator. Children "A", "" and "B" give "A" first, then stay
			// "A", then become "A | B".
			text += text.isEmpty() || child.isEmpty() ? child : " | " + child;
		}
		return text;
	}

}
