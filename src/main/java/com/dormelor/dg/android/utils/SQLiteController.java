/*
 * Keeps one shared SQLite database for the app behind a single controller object. Settings and UI
 * label texts are key/value rows in an "options" table. Downloaded data goes into tables for
 * sections, situation groups, situations ("areas"), contents, questions and complaints
 * ("content_items"), news and contacts. Each public method first opens the writable handle if the
 * shared field is null, so getSingletonObject is the only call needed before any other. Bulk
 * writers empty their tables before inserting, so each refresh replaces the data rather than
 * merging it. Option values are written with update, not insert, so a key only takes a value if
 * its row already exists.
 */
package com.dormelor.dg.android.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dormelor.dg.android.utils.common.CommonUtils;
import com.dormelor.dg.android.vo.AboutItem;
import com.dormelor.dg.android.vo.ComplainItem;
import com.dormelor.dg.android.vo.ContactItem;
import com.dormelor.dg.android.vo.ContentItem;
import com.dormelor.dg.android.vo.DefinitionsItem;
import com.dormelor.dg.android.vo.NewsItem;
import com.dormelor.dg.android.vo.QuestionItem;
import com.dormelor.dg.android.vo.SectionsItem;
import com.dormelor.dg.android.vo.SituationItem;
import com.dormelor.dg.android.vo.SubSectionItem;
import com.dormelor.dg.android.vo.online.ContactsResultObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds one helper and one writable handle for the whole process; every read and write below goes
 * through the same db field.
 */
public class SQLiteController {

	private final static String TAG = "SQLiteController";

	/**
	 * The single instance; it is built from the Context of the first getSingletonObject call, and
	 * later calls ignore their argument.
	 */
	private static SQLiteController ref;
	/**
	 * Provides the writable database and the schema, and resetDB calls its onCreate to rebuild the
	 * tables.
	 */
	private SQLiteDatabaseHelper dbhelper = null;
	/**
	 * Shared writable handle; each method reopens it through the helper when it is null.
	 */
	private SQLiteDatabase db = null;

	/**
	 * Creates the helper and opens the writable database at once. On a fresh instance both null
	 * checks pass.
	 */
	private SQLiteController(Context ctx) {
		if (dbhelper == null) {
			if (CommonUtils.DEBUG)
				Log.w(TAG, "Getting helper...");

			try {
				dbhelper = new SQLiteDatabaseHelper(ctx);
			} catch (Exception e) {
				// A failure while building the helper is only logged, and only when
				// CommonUtils.DEBUG is set.
				if (CommonUtils.DEBUG)
					Log.w(TAG, "EXception: " + e.getMessage());
			}

			if (db == null) {
				db = dbhelper.getWritableDatabase();
			}
		}
	}

	/**
	 * Creates the shared controller on the first call and returns the same object afterwards.
	 */
	public static SQLiteController getSingletonObject(Context ctx) {
		if (ref == null) {
			ref = new SQLiteController(ctx);
		}

		return ref;
	}

	/**
	 * Opens the handle only if it is not open yet, otherwise it just logs in debug mode; the other
	 * methods open lazily as well, so this call is optional.
	 */
	public void initDatabase() {
		if (CommonUtils.DEBUG)
			Log.w("SQLite", "Initiating database...");

		if (db == null) {
			db = dbhelper.getWritableDatabase();
		} else {
			if (CommonUtils.DEBUG)
				Log.w("SQlite", "Database is already initiated.");
		}
	}

	/**
	 * Closes through the helper, but the db field keeps its reference, so the null checks in later
	 * calls do not reopen the database.
	 */
	public void closeDB() {
		dbhelper.close();
	}

	/**
	 * Drops seven tables and has the helper recreate them, emptying stored content and options
	 * alike; the contacts table is not in this list, so its rows survive the reset.
	 */
	public void resetDB() {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		db.execSQL("DROP TABLE IF EXISTS sections");
		db.execSQL("DROP TABLE IF EXISTS areas");
		db.execSQL("DROP TABLE IF EXISTS contents");
		db.execSQL("DROP TABLE IF EXISTS content_items");
		db.execSQL("DROP TABLE IF EXISTS situationGroup_details");
		db.execSQL("DROP TABLE IF EXISTS news");
		db.execSQL("DROP TABLE IF EXISTS options");

		// The rebuild runs on the same open handle, after all drops have finished.
		dbhelper.onCreate(db);
	}

	/**
	 * Reads the initRun option and answers true only when its text is exactly "yes"; "no" or any
	 * other text gives false.
	 */
	public Boolean isFirstRun() {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}
		Boolean firstRun = false;

		Cursor mCursor;
		// Distinct query on a single key; the loop-free read below uses only the first row.
		mCursor = db.query(true, "options", new String[] {
				"keyName", "keyValue" },
				"keyName='initRun'", null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			if (mCursor.getString(mCursor.getColumnIndex("keyValue"))
					.equals("yes")) {
				firstRun = true;
			}

		}

		mCursor.close();

		return firstRun;

	}

	/**
	 * Stores the flag as the text "yes" or "no", the form isFirstRun compares against; a null
	 * argument fails when the if unboxes it.
	 */
	public void setFirstRun(Boolean newVal) {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}
		ContentValues vals = new ContentValues();
		if (newVal) {
			vals.put("keyValue", "yes");
		} else {
			vals.put("keyValue", "no");
		}

		db.update("options", vals, "keyName='initRun'", null);

		if (CommonUtils.DEBUG)
			Log.w(TAG, "Updated....");
	}

	/**
	 * Fetches the three about* option rows in one query and assigns each value by matching its
	 * keyName, so row order does not matter; a missing key leaves that field as the new AboutItem
	 * has it.
	 */
	public AboutItem getAbout() {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		AboutItem about = new AboutItem();

		Cursor mCursor;
		mCursor = db.query(
				true,
				"options",
				new String[] { "keyName", "keyValue" },
				"keyName='aboutTitle' OR "
						+ "keyName='aboutIcon' OR "
						+ "keyName='aboutContent'", null, null,
				null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			// Checks every row against all three names; each row matches at most one of them.
			while (!mCursor.isAfterLast()) {
				if (mCursor.getString(mCursor.getColumnIndex("keyName"))
						.equals("aboutTitle")) {
					about.title = mCursor.getString(mCursor
							.getColumnIndex("keyValue"));
				}
				if (mCursor.getString(mCursor.getColumnIndex("keyName"))
						.equals("aboutIcon")) {
					about.iconId = mCursor.getString(mCursor
							.getColumnIndex("keyValue"));
				}
				if (mCursor.getString(mCursor.getColumnIndex("keyName"))
						.equals("aboutContent")) {
					about.content = mCursor.getString(mCursor
							.getColumnIndex("keyValue"));
				}

				mCursor.moveToNext();
			}
		}

		mCursor.close();

		return about;
	}

	/**
	 * Writes the three about fields into their existing option rows with one update per key;
	 * getAbout reads them back.
	 */
	public void insertAbout(AboutItem about) {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		ContentValues vals = new ContentValues();
		vals.put("keyValue", about.title);

		db.update("options", vals, "keyName='aboutTitle'",
				null);

		// Each key gets its own ContentValues; the clear calls only empty the previous one.
		vals.clear();
		ContentValues vals1 = new ContentValues();
		vals1.put("keyValue", about.iconId);

		db.update("options", vals1, "keyName='aboutIcon'",
				null);

		vals1.clear();
		ContentValues vals2 = new ContentValues();
		vals2.put("keyValue", about.content);

		db.update("options", vals2, "keyName='aboutContent'",
				null);

		if (CommonUtils.DEBUG)
			Log.w(TAG, "About inserted...");
	}

	/**
	 * Copies 19 label texts from DefinitionsItem into the def-* option rows, one update per key in
	 * a fixed order.
	 */
	public void saveDefs(DefinitionsItem defs) {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}
		try {
			// If any step in this block throws, for example because defs is null, control jumps to
			// the catch block and the rows already updated are overwritten there.
			ContentValues vals = new ContentValues();
			vals.put("keyValue", defs.appName);
			// The key is assembled from two literals, giving def-AppName; getDefs matches these
			// names ignoring case.
			db.update("options", vals, "keyName"
					+ "='def-AppName'", null);
			
			vals.clear();
			ContentValues vals1 = new ContentValues();
			vals1.put("keyValue", defs.screenName);
			db.update("options", vals1, "keyName"
					+ "='def-ScreenName'", null);
			
			vals1.clear();
			ContentValues vals2 = new ContentValues();
			vals2.put("keyValue", defs.selLanguage);
			db.update("options", vals2, "keyName"
					+ "='def-SelectLanguage'", null);
			
			vals2.clear();
			ContentValues vals3 = new ContentValues();
			vals3.put("keyValue", defs.language);
			db.update("options", vals3, "keyName"
					+ "='def-Language'", null);
			
			vals3.clear();
			ContentValues vals4 = new ContentValues();
			vals4.put("keyValue", defs.updates);
			db.update("options", vals4, "keyName"
					+ "='def-AutoUpdates'", null);
			
			vals4.clear();
			ContentValues vals5 = new ContentValues();
			vals5.put("keyValue", defs.exitText);
			db.update("options", vals5, "keyName"
					+ "='def-Exit'", null);
			
			vals5.clear();
			ContentValues vals6 = new ContentValues();
			vals6.put("keyValue", defs.settings);
			db.update("options", vals6, "keyName"
					+ "='def-Settings'", null);
			
			vals6.clear();
			ContentValues vals7 = new ContentValues();
			vals7.put("keyValue", defs.contacts);
			db.update("options", vals7, "keyName"
					+ "='def-Contacts'", null);
			
			vals7.clear();
			ContentValues vals8 = new ContentValues();
			vals8.put("keyValue", defs.filter);
			db.update("options", vals8, "keyName"
					+ "='def-Filter'", null);
			
			vals8.clear();
			ContentValues vals9 = new ContentValues();
			vals9.put("keyValue", defs.more);
			db.update("options", vals9, "keyName"
					+ "='def-More'", null);
			
			vals9.clear();
			ContentValues vals10 = new ContentValues();
			vals10.put("keyValue", defs.legislation);
			db.update("options", vals10, "keyName"
					+ "='def-Legislation'", null);
			
			vals10.clear();
			ContentValues vals11 = new ContentValues();
			vals11.put("keyValue", defs.complain);
			db.update("options", vals11, "keyName"
					+ "='def-Complain'", null);
			
			vals11.clear();
			ContentValues vals12 = new ContentValues();
			vals12.put("keyValue", defs.phone);
			db.update("options", vals12, "keyName"
					+ "='def-Phone'", null);
			
			vals12.clear();
			ContentValues vals13 = new ContentValues();
			vals13.put("keyValue", defs.mail);
			db.update("options", vals13, "keyName"
					+ "='def-Mail'", null);
			
			vals13.clear();
			ContentValues vals14 = new ContentValues();
			vals14.put("keyValue", defs.address);
			db.update("options", vals14, "keyName"
					+ "='def-Address'", null);
			
			vals14.clear();
			ContentValues vals15 = new ContentValues();
			vals15.put("keyValue", defs.website);
			db.update("options", vals15, "keyName"
					+ "='def-Website'", null);
			
			vals15.clear();
			ContentValues vals16 = new ContentValues();
			vals16.put("keyValue", defs.accDisplayMore);
			db.update("options", vals16, "keyName"
					+ "='def-AccDisplayMore'", null);
			
			vals16.clear();
			ContentValues vals17 = new ContentValues();
			vals17.put("keyValue", defs.accExtLink);
			db.update("options", vals17, "keyName"
					+ "='def-AccExtLink'", null);
			
			vals17.clear();
			ContentValues vals18 = new ContentValues();
			vals18.put("keyValue", defs.accMainMenu);
			db.update("options", vals18, "keyName"
					+ "='def-AccMainMenu'", null);
		} catch (Exception e) {
			// Fallback: writes fixed English texts for the same 19 keys, so every def-* row holds
			// a value after the method even when defs could not be read.
			ContentValues vals = new ContentValues();
			vals.put("keyValue", "Passenger Rights");
			db.update("options", vals, "keyName"
					+ "='def-AppName'", null);
			
			vals.clear();
			ContentValues vals1 = new ContentValues();
			vals1.put("keyValue", "YPassenger Rights");
			db.update("options", vals1, "keyName"
					+ "='def-ScreenName'", null);
			
			vals1.clear();
			ContentValues vals2 = new ContentValues();
			vals2.put("keyValue", "Select your Language");
			db.update("options", vals2, "keyName"
					+ "='def-SelectLanguage'", null);
			
			vals2.clear();
			ContentValues vals3 = new ContentValues();
			vals3.put("keyValue", "Language");
			db.update("options", vals3, "keyName"
					+ "='def-Language'", null);
			
			vals3.clear();
			ContentValues vals4 = new ContentValues();
			vals4.put("keyValue", "Automatic Updates");
			db.update("options", vals4, "keyName"
					+ "='def-AutoUpdates'", null);
			
			vals4.clear();
			ContentValues vals5 = new ContentValues();
			vals5.put("keyValue", "Tap twice to exit");
			db.update("options", vals5, "keyName"
					+ "='def-Exit'", null);
			
			vals5.clear();
			ContentValues vals6 = new ContentValues();
			vals6.put("keyValue", "Settings");
			db.update("options", vals6, "keyName"
					+ "='def-Settings'", null);
			
			vals6.clear();
			ContentValues vals7 = new ContentValues();
			vals7.put("keyValue", "Contacts");
			db.update("options", vals7, "keyName"
					+ "='def-Contacts'", null);
			
			vals7.clear();
			ContentValues vals8 = new ContentValues();
			vals8.put("keyValue", "Search");
			db.update("options", vals8, "keyName"
					+ "='def-Filter'", null);
			
			vals8.clear();
			ContentValues vals9 = new ContentValues();
			vals9.put("keyValue", "More");
			db.update("options", vals9, "keyName"
					+ "='def-More'", null);
			
			vals9.clear();
			ContentValues vals10 = new ContentValues();
			vals10.put("keyValue", "Read the legislation:");
			db.update("options", vals10, "keyName"
					+ "='def-Legislation'", null);
			
			vals10.clear();
			ContentValues vals11 = new ContentValues();
			vals11.put("keyValue", "Complain here:");
			db.update("options", vals11, "keyName"
					+ "='def-Complain'", null);
			
			vals11.clear();
			ContentValues vals12 = new ContentValues();
			vals12.put("keyValue", "Phone number");
			db.update("options", vals12, "keyName"
					+ "='def-Phone'", null);
			
			vals12.clear();
			ContentValues vals13 = new ContentValues();
			vals13.put("keyValue", "Email");
			db.update("options", vals13, "keyName"
					+ "='def-Mail'", null);
			
			vals13.clear();
			ContentValues vals14 = new ContentValues();
			vals14.put("keyValue", "Address");
			db.update("options", vals14, "keyName"
					+ "='def-Address'", null);
			
			vals14.clear();
			ContentValues vals15 = new ContentValues();
			vals15.put("keyValue", "Web site");
			db.update("options", vals15, "keyName"
					+ "='def-Website'", null);
			
			vals15.clear();
			ContentValues vals16 = new ContentValues();
			vals16.put("keyValue", "Display more information");
			db.update("options", vals16, "keyName"
					+ "='def-AccDisplayMore'", null);
			
			vals16.clear();
			ContentValues vals17 = new ContentValues();
			vals17.put("keyValue", "External link");
			db.update("options", vals17, "keyName"
					+ "='def-AccExtLink'", null);
			
			vals17.clear();
			ContentValues vals18 = new ContentValues();
			vals18.put("keyValue", "Main menu");
			db.update("options", vals18, "keyName"
					+ "='def-AccMainMenu'", null);
		}

		if (CommonUtils.DEBUG)
			Log.w(TAG, "Definitions inserted...");
	}

	/**
	 * Reads every option whose key starts with def- and routes each value to its DefinitionsItem
	 * field by a case-insensitive name match. A def- key that no branch names is read and ignored,
	 * and a missing key leaves its field unset.
	 */
	public DefinitionsItem getDefs() {
		DefinitionsItem res = new DefinitionsItem();

		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		Cursor mCursor;
		// SQLite LIKE is case-insensitive for ASCII by default, so DEF-x rows are returned as
		// well, matching the equalsIgnoreCase tests below.
		mCursor = db.query(true, "options", new String[] {
				"keyName", "keyValue" }, "keyName"
				+ " LIKE 'def-%'", null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				if (mCursor.getString(mCursor.getColumnIndex("keyName"))
						.equalsIgnoreCase("def-AppName")) {
					res.appName = mCursor.getString(mCursor
							.getColumnIndex("keyValue"));
				}

				if (mCursor.getString(mCursor.getColumnIndex("keyName"))
						.equalsIgnoreCase("def-ScreenName")) {
					res.screenName = mCursor.getString(mCursor
							.getColumnIndex("keyValue"));
				}

				if (mCursor.getString(mCursor.getColumnIndex("keyName"))
						.equalsIgnoreCase("def-SelectLanguage")) {
					res.selLanguage = mCursor.getString(mCursor
							.getColumnIndex("keyValue"));
				}

				if (mCursor.getString(mCursor.getColumnIndex("keyName"))
						.equalsIgnoreCase("def-Language")) {
					res.language = mCursor.getString(mCursor
							.getColumnIndex("keyValue"));
				}

				if (mCursor.getString(mCursor.getColumnIndex("keyName"))
						.equalsIgnoreCase("def-AutoUpdates")) {
					res.updates = mCursor.getString(mCursor
							.getColumnIndex("keyValue"));
				}

				if (mCursor.getString(mCursor.getColumnIndex("keyName"))
						.equalsIgnoreCase("def-Exit")) {
					res.exitText = mCursor.getString(mCursor
							.getColumnIndex("keyValue"));
				}

				if (mCursor.getString(mCursor.getColumnIndex("keyName"))
						.equalsIgnoreCase("def-Settings")) {
					res.settings = mCursor.getString(mCursor
							.getColumnIndex("keyValue"));
				}

				if (mCursor.getString(mCursor.getColumnIndex("keyName"))
						.equalsIgnoreCase("def-Contacts")) {
					res.contacts = mCursor.getString(mCursor
							.getColumnIndex("keyValue"));
				}

				if (mCursor.getString(mCursor.getColumnIndex("keyName"))
						.equalsIgnoreCase("def-Filter")) {
					res.filter = mCursor.getString(mCursor
							.getColumnIndex("keyValue"));
				}
				
				if (mCursor.getString(mCursor.getColumnIndex("keyName"))
						.equalsIgnoreCase("def-More")) {
					res.more = mCursor.getString(mCursor
							.getColumnIndex("keyValue"));
				}

				if (mCursor.getString(mCursor.getColumnIndex("keyName"))
						.equalsIgnoreCase("def-Legislation")) {
					res.legislation = mCursor.getString(mCursor
							.getColumnIndex("keyValue"));
				}

				if (mCursor.getString(mCursor.getColumnIndex("keyName"))
						.equalsIgnoreCase("def-Complain")) {
					res.complain = mCursor.getString(mCursor
							.getColumnIndex("keyValue"));
				}

				if (mCursor.getString(mCursor.getColumnIndex("keyName"))
						.equalsIgnoreCase("def-Phone")) {
					res.phone = mCursor.getString(mCursor
							.getColumnIndex("keyValue"));
				}

				if (mCursor.getString(mCursor.getColumnIndex("keyName"))
						.equalsIgnoreCase("def-Mail")) {
					res.mail = mCursor.getString(mCursor
							.getColumnIndex("keyValue"));
				}

				if (mCursor.getString(mCursor.getColumnIndex("keyName"))
						.equalsIgnoreCase("def-Address")) {
					res.address = mCursor.getString(mCursor
							.getColumnIndex("keyValue"));
				}

				if (mCursor.getString(mCursor.getColumnIndex("keyName"))
						.equalsIgnoreCase("def-Website")) {
					res.website = mCursor.getString(mCursor
							.getColumnIndex("keyValue"));
				}

				if (mCursor.getString(mCursor.getColumnIndex("keyName"))
						.equalsIgnoreCase("def-AccDisplayMore")) {
					res.accDisplayMore = mCursor.getString(mCursor
							.getColumnIndex("keyValue"));
				}

				if (mCursor.getString(mCursor.getColumnIndex("keyName"))
						.equalsIgnoreCase("def-AccExtLink")) {
					res.accExtLink = mCursor.getString(mCursor
							.getColumnIndex("keyValue"));
				}

				if (mCursor.getString(mCursor.getColumnIndex("keyName"))
						.equalsIgnoreCase("def-AccMainMenu")) {
					res.accMainMenu = mCursor.getString(mCursor
							.getColumnIndex("keyValue"));
				}
				
				mCursor.moveToNext();
			}
		}

		mCursor.close();

		return res;
	}

	/**
	 * Treats content as present once the contentLanguage option holds any non-empty text; an empty
	 * value means nothing has been downloaded yet.
	 */
	public Boolean hasDataInDatabase() {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}
		Boolean hasData = true;

		Cursor mCursor;

		// insertContentLanguage writes the key read here, and getContentLanguage reads it as well.
		mCursor = db.query(true, "options", new String[] {
				"keyName", "keyValue" },
				"keyName='contentLanguage'", null, null, null,
				null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			if (mCursor.getString(mCursor.getColumnIndex("keyValue"))
					.equals("")) {
				hasData = false;
			} else {
				hasData = true;
			}

		}

		mCursor.close();

		return hasData;
	}

	/**
	 * Inserts a new contentLanguage (en, zh, de,...)
	 */
	public void insertContentLanguage(String lang) {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		ContentValues vals = new ContentValues();
		vals.put("keyValue", lang);

		// Sets the value that both hasDataInDatabase and getContentLanguage read.
		db.update("options", vals, "keyName='contentLanguage'",
				null);

		if (CommonUtils.DEBUG)
			Log.w(TAG, "Content language setup");
	}

	/**
	 * Stores the whole language list as one text value; getAvailableLanguages splits it on commas,
	 * so a list such as "en,de,fr" must use commas only as separators.
	 */
	public void insertAvailableLanguages(String langs) {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		ContentValues vals = new ContentValues();
		vals.put("keyValue", langs);

		db.update("options", vals, "keyName"
				+ "='availableLanguages'", null);
	}

	/**
	 * Returns the stored list split on ","; for example "en,de" gives {"en", "de"}. The array is
	 * null only if the query returns a null cursor.
	 */
	public String[] getAvailableLanguages() {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		String[] availableLanguages = null;

		Cursor mCursor;

		mCursor = db.query(true, "options",
				new String[] { "keyValue" }, "keyName"
						+ "='availableLanguages'", null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			availableLanguages = mCursor.getString(
					mCursor.getColumnIndex("keyValue")).split(",");
		}

		mCursor.close();

		return availableLanguages;
	}

	/**
	 * Writes a QuestionItem or ComplainItem as one content_items row and returns the new row id.
	 * Any other type writes nothing and returns -1; SQLiteDatabase.insert also returns -1 when the
	 * insert fails. The isComplain column tells the two kinds apart, 0 for questions and 1 for
	 * complaints.
	 */
	public long insertContentItem(Object item, String contentId) {
		long ret = -1L;
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		if (item.getClass().equals(QuestionItem.class)) {
			QuestionItem question = (QuestionItem) item;

			ContentValues vals = new ContentValues();

			vals.put("contentId", contentId);
			vals.put("title", question.title);

			vals.put("content", question.content);

			vals.put("url", question.url);

			// A null isUrlLegis is stored as 0, the same as false; getQuestions reads any non-zero
			// value back as true.
			if (question.isUrlLegis == null) {
				vals.put("urlIsLegis", 0);
			} else {
				vals.put("urlIsLegis", question.isUrlLegis == true ? 1 : 0);
			}

			// The question's own complaint is inserted first, through a recursive call, so its row
			// id can go into this column; 0 means the question has none. That row gets contentId
			// "", so getComplainGeneral, which filters by a content id, does not return it, while
			// getComplainById reaches it through this stored id.
			if (question.complain != null) {
				vals.put("complain",
						insertContentItem(question.complain, ""));
			} else {
				vals.put("complain", 0);
			}

			vals.put("isComplain", 0);

			// The returned id is what insertContent stores in contents.complain when item is that
			// content's complaint.
			ret = db.insert("content_items", null, vals);

		} else if (item.getClass().equals(ComplainItem.class)) {
			ComplainItem complain = (ComplainItem) item;

			ContentValues vals = new ContentValues();

			vals.put("contentId", contentId);
			vals.put("title", complain.title);
			vals.put("content", complain.content);
			vals.put("url", complain.url);
			vals.put("urlIsLegis", 0);
			vals.put("complain", 0);
			vals.put("isComplain", 1);

			ret = db.insert("content_items", null, vals);
		}

		return ret;
	}

	/**
	 * Appends one sections row per item followed by its situation groups; it does not clear any
	 * table, so insertAreasSimple empties them before calling it.
	 */
	public void insertSections(ArrayList<SectionsItem> items) {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		for (SectionsItem item : items) {
			ContentValues vals = new ContentValues();
			vals.put("internalId", item.internalId);
			vals.put("mainTitle", item.mainTitle);
			vals.put("subTitle", item.subTitle);
			vals.put("iconId", item.iconId);

			db.insert("sections", null, vals);

			// Insert subsections
			insertSubSections(item.subSections, item.internalId);
		}
	}

	/**
	 * @param internalId
	 *            Relates to the id in sections table
	 */
	public void insertSubSections(ArrayList<SubSectionItem> sections,
			String internalId) {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		// A null list inserts nothing. The fields are swapped on purpose: the item's title goes
		// into situationGroup and its desc into title, the mapping getSubSections reverses when
		// reading.
		if (sections != null) {
			for (SubSectionItem item : sections) {
				ContentValues vals = new ContentValues();
				vals.put("situationGroup", item.title);
				vals.put("sectionId", internalId);
				vals.put("title", item.desc);

				db.insert("situationGroup_details", null, vals);
			}
		}
	}

	/**
	 * Deletes every row and also the table's sqlite_sequence entry, so AUTOINCREMENT ids start
	 * again at 1 on the next insert into the emptied table.
	 */
	public void cleanTable(String table) {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}
		// The table name is placed directly into the SQL text, so callers pass the fixed table
		// names used in this class.
		db.execSQL("DELETE FROM " + table);

		db.execSQL("DELETE FROM sqlite_sequence WHERE name='" + table + "'");
	}

	/**
	 * Replaces the whole section tree. It clears areas, sections and situationGroup_details,
	 * writes sections and groups through insertSections, then walks the same list again and writes
	 * each SituationItem into areas. Each situation is tagged with its section's internalId and
	 * its group's title. Null group lists and null situation lists are skipped.
	 */
	public void insertAreasSimple(ArrayList<SectionsItem> sections) {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		// Clean area tables
		cleanTable("areas");
		cleanTable("sections");
		cleanTable("situationGroup_details");

		// Insert sections
		insertSections(sections);

		// Second pass over the same input; the (sectionId, situationGroup) pair written here is
		// the key getSituations and getAreas query by.
		for (int k = 0; k < sections.size(); k++) {
			String currentSectionId = sections.get(k).internalId;
			ArrayList<SubSectionItem> subSections = sections.get(k).subSections;

			if (subSections == null)
				continue;

			for (int l = 0; l < subSections.size(); l++) {
				String currentSituationGroup = subSections.get(l).title;
				ArrayList<SituationItem> items = subSections.get(l).situations;
				if (items == null)
					continue;

				for (SituationItem item : items) {
					ContentValues vals = new ContentValues();

					vals.put("title", item.title);
					vals.put("iconId", item.iconId);
					vals.put("url", item.url);
					vals.put("legislationUrl", item.legislationUrl);
					vals.put("summary", item.summary);
					vals.put("nationalLaws", item.nationalLaws);
					vals.put("contentId", item.contentId);
					vals.put("sectionId", currentSectionId);
					vals.put("situationGroup",
							currentSituationGroup);

					// For a section "s1" with group "g" holding three situations, this runs three
					// times and each row carries sectionId "s1" and situationGroup "g".
					db.insert("areas", null, vals);
				}
			}
		}
	}

	/**
	 * Replaces all content. contents and content_items are cleared together because questions and
	 * complaints belong to the content rows being replaced. For each ContentItem the general
	 * complaint is stored first so its row id can go into contents.complain, then each question is
	 * stored, linked by contentId.
	 */
	public void insertContent(ArrayList<ContentItem> items) {
		cleanTable("contents");
		// Remove all content_items
		cleanTable("content_items");

		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		// Start reading from input now...
		for (ContentItem item : items) {
			ContentValues vals = new ContentValues();

			vals.put("contentId", item.contentId);
			vals.put("travelBy", item.travelBy);
			vals.put("dateUpdated", item.dateUpdated);
			vals.put("problem", item.problem);
			// Complain
			vals.put("complain",
					insertContentItem(item.complain, item.contentId));

			// The row is inserted only after its complaint; vals already holds that complaint's
			// id.
			db.insert("contents", null, vals);

			// Now we insert the questions
			ArrayList<QuestionItem> questions = item.questions;

			// Questions are inserted in list order, and each nested complaint gets its own row
			// before the question row.
			for (int k = 0; k < questions.size(); k++) {
				QuestionItem qt = questions.get(k);

				insertContentItem(qt, item.contentId);
			}
		}
	}

	/**
	 * Replaces every news row with the given list, written in list order.
	 */
	public void insertNews(ArrayList<NewsItem> news) {
		cleanTable("news");

		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		for (NewsItem item : news) {
			ContentValues vals = new ContentValues();

			vals.put("pubDate", item.pubDate);
			vals.put("content", item.content);
			vals.put("title", item.title);

			db.insert("news", null, vals);
		}

	}

	/**
	 * Stores the time text unchanged in the lastUpdate option; getLastUpdateTime returns it as
	 * given.
	 */
	public void setLastUpdate(String time) {
		ContentValues vals = new ContentValues();

		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		vals.put("keyValue", time);

		db.update("options", vals, "keyName='lastUpdate'",
				null);

		if (CommonUtils.DEBUG)
			Log.w(TAG, "Time set.");
	}

	/**
	 * Returns the stored lastUpdate text; the "-1" start value is kept only when the query returns
	 * a null cursor.
	 */
	public String getLastUpdateTime() {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		String time = "-1";

		Cursor mCursor;

		mCursor = db.query(true, "options", new String[] {
				"keyName", "keyValue" },
				"keyName='lastUpdate'", null, null, null, null,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			time = mCursor.getString(mCursor
					.getColumnIndex("keyValue"));
		}

		mCursor.close();

		return time;
	}

	/**
	 * Loads every group of one section and, for each group, its situations through getSituations,
	 * so n groups cost 1 + n queries. Columns map back as situationGroup to title and title to
	 * desc, mirroring insertSubSections.
	 */
	public ArrayList<SubSectionItem> getSubSections(String internalId) {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		ArrayList<SubSectionItem> items = new ArrayList<SubSectionItem>();

		Cursor mCursor;
		mCursor = db.query(false, "situationGroup_details", new String[] {
				"situationGroup", "title" },
				"sectionId=?", new String[] { String.valueOf(internalId) },
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {

				SubSectionItem item = new SubSectionItem();
				item.title = mCursor.getString(mCursor
						.getColumnIndex("situationGroup"));
				item.desc = mCursor.getString(mCursor
						.getColumnIndex("title"));
				// Looks situations up by this section id and the group name just read.
				item.situations = getSituations(internalId, item.title);
				items.add(item);

				// Go to next row in cursor
				mCursor.moveToNext();
			}
		}

		mCursor.close();

		return items;
	}

	/**
	 * Returns the areas rows for one (sectionId, situationGroup) pair; situationGroup is selected
	 * but not copied into the item.
	 */
	public ArrayList<SituationItem> getSituations(String sectionId,
			String situationGroup) {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		ArrayList<SituationItem> ret = new ArrayList<SituationItem>();

		Cursor mCursor;
		mCursor = db.query(false, "areas", new String[] {
				"title", "iconId", "url",
				"legislationUrl", "summary",
				"nationalLaws", "contentId",
				"sectionId", "situationGroup" },
				"sectionId=? AND situationGroup=?",
				new String[] { String.valueOf(sectionId),
						String.valueOf(situationGroup) }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				SituationItem item = new SituationItem();
				item.title = mCursor.getString(mCursor
						.getColumnIndex("title"));
				item.iconId = mCursor.getString(mCursor
						.getColumnIndex("iconId"));
				item.url = mCursor.getString(mCursor
						.getColumnIndex("url"));
				item.legislationUrl = mCursor.getString(mCursor
						.getColumnIndex("legislationUrl"));
				item.summary = mCursor.getString(mCursor
						.getColumnIndex("summary"));
				item.nationalLaws = mCursor.getString(mCursor
						.getColumnIndex("nationalLaws"));
				item.contentId = mCursor.getString(mCursor
						.getColumnIndex("contentId"));
				item.sectionId = mCursor.getString(mCursor
						.getColumnIndex("sectionId"));

				// Add item
				ret.add(item);

				mCursor.moveToNext();
			}
		}

		mCursor.close();

		return ret;

	}

	/**
	 * Looks up a group's description, stored in the title column, by group name and section id.
	 * With no matching row the read from the empty cursor throws CursorIndexOutOfBoundsException,
	 * the empty catch swallows it, and "" is returned.
	 */
	public String getTitleForSubSection(String section, String sectionId) {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		String title = "";
		Cursor mCursor;
		mCursor = db.query(true, "situationGroup_details",
				new String[] { "title" },
				"situationGroup=? AND sectionId=?",
				new String[] { String.valueOf(section),
						String.valueOf(sectionId) }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();

			try {
				title = mCursor.getString(mCursor
						.getColumnIndex("title"));
			} catch (Exception e) {
			}
		}

		mCursor.close();

		return title;
	}

	/**
	 * Gives the same result as getSubSections, with the situations of each group filled in.
	 */
	public ArrayList<SubSectionItem> getAllSubSections(String internalId) {
		return getSubSections(internalId);
	}

	/**
	 * Groups one section's situations by group title. It first creates an empty list for each
	 * group of the section, then reads all areas rows of that section and appends each row to the
	 * list whose key equals its situationGroup. Example: groups "A" and "B", with three rows in A,
	 * give {A: three items, B: empty list}. Rows whose group is not among the section's groups are
	 * left out.
	 */
	public HashMap<String, ArrayList<SituationItem>> getAreas(String travel_by) {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		HashMap<String, ArrayList<SituationItem>> dicto = new HashMap<String, ArrayList<SituationItem>>();

		// Get subsections
		ArrayList<SubSectionItem> subSections = getSubSections(travel_by);
		// Keys!!
		for (int k = 0; k < subSections.size(); k++) {
			// Pre-creating the keys makes groups without situations appear with an empty list
			// instead of being absent.
			dicto.put(subSections.get(k).title, new ArrayList<SituationItem>());
		}

		Cursor mCursor;
		// This query is distinct, unlike the one in getSituations, so fully identical rows come
		// back once.
		mCursor = db.query(true, "areas", new String[] {
				"title", "iconId", "url",
				"legislationUrl", "summary",
				"nationalLaws", "contentId",
				"sectionId", "situationGroup" },
				"sectionId=?", new String[] { String.valueOf(travel_by) },
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				SituationItem item = new SituationItem();
				item.title = mCursor.getString(mCursor
						.getColumnIndex("title"));
				item.iconId = mCursor.getString(mCursor
						.getColumnIndex("iconId"));
				item.url = mCursor.getString(mCursor
						.getColumnIndex("url"));
				item.legislationUrl = mCursor.getString(mCursor
						.getColumnIndex("legislationUrl"));
				item.summary = mCursor.getString(mCursor
						.getColumnIndex("summary"));
				item.nationalLaws = mCursor.getString(mCursor
						.getColumnIndex("nationalLaws"));
				item.contentId = mCursor.getString(mCursor
						.getColumnIndex("contentId"));
				item.sectionId = mCursor.getString(mCursor
						.getColumnIndex("sectionId"));

				String situationGroup = mCursor.getString(mCursor
						.getColumnIndex("situationGroup"));

				// If two groups share a title they map to one key, and the item is added to that
				// list once per match.
				for (int l = 0; l < subSections.size(); l++) {
					// If the situation group belongs to the subsection
					if (situationGroup.equals(subSections.get(l).title)) {

						ArrayList<SituationItem> sits = dicto
								.get(subSections.get(l).title);
						sits.add(item);
						dicto.put(subSections.get(l).title, sits);
					}
				}

				mCursor.moveToNext();
			}
		}

		mCursor.close();

		return dicto;
	}

	/**
	 * Returns null for id 0, which insertContentItem stores when a question has no complaint of
	 * its own; otherwise builds the item from the complaint row with that id.
	 */
	public ComplainItem getComplainById(int idComplain) {
		ComplainItem item = null;

		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		if (idComplain != 0) {
			Cursor mCursor;
			mCursor = db.query(true, "content_items", new String[] {
					"title", "content",
					"url" }, "isComplain"
					+ "='1' AND id='" + idComplain
					+ "'", null, null, null, null, null);
			if (mCursor != null) {
				mCursor.moveToFirst();

				item = new ComplainItem();
				item.title = mCursor.getString(mCursor
						.getColumnIndex("title"));
				item.content = mCursor.getString(mCursor
						.getColumnIndex("content"));
				item.url = mCursor.getString(mCursor
						.getColumnIndex("url"));
			}
			mCursor.close();

			if (CommonUtils.DEBUG)
				Log.w(TAG, "Returning complain...");
		}

		return item;
	}

	/**
	 * Returns the complaint row stored with this content id, the general complaint insertContent
	 * writes before the questions. With no matching row the first read throws inside the try, so
	 * the method returns the ComplainItem created just before, with its fields unset, not null.
	 */
	public ComplainItem getComplainGeneral(String contentId) {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		ComplainItem item = null;

		Cursor mCursor;
		mCursor = db.query(true, "content_items", new String[] {
				"title", "content",
				"url" }, "isComplain='1' AND contentId=?",
				new String[] { String.valueOf(contentId) }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();

			try {
				item = new ComplainItem();
				item.title = mCursor.getString(mCursor
						.getColumnIndex("title"));
				item.content = mCursor.getString(mCursor
						.getColumnIndex("content"));
				item.url = mCursor.getString(mCursor
						.getColumnIndex("url"));
			} catch (Exception e) {
			}
		}

		mCursor.close();

		return item;
	}

	/**
	 * Reads every question row of a content id. Each question gets its own complaint through the
	 * id in its complain column; when that id is 0, getComplainById returns null and the content's
	 * general complaint is used instead.
	 */
	public ArrayList<QuestionItem> getQuestions(String contentId) {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		ArrayList<QuestionItem> items = new ArrayList<QuestionItem>();

		Cursor mCursor;
		mCursor = db.query(false, "content_items", new String[] {
				"title", "content",
				"url", "urlIsLegis",
				"complain" }, "contentId=? AND isComplain='0'",
				new String[] { String.valueOf(contentId) }, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				QuestionItem question = new QuestionItem();
				question.title = mCursor.getString(mCursor
						.getColumnIndex("title"));
				question.content = mCursor.getString(mCursor
						.getColumnIndex("content"));
				question.url = mCursor.getString(mCursor
						.getColumnIndex("url"));
				// Any non-zero value reads as true, matching the 1/0 written by insertContentItem.
				question.isUrlLegis = mCursor.getInt(mCursor
						.getColumnIndex("urlIsLegis")) != 0;

				question.complain = getComplainById(mCursor.getInt(mCursor
						.getColumnIndex("complain")));
				if (question.complain == null) {
					question.complain = getComplainGeneral(contentId);
				}

				items.add(question);

				mCursor.moveToNext();
			}
		}

		mCursor.close();

		return items;
	}

	/**
	 * Returns the contentLanguage option text; the "en" start value is kept only when the query
	 * returns a null cursor.
	 */
	public String getContentLanguage() {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		String lang = "en";

		Cursor mCursor;

		mCursor = db
				.query(true, "options",
						new String[] { "keyValue" },
						"keyName='contentLanguage'", null, null,
						null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();

			lang = mCursor.getString(mCursor
					.getColumnIndex("keyValue"));
		}

		mCursor.close();

		return lang;
	}

	/**
	 * Assembles a full ContentItem from the contents row, the general complaint and the questions
	 * with their complaints. For an unknown id moveToFirst leaves the cursor before the first row,
	 * the first getString throws CursorIndexOutOfBoundsException and the method returns null.
	 */
	public ContentItem getContent(String contentId) {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		ContentItem item = new ContentItem();

		Cursor mCursor;
		mCursor = db.query(true, "contents", new String[] {
				"contentId", "travelBy",
				"dateUpdated", "problem",
				"complain" }, "contentId=?",
				new String[] { String.valueOf(contentId) }, null, null, null, null);
		if (mCursor != null) {
			try {
				mCursor.moveToFirst();
				item.contentId = mCursor.getString(mCursor
						.getColumnIndex("contentId"));
				item.travelBy = mCursor.getString(mCursor
						.getColumnIndex("travelBy"));
				item.dateUpdated = mCursor.getString(mCursor
						.getColumnIndex("dateUpdated"));
				item.problem = mCursor.getString(mCursor
						.getColumnIndex("problem"));
				// The complaint is found again by content id; the complain column selected above
				// is not read.
				item.complain = getComplainGeneral(contentId);
				item.questions = getQuestions(contentId);
			} catch (CursorIndexOutOfBoundsException e) {
				// No content stored for this id
				item = null;
			}
		}

		mCursor.close();

		return item;
	}

	/**
	 * Returns every news row with content, date and title; the query requests no ordering.
	 */
	public ArrayList<NewsItem> getNews() {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		ArrayList<NewsItem> news = new ArrayList<NewsItem>();

		Cursor mCursor;
		mCursor = db.query(false, "news", new String[] {
				"content", "pubDate", "title" },
				null, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				NewsItem item = new NewsItem();

				item.content = mCursor.getString(mCursor
						.getColumnIndex("content"));
				item.pubDate = mCursor.getString(mCursor
						.getColumnIndex("pubDate"));
				item.title = mCursor.getString(mCursor
						.getColumnIndex("title"));

				news.add(item);

				mCursor.moveToNext();
			}
		}

		mCursor.close();

		return news;
	}

	/**
	 * Returns all sections without their groups; any exception while reading is swallowed and the
	 * rows read so far are returned.
	 */
	public ArrayList<SectionsItem> getSections() {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		ArrayList<SectionsItem> sections = new ArrayList<SectionsItem>();

		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		Cursor mCursor;
		mCursor = db.query(false, "sections", new String[] {
				"internalId", "mainTitle",
				"subTitle", "iconId" }, null, null,
				null, null, null, null);
		if (mCursor != null) {
			try {
				mCursor.moveToFirst();
				while (!mCursor.isAfterLast()) {
					SectionsItem item = new SectionsItem();

					item.internalId = mCursor.getString(mCursor
							.getColumnIndex("internalId"));
					item.mainTitle = mCursor.getString(mCursor
							.getColumnIndex("mainTitle"));
					item.subTitle = mCursor.getString(mCursor
							.getColumnIndex("subTitle"));
					item.iconId = mCursor.getString(mCursor
							.getColumnIndex("iconId"));

					sections.add(item);

					mCursor.moveToNext();
				}

			} catch (Exception e) {
			}
		}

		mCursor.close();

		return sections;
	}

	/**
	 * Fills a new SectionsItem from the first sections row with this internalId.
	 */
	public SectionsItem getSectionByInternalId(String area) {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		SectionsItem item = new SectionsItem();

		Cursor mCursor;
		mCursor = db.query(true, "sections", new String[] {
				"internalId", "mainTitle",
				"subTitle", "iconId" }, "internalId=?",
				new String[] { String.valueOf(area) }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();

			item.internalId = mCursor.getString(mCursor
					.getColumnIndex("internalId"));
			item.mainTitle = mCursor.getString(mCursor
					.getColumnIndex("mainTitle"));
			item.subTitle = mCursor.getString(mCursor
					.getColumnIndex("subTitle"));
			item.iconId = mCursor.getString(mCursor
					.getColumnIndex("iconId"));
		}

		mCursor.close();

		return item;
	}

	/**
	 * Gets contacts from the area selected. Uppercases the section temporally
	 */
	public ContactsResultObject getContacts(String section) {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		ContactsResultObject res = new ContactsResultObject();

		Cursor mCursor;
		// The ORDER BY is appended to the selection text, so it ends the generated WHERE clause
		// and rows come sorted by company. Matching uses the upper-cased section, while res.area
		// keeps the spelling the caller passed.
		mCursor = db.query(
				true,
				"contacts",
				new String[] { "countryCode",
						"countryName", "company",
						"address", "tel",
						"email", "url" },
				"section=? ORDER BY company ASC",
				new String[] { section.toUpperCase() }, null, null, null, null);
		if (mCursor != null) {
			// Created once the cursor exists, so an area with no contacts yields an empty list
			// rather than null.
			res.contacts = new ArrayList<ContactItem>();

			try {
				mCursor.moveToFirst();
				while (!mCursor.isAfterLast()) {
					ContactItem item = new ContactItem();

					item.country = mCursor.getString(mCursor
							.getColumnIndex("countryCode"));
					item.countryFull = mCursor.getString(mCursor
							.getColumnIndex("countryName"));
					item.company = mCursor.getString(mCursor
							.getColumnIndex("company"));
					item.address = mCursor.getString(mCursor
							.getColumnIndex("address"));
					item.tel = mCursor.getString(mCursor
							.getColumnIndex("tel"));
					item.email = mCursor.getString(mCursor
							.getColumnIndex("email"));
					item.url = mCursor.getString(mCursor
							.getColumnIndex("url"));

					res.contacts.add(item);

					mCursor.moveToNext();
				}

			} catch (Exception e) {
				// Unlike the other log calls in this class, this one is not gated by
				// CommonUtils.DEBUG.
				Log.e("SQL", e.toString());
			}
		}

		mCursor.close();

		res.area = section;

		return res;
	}

	/**
	 * Deletes only the rows of one section, matched exactly with no upper-casing, yet removes the
	 * sequence entry of the whole contacts table; SQLite then numbers new rows from the largest id
	 * still present.
	 */
	public void cleanTableContacts(String section) {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		db.execSQL("DELETE FROM contacts WHERE section=?",
				new Object[] { String.valueOf(section) });

		db.execSQL("DELETE FROM sqlite_sequence WHERE name='contacts'");
	}

	/**
	 * Stores the per-section timestamp under option key lastUpdate plus the upper-cased section,
	 * for example section "abc" updates "lastUpdateABC"; that row must already exist.
	 */
	public void insertLastUpdateContacts(String section, String updateTime) {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		ContentValues vals = new ContentValues();
		vals.put("keyValue", updateTime);

		db.update("options", vals, "keyName=?",
				new String[] { "lastUpdate" + section.toUpperCase() });

		if (CommonUtils.DEBUG)
			Log.w(TAG, "lastUpdate" + section.toUpperCase() + " Updated....");
	}

	/**
	 * Builds the key without upper-casing, so it finds what insertLastUpdateContacts wrote only
	 * when section is already upper case; "abc" looks for "lastUpdateabc".
	 */
	public String getLastUpdateContacts(String section) {
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		String last = null;

		Cursor mCursor;
		mCursor = db.query(true, "options",
				new String[] { "keyValue" },
				"keyName=?", new String[] { "lastUpdate" + section },
				null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();

			last = mCursor.getString(mCursor
					.getColumnIndex("keyValue"));
		}

		mCursor.close();

		return last;
	}

	/**
	 * Replaces one section's contacts: it deletes that section's rows, inserts every contact
	 * tagged with contacts.area, then records contacts.lastUpdate for the section.
	 */
	public void insertContacts(ContactsResultObject contacts) {
		// Removes all contacts from one section
		// item.area should be in uppercase
		cleanTableContacts(contacts.area);

		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}

		for (ContactItem item : contacts.contacts) {
			ContentValues vals = new ContentValues();

			vals.put("countryCode", item.country);
			vals.put("countryName", item.countryFull);
			vals.put("company", item.company);
			vals.put("address", item.address);
			vals.put("tel", item.tel);
			vals.put("email", item.email);
			vals.put("url", item.url);
			// area is stored exactly as given, while getContacts searches with the upper-cased
			// name, so rows are found again only if area is upper case.
			vals.put("section", contacts.area);

			db.insert("contacts", null, vals);
		}

		// Runs after all inserts, so the timestamp is written only once the whole list has been
		// stored.
		insertLastUpdateContacts(contacts.area, contacts.lastUpdate);
	}
}
