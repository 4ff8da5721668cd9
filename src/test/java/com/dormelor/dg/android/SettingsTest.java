/*
 * Tests the Settings language spinner. choose turns a display name into a spinner position through
 * CommonUtils and selects it. The tests then check the stored app-language preference and rebuild
 * TabHolder from the Intent that Start.nextStarted returns. The new tab and app titles show which
 * language the reload used, and the last test checks the name, code and index mapping for every
 * entry of R.array.languages.
 */
package com.dormelor.dg.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.Spinner;

import com.dormelor.dg.android.utils.common.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 9: the language spinner.
 */
public class SettingsTest extends AppCase {

	private void choose(String language) {
		Spinner spinner = (Spinner) tabs.findViewById(R.id.spinner);
		// The position is found by mapping the name to a code, then the code to an index; for a
		// name that isn't listed, this ends at English.
		int position = CommonUtils.getLanguageIndex(CommonUtils.getLanguageCode(language));
		spinner.setSelection(position);
		idle();
	}

	@Test
	public void choosingDeutschReloadsTheAppInGerman() throws Exception {
		start(true);
		choose("Deutsch");
		assertEquals("de", tabs.getSharedPreferences("app-prefs", Context.MODE_PRIVATE).getString("app-language", ""));
		// Building a new TabHolder from the Intent that Start.nextStarted returns shows which
		// language the reload uses; the German tab titles prove it took the stored code.
		tabs = Robolectric.buildActivity(TabHolder.class, Start.nextStarted(CommonUtils.mainAct)).setup().get();
		assertEquals("Flugzeug,Bahn,Schiff,Bus,Neuigkeiten,Über diese App,Einstellungen", tabTitles());
		assertEquals("Fahrgastrechte", text(R.id.app_title));
	}

	@Test
	@Config(qualifiers = "de-w360dp-h640dp")
	public void onAGermanPhoneChoosingEnglishReloadsInEnglish() throws Exception {
		start(true);
		assertEquals("Fahrgastrechte", text(R.id.app_title));
		choose("English");
		tabs = Robolectric.buildActivity(TabHolder.class, Start.nextStarted(CommonUtils.mainAct)).setup().get();
		assertEquals("Passenger Rights", text(R.id.app_title));
	}

	@Test
	public void aLanguageTheServerLacksKeepsEnglish() throws Exception {
		start(true);
		choose("Français");
		// The toast names the chosen language; the preference stays "en" and the spinner returns
		// to position 0.
		assertEquals("Français translation is not yet available online, using English.", ShadowToast.getTextOfLatestToast());
		assertEquals("en", tabs.getSharedPreferences("app-prefs", Context.MODE_PRIVATE).getString("app-language", ""));
		assertEquals(0, ((Spinner) tabs.findViewById(R.id.spinner)).getSelectedItemPosition());
	}

	@Test
	public void eachLanguageNameMapsToItsCodeAndBack() {
		// No activity is started in this test, so the application context is assigned to
		// CommonUtils before its lookups run.
		CommonUtils.applicationContext = RuntimeEnvironment.getApplication();
		String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.languages);
		assertEquals(22, names.length);
		for (int i = 0; i < names.length; i++) {
			// Each name's round trip must land on its own index; the name is the message, so a
			// failure names the entry.
			assertEquals(names[i], i, CommonUtils.getLanguageIndex(CommonUtils.getLanguageCode(names[i])));
		}
		assertEquals("de", CommonUtils.getLanguageCode("Deutsch"));
		// An unknown name gives "en", and an unknown code gives index 0.
		assertEquals("en", CommonUtils.getLanguageCode("Klingon"));
		assertEquals(0, CommonUtils.getLanguageIndex("xx"));
	}

}
