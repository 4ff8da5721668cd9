/*
 * Builds an action-bar tab strip and a ViewPager of fragments from the sections stored in SQLite,
 * and keeps the selected tab and the visible page in step. Tabs and fragments are added in the
 * same order, so a tab's position is also its pager index. The back key first closes a details
 * level through CommonUtils, then steps back one page, and on the first page exits only on a
 * second press within two seconds. The first instance is registered in CommonUtils.tabHolder;
 * reloadApplication finishes that registered instance after asking the main activity to reload.
 */
package com.dormelor.dg.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelor.dg.android.utils.SQLiteController;
import com.dormelor.dg.android.utils.TabSourceHolder;
import com.dormelor.dg.android.utils.common.CommonUtils;
import com.dormelor.dg.android.utils.viewpager.ViewPageAdapter;
import com.dormelor.dg.android.vo.AboutItem;
import com.dormelor.dg.android.vo.SectionsItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TabHolder extends ActionBarActivity implements
		ActionBar.TabListener {
	/**
	 * Built in setupTabs; onPageSelected and onKeyDown read fragment names from it by pager index.
	 */
	ViewPageAdapter mAdapter;
	public ViewPager mPager;
	public FragmentManager fMan2;
	public boolean isInsideAirDetails = false, isInsideRailDetails = false,
			isInsideBoatDetails = false, isInsideRoadDetails = false;
	public static MainActivity owner;

	SQLiteController sqlController;
	static final int NUM_ITEMS = 10;
	/**
	 * True only during the two seconds after a back press on the first page; a CountDownTimer
	 * clears it.
	 */
	private boolean waitingForDoubleTapOnBack = false;
	/**
	 * Fallback target for reloadApplication when the reload through CommonUtils.mainAct throws.
	 */
	private MainActivity ownerAct = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that the window and action bar are created
		// with it.
		setTheme(R.style.Theme_Intrasoft_Light);
		super.onCreate(savedInstanceState);

		// Setup full screen
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Setup the Content Base view from the XML definition
		setContentView(R.layout.tab_holder);
		mPager = (ViewPager) findViewById(R.id.pager);
		// Keeps up to 9 pages alive on each side of the current one, so with 10 or fewer pages no
		// fragment view is destroyed while swiping and each page keeps its flipper state.
		mPager.setOffscreenPageLimit(NUM_ITEMS - 1);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				Log.i("LUCAST", "onPageScrollStateChanged");
				// Tells accessibility services the title area changed whenever the scroll state
				// changes.
				findViewById(R.id.app_title).sendAccessibilityEvent(
						AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Mirrors a swipe onto the tab bar; onTabSelected then finds the pager already on
				// that index and does nothing, so the two listeners do not loop.
				getSupportActionBar().getTabAt(position).select();
				CommonUtils.updateWorkingFragment(mAdapter
						.getCurrentFragmentName(mPager.getCurrentItem()));
				Log.i("LUCAST", "oNPageSelected");
			}
		});
		// Set up the tabs
		setupTabs();
		// Only the first instance is stored; a later TabHolder leaves the earlier reference in
		// place.
		if (CommonUtils.tabHolder == null)
			CommonUtils.tabHolder = this;
		ownerAct = CommonUtils.mainAct;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Walks the pager's view tree, detaching drawable callbacks and removing children so the
		// views can be collected.
		unbindDrawables(findViewById(R.id.pager));
		System.gc();

	}

	/**
	 * Recurses depth-first, so children are unbound before their parent's removeAllViews; an
	 * exception from removeAllViews is ignored.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			try {
				((ViewGroup) view).removeAllViews();
			} catch (Exception e) {

			}

		}
	}

	// IMPLEMENTATIONS FOR THE EXPLICIT TAB HOLDER
	public void setupTabs() {
		List<Fragment> fragments = new Vector<Fragment>();

		ActionBar actionBar = getSupportActionBar();
		if (actionBar == null) {
			Log.e("TAB", "ACTION BAR IS NULL");
		}
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		sqlController = SQLiteController
				.getSingletonObject(getApplicationContext());
		ArrayList<SectionsItem> sections = null;
		try {
			sections = sqlController.getSections();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Covers both a read exception and an empty table: the database is reset, MainActivity is
		// started again and this activity finishes before any adapter is set.
		if (sections == null || sections.size() <= 0) {
			// means something went wrong with db
			sqlController.resetDB();
			Intent general = new Intent(this, MainActivity.class);
			startActivity(general);
			finish();
			return;
		}

		int k;
		ActionBar.Tab tab;
		// Each section yields one tab and one fragment; the news section is skipped when there are
		// no news items. Example: sections news, air, rail with no news give tabs air, rail,
		// about, settings at positions 0 to 3.
		for (k = 0; k < sections.size(); k++) {
			if (sections.get(k).internalId.equalsIgnoreCase("news")) {
				if (sqlController.getNews().size() > 0) {
					tab = getSupportActionBar().newTab();
					tab.setText(sections.get(k).mainTitle);
					tab.setTag(sections.get(k).internalId);
					tab.setIcon(CommonUtils.getImageId(getApplicationContext(),
							"yr_" + sections.get(k).iconId));

					tab.setTabListener(this);
					getSupportActionBar().addTab(tab);

					fragments.add(Fragment.instantiate(this,
							TabSourceHolder.getClassName(sections.get(k).internalId),
							null));
				}
			} else {
				tab = getSupportActionBar().newTab();
				tab.setText(sections.get(k).mainTitle);
				tab.setTag(sections.get(k).internalId);
				tab.setIcon(CommonUtils.getImageId(getApplicationContext(),
						"yr_" + sections.get(k).iconId));

				tab.setTabListener(this);
				getSupportActionBar().addTab(tab);

				fragments.add(Fragment.instantiate(this,
						TabSourceHolder.getClassName(sections.get(k).internalId),
						null));
			}
		}

		// The about and settings tabs are always appended after the database sections, so they are
		// the last two pages.
		AboutItem about = sqlController.getAbout();
		tab = getSupportActionBar().newTab();
		tab.setText(about.title);
		tab.setTag("about");
		tab.setIcon(CommonUtils.getImageId(getApplicationContext(), "yr_"
				+ about.iconId));

		tab.setTabListener(this);
		getSupportActionBar().addTab(tab);

		fragments.add(Fragment.instantiate(this,
				TabSourceHolder.getClassName("about"),
				null));

		/* Creating the settings icon */
		ActionBar.Tab tabS = getSupportActionBar().newTab();
		tabS.setText(CommonUtils.getDefs().settings);
		tabS.setTag("settings");
		tabS.setIcon(R.drawable.settings);

		tabS.setTabListener(this);
		getSupportActionBar().addTab(tabS);

		fragments.add(Fragment.instantiate(this,
				TabSourceHolder.getClassName("settings"),
				null));

		// Hiding action bar title and Logo
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// The fragment list matches the tab order, which onTabSelected and onPageSelected rely on.
		mAdapter = new ViewPageAdapter(getSupportFragmentManager(), fragments);

		mPager.setAdapter(mAdapter);

		TextView appTitle = (TextView) findViewById(R.id.app_title);

		try {
			appTitle.setText(CommonUtils.getDefs().appName);
		} catch (Exception e) {

		}

	}

	/**
	 * Tries CommonUtils.mainAct.reload, then ownerAct.reload; whichever attempt runs, the
	 * registered tab holder is finished with RESULT_CANCELED, even when both reloads throw.
	 */
	public void reloadApplication() {

		if (CommonUtils.DEBUG) {
			Log.v("FINISHING THIS", "RELOADING...");
		}
		try {
			CommonUtils.mainAct.reload();
			CommonUtils.tabHolder.setResult(RESULT_CANCELED);
			CommonUtils.tabHolder.finish();
		} catch (Exception e) {
			if (CommonUtils.DEBUG) {
				Log.e("HOME",
						"FAILED TO RELOAD APP"
								+ (CommonUtils.mainAct == null ? "is null"
								: "isNotNull"));
			}
			try {
				ownerAct.reload();
				CommonUtils.tabHolder.setResult(RESULT_CANCELED);
				CommonUtils.tabHolder.finish();
			} catch (Exception e1) {
				if (CommonUtils.DEBUG) {
					Log.e("HOME",
							"FAILED TO RELOAD APP ON SECOND ATTEMPT"
									+ (ownerAct == null ? "is null" : "isNotNull"));
				}
				CommonUtils.tabHolder.setResult(RESULT_CANCELED);
				CommonUtils.tabHolder.finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While a fragment shows a details level, back returns that fragment's flipper to its
			// list instead of changing pages.
			if (CommonUtils.activeChildHasDetailsLevel) {

				CommonUtils.goBackOnFlipper(mAdapter
						.getCurrentFragmentName(mPager.getCurrentItem()));
			} else {

				try {
					if (mPager.getCurrentItem() > 0) {
						mPager.setCurrentItem(mPager.getCurrentItem() - 1);
					} else {
						try {
							// A second press inside the two-second window finishes this activity
							// and the main activity, then ends the process.
							if (waitingForDoubleTapOnBack) {
								finish();
								CommonUtils.mainAct.finish();
								System.exit(0);
							} else {
								waitingForDoubleTapOnBack = true;

								Toast tx = Toast.makeText(
										getApplicationContext(), CommonUtils
												.getDefs().exitText,
										2000);
								try {

									// Centring the toast text works only if its view is a
									// LinearLayout whose first child is a TextView; otherwise the
									// exception is ignored.
									TextView v = (TextView) ((LinearLayout) tx
											.getView()).getChildAt(0);
									v.setGravity(Gravity.CENTER_HORIZONTAL);
								} catch (Exception e) {

								}
								try {
									// a second back press within this time exits
									(new CountDownTimer(2000, 1000) {

										public void onTick(
												long millisUntilFinished) {
										}

										public void onFinish() {
											waitingForDoubleTapOnBack = false;
										}
									}).start();
									tx.show();

								} catch (Exception e) {
									// If the timer or toast fails, the process exits at once
									// rather than waiting for a second press.
									try {
										System.exit(0);
									} catch (Exception e1) {

									}
								}
							}

						} catch (Exception e) {
							try {
								System.exit(0);
							} catch (Exception e1) {

							}
						}
					}
				} catch (Exception e) {

				}
			}
			// Every back press is consumed here, so super.onKeyDown only sees other keys.
			handled = true;
		}

		return handled || super.onKeyDown(keyCode, event);
	}

	// When using the ActionBar.Tab API, we're notified of tab selection
	// events
	// with callbacks. We use this to select the tab corresponding to the
	// selected page.
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

		int ind = tab.getPosition();
		// Compares the tab index with the number of page views the pager currently holds, so a
		// selection made before pages exist is ignored.
		if (ind < mPager.getChildCount()) {
			// Skipping the call when the page is already current stops the round trip back through
			// onPageSelected.
			if (mPager.getCurrentItem() != ind) {
				mPager.setCurrentItem(ind);

			}

		}

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

}
