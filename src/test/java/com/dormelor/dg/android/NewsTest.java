/*
 * Opens the News tab, checks the list rows and one item's details child, then returns to the list.
 * The default time zone is set to UTC before each test and put back after it, so the expected
 * dates hold and later tests keep their zone.
 */
package com.dormelor.dg.android;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Arrays;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job 7: the news list and one item's details.
 */
public class NewsTest extends AppCase {

	/**
	 * The default zone saved by inUtc for restoreZone to put back.
	 */
	private TimeZone zone;

	@Before
	public void inUtc() {
		// dates are shown in the device's time zone; the expected ones are UTC's
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void aNewsItemOpensWithItsDateAndLinkedText() throws Exception {
		start(false);
		openTab("News");
		// Row 0 is the header; each item row reads "heading | dd MMM, yyyy".
		assertEquals(Arrays.asList("News", "New rail passenger rights apply | 01 Dec, 2015",
				"Summer travel tips | 28 Oct, 2015"), rows(R.id.news_contentsTable));
		tap(list(R.id.news_contentsTable), 2);
		ViewFlipper flipper = (ViewFlipper) tabs.findViewById(R.id.news_flipper);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("Summer travel tips", text(R.id.news_details_newTitle));
		assertEquals("28 Oct, 2015", text(R.id.news_details_subTitle));
		TextView content = (TextView) tabs.findViewById(R.id.news_details_mainText);
		assertEquals("Before you travel, check your rights for each mode of transport at https://europa.eu/youreurope/",
				content.getText().toString());
		Spanned linked = (Spanned) content.getText();
		// The address in the body must carry a URLSpan, so the text is linked, not only shown.
		assertEquals("https://europa.eu/youreurope/", linked.getSpans(0, linked.length(), URLSpan.class)[0].getURL());
		clickFor(R.id.news_details_back);
		assertEquals(0, flipper.getDisplayedChild());
	}

}
