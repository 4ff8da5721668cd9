/*
 * Checks hardware back on the Air page and across tabs with the bundled content offline: from a
 * question's details back returns to the question list, from a contact's details to the contact
 * list, and from a situation with one question straight to the main list. The last test checks
 * that tab selection and pager position follow each other, that back first returns to the previous
 * tab, and that back on the first main list shows a toast instead of finishing.
 */
package com.dormelor.dg.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ViewFlipper;

import com.dormelor.dg.android.utils.common.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 10: hardware back leaves a detail level of the page on screen first, else steps back a tab.
 */
public class BackTest extends AppCase {

	private int airChild() {
		return ((ViewFlipper) tabs.findViewById(R.id.air_flipper)).getDisplayedChild();
	}

	@Test
	public void backFromAQuestionsDetailsReturnsToTheQuestionList() throws Exception {
		start(false);
		tap(list(R.id.air_contentsTable), 1); // Flight delayed: several questions
		// Tapping a question opens its details on flipper child 1.
		tap(list(R.id.air_third_contentsTable), 2);
		assertEquals(1, airChild());
		back();
		// The first back reaches the question list; the second reaches the main list and clears
		// the flag.
		assertEquals(2, airChild());
		back();
		assertEquals(0, airChild());
		assertFalse(CommonUtils.activeChildHasDetailsLevel);
	}

	@Test
	public void backFromAContactsDetailsReturnsToTheContactList() throws Exception {
		start(false);
		tap(list(R.id.air_contentsTable), 5); // Contacts
		tap(list(R.id.contacts_contentsTable), 1);
		assertEquals(1, airChild());
		back();
		assertEquals(3, airChild());
		back();
		assertEquals(0, airChild());
	}

	@Test
	public void backFromASituationsDetailsReturnsToTheMainList() throws Exception {
		start(false);
		tap(list(R.id.air_contentsTable), 2); // Flight cancelled: one question
		assertEquals(1, airChild());
		back();
		assertEquals(0, airChild());
		// Leaving for the main list also forgets the selected situation.
		assertEquals(-1, CommonUtils.airFragment.currentSelectedSituationIndex);
	}

	@Test
	public void tabsAndPagesMoveTogetherAndBackStepsToThePreviousTabThenAsksToTapAgain() throws Exception {
		start(false);
		tap(list(R.id.air_contentsTable), 2);
		// Selecting a tab moves the pager, and moving the pager selects the tab.
		tabs.getSupportActionBar().getTabAt(2).select();
		assertEquals(2, tabs.mPager.getCurrentItem());
		tabs.mPager.setCurrentItem(1);
		assertEquals(1, tabs.getSupportActionBar().getSelectedNavigationIndex());
		// Page 1 shows no details, even though Air still has a situation open.
		assertFalse(CommonUtils.activeChildHasDetailsLevel);
		back();
		assertEquals(0, tabs.mPager.getCurrentItem());
		// Back returned to page 0, whose open situation sets the flag again.
		assertTrue(CommonUtils.activeChildHasDetailsLevel);
		back();
		assertEquals(0, airChild());
		back();
		// Back on the main list of the first page asks for a second tap instead of finishing the
		// activity.
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(tabs.isFinishing());
	}

}
