/*
 * Splash screen that fills the local SQLite store with areas, content, news, about text,
 * definitions and per-mode contacts, then opens TabHolder. Startup runs a definitions task from
 * bundled files. When online it fetches the update manifest and four contact lists from the
 * server; otherwise it loads contacts from bundled files and hands off to noConnection. Background
 * tasks report through the *Complete callbacks, which set per-source flags and call
 * checkLoadComplete. Only when every flag is set does it write everything to the database and call
 * proceedFromDatabase, which waits for definitions before opening the tab screen.
 */
package com.dormelor.dg.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormelor.dg.android.config.OnlineLinks;
import com.dormelor.dg.android.utils.CFUpdatesAsync;
import com.dormelor.dg.android.utils.CheckInternetConnection;
import com.dormelor.dg.android.utils.DefsAsync;
import com.dormelor.dg.android.utils.LoadAboutAsync;
import com.dormelor.dg.android.utils.LoadAreasAsync;
import com.dormelor.dg.android.utils.LoadContactsAsync;
import com.dormelor.dg.android.utils.LoadContentsAsync;
import com.dormelor.dg.android.utils.LoadNewsAsync;
import com.dormelor.dg.android.utils.SQLiteController;
import com.dormelor.dg.android.utils.common.CommonUtils;
import com.dormelor.dg.android.vo.AboutItem;
import com.dormelor.dg.android.vo.DefinitionsItem;
import com.dormelor.dg.android.vo.online.AreasResultObject;
import com.dormelor.dg.android.vo.online.ContactsResultObject;
import com.dormelor.dg.android.vo.online.ContentResultObject;
import com.dormelor.dg.android.vo.online.NewsResultObject;
import com.dormelor.dg.android.vo.online.UpdateObject;

import java.util.HashMap;

public class MainActivity extends ActionBarActivity {

	/**
	 * Preferences file "app-prefs"; the keys read here are "app-language" and "app-autoUpdates".
	 */
	private SharedPreferences settings;

	private String deviceLanguage;
	/**
	 * Per-source flags set in checkLoadComplete; reload and proceedLoadFromLocalFiles clear them,
	 * and only reload clears the definitions flag.
	 */
	private boolean isNewsLoaded = false;
	private boolean isAreasLoaded = false;
	private boolean isContentLoaded = false;
	private boolean isAboutLoaded = false;
	private boolean isDefsLoaded = false;
	private Intent general;
	/**
	 * Set when proceedFromDatabase or checkComplete wanted the tab screen before definitions
	 * arrived; defsComplete checks it and opens the screen then.
	 */
	private boolean waitingForProceedFromDatabase = false;
	private SQLiteController sqlController;
	/**
	 * Results held until every source has reported, so they can be written to the database
	 * together.
	 */
	private AreasResultObject _areasLoaded = null;
	private ContentResultObject _contentLoaded = null;
	private NewsResultObject _newsLoaded = null;
	private AboutItem _aboutLoaded = null;
	/**
	 * Per-language update times from the manifest, keyed by language code; read again when the
	 * last update time is stored.
	 */
	private HashMap<String, String> updates;

	/**
	 * Manifest time for the content language, compared with the stored last update time.
	 */
	private int onlineUpdateTime = 0;
	/**
	 * Set by startUpdate; checkLoadComplete uses it to tell that a started online load has lost
	 * its connection.
	 */
	private boolean isLoading = false;
	private boolean isReLoading = false;
	/**
	 * Set while loading from bundled files and cleared once the tab screen starts; it makes
	 * checkComplete load content from bundled files.
	 */
	private boolean isLoadingFromLocal = false;
	/**
	 * Becomes true once all four contact modes have reported, and is passed into every
	 * checkLoadComplete call.
	 */
	private boolean contactsAreLoaded = false;
	private boolean air_contactsLoaded=false;
	private boolean road_contactsLoaded=false;
	private boolean rail_contactsLoaded=false;
	private boolean boat_contactsLoaded=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or Android throws.
		setTheme(R.style.Theme_Intrasoft_Light);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash_screen);
		try {
			showLoading();
		} catch (Exception e) {
		}

		settings = this.getSharedPreferences("app-prefs", Context.MODE_PRIVATE);
		deviceLanguage = getApplicationContext().getResources().getConfiguration().locale.getLanguage();
		// Falls back to English when the system language is not in the supported list.
		if (!CommonUtils.isInLanguageList(deviceLanguage)) {
			deviceLanguage = "en";
		}
		// The database is opened before any task starts, because every callback reads or writes
		// it.
		sqlController = SQLiteController.getSingletonObject(this.getApplicationContext());
		sqlController.initDatabase();
		CommonUtils.applicationContext = this.getApplicationContext();
		if (CommonUtils.DEBUG)
			Log.v("HOME", "CREATED");
		startApp();
	}

	/**
	 * Clears held results and flags, reloads definitions from bundled files and starts an online
	 * content load in the preferred language. Contact flags are not cleared, so contacts from the
	 * earlier load still count as loaded.
	 */
	public void reload() {
		try {
			// Finishes the activity started with request code 0, which is the TabHolder launched
			// by proceedFromDatabase.
			this.finishActivity(0);
		} catch (Exception e) {
			if (CommonUtils.DEBUG)
				Log.e("TAG", "Could not finish previous activities...");
		}
		deviceLanguage = settings.getString("app-language", deviceLanguage);
		_areasLoaded = null;
		isAreasLoaded = false;
		_contentLoaded = null;
		isContentLoaded = false;
		_newsLoaded = null;
		isNewsLoaded = false;
		_aboutLoaded = null;
		isAboutLoaded = false;
		isDefsLoaded = false;
		isReLoading = true;
		waitingForProceedFromDatabase = false;
		DefsAsync updefs = new DefsAsync();
		updefs.owner = this;
		updefs.localFiles = true;
		updefs.context = getApplicationContext();
		updefs.execute();
		startUpdate(false);
	}

	private void startApp() {
		DefsAsync updefs = new DefsAsync();
		updefs.owner = this;
		updefs.localFiles = true;
		updefs.context = getApplicationContext();
		updefs.execute();
		if (CheckInternetConnection.isOnline(MainActivity.this.getApplicationContext())) {
			if (CommonUtils.DEBUG)
				Log.e("HOME - startApp", "Internet connection detected");
			// Manifest fetch; its result arrives in checkComplete.
			CFUpdatesAsync upd = new CFUpdatesAsync();
			upd.owner = this;
			upd.execute();
			
			// Each contact task gets a sec tag. contactsLoadComplete needs one report for each of
			// the four areas before contacts count as loaded.
			LoadContactsAsync airContacts = new LoadContactsAsync();
			airContacts.owner = this;
			airContacts.sec="AIR";
			airContacts.url = OnlineLinks.contactsAIR;
			airContacts.context = getApplicationContext();
			airContacts.execute();
			LoadContactsAsync railContacts = new LoadContactsAsync();
			railContacts.owner = this;
			railContacts.sec="RAIL";
			railContacts.url = OnlineLinks.contactsRAIL;
			railContacts.context = getApplicationContext();
			railContacts.execute();
			LoadContactsAsync roadContacts = new LoadContactsAsync();
			roadContacts.owner = this;
			roadContacts.sec="ROAD";
			roadContacts.url = OnlineLinks.contactsROAD;
			roadContacts.context = getApplicationContext();
			roadContacts.execute();
			LoadContactsAsync boatContacts = new LoadContactsAsync();
			boatContacts.owner = this;
			boatContacts.sec="BOAT";
			boatContacts.url = OnlineLinks.contactsBOAT;
			boatContacts.context = getApplicationContext();
			boatContacts.execute();
		} else {
			// Offline: the same four contact lists come from bundled files, then noConnection
			// chooses between the database and bundled files.
			LoadContactsAsync airContacts = new LoadContactsAsync();
			airContacts.owner = this;
			airContacts.sec="AIR";
			airContacts.localFiles =true;
			airContacts.context = getApplicationContext();
			airContacts.execute();
			LoadContactsAsync railContacts = new LoadContactsAsync();
			railContacts.owner = this;
			railContacts.sec="RAIL";
			railContacts.localFiles =true;
			railContacts.context = getApplicationContext();
			railContacts.execute();
			LoadContactsAsync roadContacts = new LoadContactsAsync();
			roadContacts.owner = this;
			roadContacts.sec="ROAD";
			roadContacts.localFiles =true;
			roadContacts.context = getApplicationContext();
			roadContacts.execute();
			LoadContactsAsync boatContacts = new LoadContactsAsync();
			boatContacts.owner = this;
			boatContacts.sec="BOAT";
			boatContacts.localFiles =true;
			boatContacts.context = getApplicationContext();
			boatContacts.execute();
			noConnection();
		}
	}

	/**
	 * Resets the held content results and runs the manifest task from bundled files. Its
	 * checkComplete then sees isLoadingFromLocal and calls startUpdate(true).
	 */
	private void proceedLoadFromLocalFiles() {

		isLoadingFromLocal = true;
		_areasLoaded = null;
		isAreasLoaded = false;
		_contentLoaded = null;
		isContentLoaded = false;
		_newsLoaded = null;
		isNewsLoaded = false;
		_aboutLoaded = null;
		isAboutLoaded = false;
		CFUpdatesAsync upd = new CFUpdatesAsync();
		upd.owner = this;
		upd.context = getApplicationContext();
		upd.localFiles = true;
		upd.execute();
	}

	/**
	 * Picks the language and decides whether to download, reload, or open the stored data.
	 */
	public void checkComplete(final UpdateObject res) {
		if (CommonUtils.DEBUG)
			Log.v("HOME", "UPDATES RECEIVED");
		String[] langs = sqlController.getAvailableLanguages();
		boolean langOnline = false;
		deviceLanguage = settings.getString("app-language", deviceLanguage);
		// The preferred language is kept only if it appears in the stored available languages;
		// otherwise English is used. The list is read before insertAvailableLanguages, so it comes
		// from the previous run.
		for (int k = 0; k < langs.length; k++) {
			if (langs[k].equals(deviceLanguage)) {
				langOnline = true;
			}
		}
		if (!langOnline) {
			deviceLanguage = "en";
		}
		updates = res.updates;
		// An empty stored content language means nothing is stored yet, so the chosen language is
		// used.
		String dbLang = sqlController.getContentLanguage();
		if (dbLang.equalsIgnoreCase(""))
			dbLang = deviceLanguage;
		if (CommonUtils.DEBUG)
			Log.v("HOME", "LOADING LANGUAGE : " + dbLang);
		// The manifest must hold a numeric entry for dbLang; otherwise this line throws.
		onlineUpdateTime = Integer.parseInt(res.updates.get(dbLang).toString());
		sqlController.insertAvailableLanguages(res.availableLanguages);
		if (isLoadingFromLocal) {
			startUpdate(true);
		} else {
			// Example: stored time 100 and manifest time 120 means newer data exists. With auto
			// updates on (the default) it downloads; with them off it opens the database as is,
			// deferring if definitions are not in yet.
			if (Integer.parseInt(sqlController.getLastUpdateTime()) < onlineUpdateTime) {
				boolean allowUpdates = settings.getBoolean("app-autoUpdates", true);
				if (allowUpdates) {
					startUpdate(false);
				} else {
					if (isDefsLoaded)
						proceedFromDatabase();
					else
						waitingForProceedFromDatabase = true;
				}
			} else {
				// Data is current but the language changed, so it downloads the new language;
				// otherwise noConnection opens the stored data.
				if (!deviceLanguage.equalsIgnoreCase(sqlController.getContentLanguage()))
					startUpdate(false);
				else
					noConnection();
			}
		}
	}

	/**
	 * Offline and not loading from bundled files hands off to noConnection. Otherwise it starts
	 * the areas, content, news and about tasks, each reporting through its own callback. URLs are
	 * built as server + language + "/" + path, so "fr" gives server + "fr/" + areas.
	 */
	public void startUpdate(boolean fromLocalFiles) {
		if (!CheckInternetConnection.isOnline(MainActivity.this.getApplicationContext()) && !isLoadingFromLocal) {
			noConnection();
		} else {
			if (CommonUtils.DEBUG)
				Log.e("HOME-startUpdate", "Internet connection detected: lodingFromLocal: " + isLoadingFromLocal);
			isLoading = true;
			LoadAreasAsync asl = new LoadAreasAsync();
			asl.owner = this;
			asl.url = OnlineLinks.server + deviceLanguage + "/" + OnlineLinks.areas;
			asl.localFiles = fromLocalFiles;
			asl.deviceLanguage = deviceLanguage;
			asl.context = getApplicationContext();
			asl.execute();
			LoadContentsAsync csl = new LoadContentsAsync();
			csl.owner = this;
			csl.url = OnlineLinks.server + deviceLanguage + "/" + OnlineLinks.content;
			csl.localFiles = fromLocalFiles;
			csl.deviceLanguage = deviceLanguage;
			csl.context = getApplicationContext();
			csl.execute();
			LoadNewsAsync nsl = new LoadNewsAsync();
			nsl.owner = this;
			nsl.url = OnlineLinks.server + deviceLanguage + "/" + OnlineLinks.news;
			nsl.localFiles = fromLocalFiles;
			nsl.deviceLanguage = deviceLanguage;
			nsl.context = getApplicationContext();
			nsl.execute();
			LoadAboutAsync abl = new LoadAboutAsync();
			abl.owner = this;
			abl.url = OnlineLinks.server + deviceLanguage + "/" + OnlineLinks.about;
			abl.localFiles = fromLocalFiles;
			abl.deviceLanguage = deviceLanguage;
			abl.context = getApplicationContext();
			abl.execute();
		}
	}

	/**
	 * Areas are matched case-insensitively. An empty list skips the insert but still counts its
	 * area as loaded.
	 */
	public void contactsLoadComplete(ContactsResultObject contacts) {
		if (CommonUtils.DEBUG)
			Log.e("MAIN", "CONTACTS RECEIVED, GOT " + contacts.contacts.size() + " ON " + contacts.area);
		if (contacts.area.equalsIgnoreCase("rail"))
			rail_contactsLoaded=true;
		if (contacts.area.equalsIgnoreCase("road"))
			road_contactsLoaded=true;	
		if (contacts.area.equalsIgnoreCase("boat"))
			boat_contactsLoaded=true;	
		if (contacts.area.equalsIgnoreCase("air"))
			air_contactsLoaded=true;
		
		if (contacts.contacts.size()>0)
			sqlController.insertContacts(contacts);
		else{
			if (CommonUtils.DEBUG)
				Log.e("MAIN", "CONTACTS FOR "+contacts.area+" SKIPED, NO UPDATES");
		}
		if (rail_contactsLoaded && road_contactsLoaded && boat_contactsLoaded && air_contactsLoaded ){
			contactsAreLoaded = true;
			checkLoadComplete(null, null, null, null, false, contactsAreLoaded);
		}
	}

	/**
	 * Single-source callbacks pass the current contacts flag, so none of them can finish the load
	 * before contacts are in.
	 */
	public void areasLoadComplete(AreasResultObject areas) {
		checkLoadComplete(areas, null, null, null, false, contactsAreLoaded);
	}

	public void contentLoadComplete(ContentResultObject content) {
		checkLoadComplete(null, content, null, null, false, contactsAreLoaded);
	}

	public void newsLoadComplete(NewsResultObject news) {
		checkLoadComplete(null, null, news, null, false, contactsAreLoaded);
	}

	public void aboutLoadComplete(AboutItem item) {
		checkLoadComplete(null, null, null, item, false, contactsAreLoaded);
	}

	/**
	 * Merges whichever non-null result arrived into the held fields. When all sources and both
	 * flags are present, it writes everything and opens the tab screen.
	 */
	public void checkLoadComplete(AreasResultObject areas, ContentResultObject content, NewsResultObject news,
			AboutItem about, boolean defsAreLoaded, boolean contactsLoaded) {
		if (areas != null) {
			_areasLoaded = areas;
			isAreasLoaded = true;
		}
		if (content != null) {
			_contentLoaded = content;
			isContentLoaded = true;
		}
		if (news != null) {
			_newsLoaded = news;
			isNewsLoaded = true;
		}
		if (about != null) {
			_aboutLoaded = about;
			isAboutLoaded = true;
		}
		if (defsAreLoaded)
			isDefsLoaded = true;
		if (isAreasLoaded && isContentLoaded && isNewsLoaded && _areasLoaded != null && _contentLoaded != null
				&& _newsLoaded != null && _aboutLoaded != null && isAboutLoaded && isDefsLoaded && contactsLoaded) {
			// The news section is stored with the areas only when it has items.
			if (_newsLoaded.news.size() > 0)
				_areasLoaded.sections.add(_newsLoaded.section);
			sqlController.insertContent(_contentLoaded.items);
			sqlController.insertNews(_newsLoaded.news);
			sqlController.insertAreasSimple(_areasLoaded.sections);
			sqlController.insertContentLanguage(deviceLanguage);
			sqlController.insertAbout(_aboutLoaded);
			// Stores the manifest time for deviceLanguage as the last update. It relies on updates
			// having been filled by an earlier checkComplete.
			sqlController.setLastUpdate(updates.get(deviceLanguage).toString());
			proceedFromDatabase();
		} else {
			// Only during an online load that lost its connection. noConnection runs before
			// resetDB, so it sees the database as it was before the reset. The database is reset
			// only when noConnection went on to the bundled files, which fill it again; stored data
			// that the tab screen shows stays.
			if (!isLoadingFromLocal && !CheckInternetConnection.isOnline(MainActivity.this.getApplicationContext())
					&& isLoading) {
				noConnection();
				isLoading = false;
				if (isLoadingFromLocal)
					sqlController.resetDB();
			}
		}
	}

	/**
	 * With data stored in the preferred language it opens the database; with other-language data
	 * or no data it loads bundled files. Exceptions are swallowed, so a failure leaves the splash
	 * screen as is.
	 */
	public void noConnection() {
		try {
			if (CommonUtils.DEBUG)
				Log.e("HOME - noConnection", "No internet connection detected");
			boolean hasData = sqlController.hasDataInDatabase();
			if (hasData) {
				if (!settings.getString("app-language", deviceLanguage)
						.equalsIgnoreCase(sqlController.getContentLanguage())) {
					proceedLoadFromLocalFiles();
				} else {
					proceedFromDatabase();
				}
			} else {
				proceedLoadFromLocalFiles();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the progress bar and hides the offline message and refresh button; a missing view is
	 * ignored.
	 */
	public void showLoading() {
		try {
			ImageView refresh = (ImageView) findViewById(R.id.refreshBtn);
			ProgressBar pbar = ((ProgressBar) findViewById(R.id.loadingAnim));
			TextView noConnection = ((TextView) findViewById(R.id.noConnection));

			pbar.setVisibility(View.VISIBLE);
			noConnection.setVisibility(View.GONE);
			refresh.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * Defers until definitions are loaded. It then publishes the language and this activity
	 * through CommonUtils statics and starts TabHolder with request code 0, which reload finishes.
	 */
	public void proceedFromDatabase() {
		if (!isDefsLoaded)
			waitingForProceedFromDatabase = true;
		else {
			CommonUtils.currentLanguage = deviceLanguage;
			CommonUtils.mainAct = this;
			if (general != null)
				general = null;
			general = new Intent(getApplicationContext(), TabHolder.class);
			startActivityForResult(general, 0);
			isLoadingFromLocal = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("ACT", "RELOADING>>>HOOME");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Publishes the definitions map, saves the entry for the preferred language (empty means
	 * English) and marks definitions loaded through checkLoadComplete. It then runs any deferred
	 * start of the tab screen.
	 */
	public void defsComplete(HashMap<String, DefinitionsItem> obj) {
		CommonUtils.applicationDefs = obj;
		String lang = settings.getString("app-language", deviceLanguage);
		if (lang.equalsIgnoreCase(""))
			lang = "en";
		this.sqlController.saveDefs(obj.get(lang));
		checkLoadComplete(null, null, null, null, true, contactsAreLoaded);
		if (waitingForProceedFromDatabase) {
			proceedFromDatabase();
		}
	}

}
