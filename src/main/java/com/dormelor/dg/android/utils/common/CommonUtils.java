/*
 * Holds app-wide static state and the helpers built on it: the application context, definitions
 * and language, the main activity and tab holder, and each mode page's flipper and fragment, all
 * assigned outside this class before use. The language helpers map between names in
 * R.array.languages, codes in languageCodes and their positions, so those two arrays must stay in
 * the same order. The slide animations give the horizontal moves used on the flippers.
 * updateWorkingFragment and goBackOnFlipper read the per-page third-level flags and
 * isInDetailsContact to decide what hardware back does; goBackOnFlipper only ever clears those
 * flags, never sets them.
 */
package com.dormelor.dg.android.utils.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.dormelor.dg.android.MainActivity;
import com.dormelor.dg.android.R;
import com.dormelor.dg.android.TabHolder;
import com.dormelor.dg.android.fragments.GeneralViewAir;
import com.dormelor.dg.android.fragments.GeneralViewBoat;
import com.dormelor.dg.android.fragments.GeneralViewRail;
import com.dormelor.dg.android.fragments.GeneralViewRoad;
import com.dormelor.dg.android.fragments.NewsView;
import com.dormelor.dg.android.utils.SQLiteController;
import com.dormelor.dg.android.vo.DefinitionsItem;

import java.util.Arrays;
import java.util.HashMap;

/**
 * State shared by the activities and the page fragments, and the helpers they have in common.
 */
public class CommonUtils {

	public static boolean DEBUG = false;

	/**
	 * getDefs and getLanguageCode dereference applicationContext, so they throw a
	 * NullPointerException until it is set.
	 */
	public static Context applicationContext;
	public static HashMap<String, DefinitionsItem> applicationDefs;
	public static String currentLanguage;
	public static MainActivity mainAct;
	public static TabHolder tabHolder;

	/**
	 * Child 0 of each flipper is the main list; goBackOnFlipper also moves to child 1 for details,
	 * 2 for the question list and 3 for the contact list.
	 */
	public static ViewFlipper airFlipper, boatFlipper, railsFlipper, roadFlipper, newsFlipper;
	public static GeneralViewAir airFragment;
	public static GeneralViewBoat boatFragment;
	public static GeneralViewRail railsFragment;
	public static GeneralViewRoad roadFragment;
	public static NewsView newsFragment;

	/**
	 * Whether the page on screen shows a level below its main list.
	 */
	public static boolean activeChildHasDetailsLevel = false;
	public static boolean isInContactFirst = false;
	/**
	 * When set while child 1 shows, back returns to the contact list at child 3 and this flag is
	 * cleared.
	 */
	public static boolean isInDetailsContact = false;
	/**
	 * Per mode page, whether its question list at child 2 was opened, so back from details returns
	 * there instead of to the main list.
	 */
	public static boolean air_thirdLevelIsVisible = false, boat_thirdLevelIsVisible = false,
			rails_thirdLevelIsVisible = false, road_thirdLevelIsVisible = false;

	/**
	 * Language codes in the order of R.array.languages, English first.
	 */
	private static final String[] languageCodes = { "en", "bg", "cs", "da", "de", "et", "el", "es", "fr", "it",
			"lv", "lt", "hu", "mt", "nl", "pl", "pt", "ro", "sk", "sl", "sv", "fi" };

	/**
	 * GR and EL both map to Greece, and GB and UK both map to United Kingdom.
	 */
	public static final HashMap<String, String> countryCodes = new HashMap<String, String>();
	static {
		String[] countries = { "AT", "Austria", "BE", "Belgium", "BG", "Bulgaria", "HR", "Croatia", "CY", "Cyprus",
				"CZ", "Czech Republic", "DK", "Denmark", "EE", "Estonia", "FI", "Finland", "FR", "France", "DE",
				"Germany", "GR", "Greece", "EL", "Greece", "HU", "Hungary", "IE", "Ireland", "IT", "Italy", "LV",
				"Latvia", "LT", "Lithuania", "LU", "Luxembourg", "MT", "Malta", "NL", "Netherlands", "PL", "Poland",
				"PT", "Portugal", "RO", "Romania", "SK", "Slovakia", "SI", "Slovenia", "ES", "Spain", "SE", "Sweden",
				"GB", "United Kingdom", "UK", "United Kingdom", "IS", "Iceland", "LI", "Liechtenstein", "NO",
				"Norway", "CH", "Switzerland" };
		// The array alternates code and name, so it must hold an even number of entries and the
		// loop steps by two.
		for (int i = 0; i < countries.length; i += 2) {
			countryCodes.put(countries[i], countries[i + 1]);
		}
	}

	/**
	 * The interface words of the language in use, as MainActivity.defsComplete stored them.
	 */
	public static DefinitionsItem getDefs() {
		return SQLiteController.getSingletonObject(applicationContext).getDefs();
	}

	/**
	 * The app's drawable with the given name, or null where the app has none.
	 */
	public static Drawable getImageId(Context ctx, String name) {
		// getIdentifier returns 0 when no drawable has that name, and that 0 is turned into null
		// instead of being passed to getDrawable.
		int id = ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
		return id == 0 ? null : ctx.getResources().getDrawable(id);
	}

	/**
	 * The icon of the section, shown by a situation that has none of its own.
	 */
	public static Drawable getDefaultImageId(Context ctx, String sectionId) {
		// Section icons use the same yr_ prefix as situation icons, so an iconId of 3 looks up the
		// drawable yr_3.
		return getImageId(ctx, "yr_" + SQLiteController.getSingletonObject(ctx).getSectionByInternalId(sectionId).iconId);
	}

	public static boolean isInLanguageList(String code) {
		// Codes are compared with equals, so "EN" is not found.
		return Arrays.asList(languageCodes).contains(code);
	}

	/**
	 * The code of a language name from R.array.languages; English for an unknown name.
	 */
	public static String getLanguageCode(String name) {
		// The name's position in R.array.languages picks the code at the same position; for
		// example the second name gives "bg", and an unknown name's -1 falls back to "en".
		int index = Arrays.asList(applicationContext.getResources().getStringArray(R.array.languages)).indexOf(name);
		return index < 0 ? "en" : languageCodes[index];
	}

	/**
	 * The position of a language code in R.array.languages; English's for an unknown code.
	 */
	public static int getLanguageIndex(String code) {
		// indexOf gives -1 for an unknown code, which Math.max lifts to 0; "de" gives 4.
		return Math.max(0, Arrays.asList(languageCodes).indexOf(code));
	}

	/**
	 * Paired with outToLeftAnimation for a forward move, the incoming view starting one parent
	 * width to the right.
	 */
	public static Animation inFromRightAnimation() {
		return slide(1.0f, 0.0f);
	}

	public static Animation outToLeftAnimation() {
		return slide(0.0f, -1.0f);
	}

	/**
	 * Paired with outToRightAnimation for a backward move, as goBackOnFlipper sets them.
	 */
	public static Animation inFromLeftAnimation() {
		return slide(-1.0f, 0.0f);
	}

	public static Animation outToRightAnimation() {
		return slide(0.0f, 1.0f);
	}

	private static Animation slide(float fromX, float toX) {
		// Offsets are fractions of the parent's width, so 1.0 is one full width to the right; both
		// Y values are 0, keeping the move horizontal.
		Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		// Lasts 300 ms and starts slowly, speeding up toward the end.
		slide.setDuration(300);
		slide.setInterpolator(new AccelerateInterpolator());
		return slide;
	}

	/**
	 * After a tab change the flag follows whether the page now on screen shows details.
	 */
	public static void updateWorkingFragment(String fragmentName) {
		// The named page's fragment field must already be set; a null name throws, and any name
		// but the five clears the flag.
		if (fragmentName.equals("air")) {
			activeChildHasDetailsLevel = airFragment.hasDetailsSelected();
		} else if (fragmentName.equals("boat")) {
			activeChildHasDetailsLevel = boatFragment.hasDetailsSelected();
		} else if (fragmentName.equals("rail")) {
			activeChildHasDetailsLevel = railsFragment.hasDetailsSelected();
		} else if (fragmentName.equals("road")) {
			activeChildHasDetailsLevel = roadFragment.hasDetailsSelected();
		} else if (fragmentName.equals("news")) {
			activeChildHasDetailsLevel = newsFragment.hasDetailsSelected();
		} else {
			activeChildHasDetailsLevel = false;
		}
	}

	/**
	 * Hardware back on a page that shows details: leaves one level the way the page's own back
	 * buttons do.
	 */
	public static void goBackOnFlipper(String fragmentName) {
		// News keeps its own levels, so back is handed to it and no flag is changed here.
		if (fragmentName.equals("news")) {
			newsFragment.backClicked();
			return;
		}
		ViewFlipper flipper;
		boolean thirdLevelIsVisible;
		if (fragmentName.equals("air")) {
			flipper = airFlipper;
			thirdLevelIsVisible = air_thirdLevelIsVisible;
		} else if (fragmentName.equals("boat")) {
			flipper = boatFlipper;
			thirdLevelIsVisible = boat_thirdLevelIsVisible;
		} else if (fragmentName.equals("rail")) {
			flipper = railsFlipper;
			thirdLevelIsVisible = rails_thirdLevelIsVisible;
		} else if (fragmentName.equals("road")) {
			flipper = roadFlipper;
			thirdLevelIsVisible = road_thirdLevelIsVisible;
		} else {
			// A name without a flipper has no level to leave, so only the flag is cleared.
			activeChildHasDetailsLevel = false;
			return;
		}
		// Set before the child changes so the backward move slides in from the left.
		flipper.setInAnimation(inFromLeftAnimation());
		flipper.setOutAnimation(outToRightAnimation());
		// The contact case is tested first, so with both flags set back from details goes to the
		// contact list.
		if (flipper.getDisplayedChild() == 1 && isInDetailsContact) {
			// a contact's details go back to the contact list
			flipper.setDisplayedChild(3);
			isInDetailsContact = false;
		} else if (flipper.getDisplayedChild() == 1 && thirdLevelIsVisible) {
			// a question's details go back to the question list
			flipper.setDisplayedChild(2);
		} else {
			// Every other case returns to the main list, including a second back from child 2 or
			// 3; -1 marks that no situation is selected.
			flipper.setDisplayedChild(0);
			activeChildHasDetailsLevel = false;
			if (fragmentName.equals("air")) {
				air_thirdLevelIsVisible = false;
				airFragment.currentSelectedSituationIndex = -1;
			} else if (fragmentName.equals("boat")) {
				boat_thirdLevelIsVisible = false;
				boatFragment.currentSelectedSituationIndex = -1;
			} else if (fragmentName.equals("rail")) {
				rails_thirdLevelIsVisible = false;
				railsFragment.currentSelectedSituationIndex = -1;
			} else {
				// Only road reaches this branch, since unknown names returned earlier.
				road_thirdLevelIsVisible = false;
				roadFragment.currentSelectedSituationIndex = -1;
			}
		}
	}

}
