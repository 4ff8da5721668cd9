/*
 * Creates, seeds and rebuilds the app's local SQLite file through SQLiteOpenHelper. Android calls
 * onCreate when the file has no schema yet and onUpgrade when the stored version is below
 * DATABASE_VERSION. onCreate builds eight tables for sections, areas, contents, content items,
 * situation groups, news, options and contacts, then fills options with 32 key/value rows of
 * settings and default English strings. onUpgrade drops all eight tables and reruns onCreate, so
 * an upgrade discards every stored row and restores the seeded options.
 */
package com.dormelor.dg.android.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dormelor.dg.android.utils.common.CommonUtils;

/**
 * This class helps open, create, and upgrade the database file.
 * Inserts basic values. 
 */
public class SQLiteDatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "SQLiteDatabaseHelper";
	/**
	 * File name under the app's database directory; changing it makes the helper create a fresh,
	 * empty file.
	 */
	private static final String DATABASE_NAME = "yourrights.sqlite";
	/**
	 * Raising this number makes an existing install go through onUpgrade, which wipes and reseeds
	 * every table; for example, a device at 14 opening with 15 loses its news, contacts and
	 * changed options.
	 */
	private static final int DATABASE_VERSION = 15;
	private SQLiteDatabase db;
	
	/**
	 * Passing a null cursor factory uses the default cursors; the database is opened lazily when a
	 * readable or writable database is first requested.
	 */
	public SQLiteDatabaseHelper(Context context) { 
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (CommonUtils.DEBUG) {
			Log.w(TAG, "DPCreated...");
		}
		
		// Keeps a reference to the database handed in by the helper; nothing in this class reads
		// it afterwards.
		this.db = db;
		
		//Create table Sections
		String DICTIONARY_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS sections "+
										"(id INTEGER PRIMARY KEY AUTOINCREMENT, "+
										"internalId TEXT, "+
										"mainTitle TEXT, "+
										"subTitle TEXT, "+
										"iconId TEXT);";
		// IF NOT EXISTS keeps this from failing if the table is already present, which matters
		// because onUpgrade calls onCreate again.
		db.execSQL(DICTIONARY_TABLE_CREATE);
		
		if (CommonUtils.DEBUG) {
			Log.d(TAG, "Table sections created...");
		}

		//Create table Areas
		DICTIONARY_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS areas "+
									"(id INTEGER PRIMARY KEY AUTOINCREMENT, "+
									"title TEXT, "+
									"iconId TEXT, "+
									"url TEXT, "+
									"legislationUrl TEXT, " +
									"summary TEXT, " +
									"nationalLaws TEXT, " +
									"contentId TEXT, " +
									"sectionId TEXT, " +
									"situationGroup TEXT);";
		// sectionId, contentId and situationGroup are plain TEXT with no foreign keys, so links to
		// sections and contents hold only by matching text values.
		db.execSQL(DICTIONARY_TABLE_CREATE);
		
		if (CommonUtils.DEBUG) {
			Log.d(TAG, "Table areas created...");
		}

		//Create table Contents
		DICTIONARY_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS contents "+
									"(id INTEGER PRIMARY KEY AUTOINCREMENT, "+
									"contentId TEXT, "+
									"travelBy TEXT, "+
									"dateUpdated TEXT, "+
									"problem TEXT, " +
									"complain INTEGER);";
		// Rows here share contentId with content_items; the schema does not enforce that pairing.
		db.execSQL(DICTIONARY_TABLE_CREATE);
		
		if (CommonUtils.DEBUG) {
			Log.d(TAG, "Table contents created...");
		}
		
		//Create table ContentItems
		DICTIONARY_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS content_items "+
									"(id INTEGER PRIMARY KEY AUTOINCREMENT, "+
									"contentId TEXT, "+
									"title TEXT, "+
									"content TEXT, "+
									"url TEXT, "+
									"urlIsLegis INTEGER, " +
									"complain INTEGER, " +
									"isComplain INTEGER);";
		// urlIsLegis, complain and isComplain are INTEGER columns, as SQLite has no boolean type.
		db.execSQL(DICTIONARY_TABLE_CREATE);
		
		if (CommonUtils.DEBUG) {
			Log.d(TAG, "Table content_items created...");
		}
		
		//Create table situationGroup_details
		DICTIONARY_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS situationGroup_details "+
									"(id INTEGER PRIMARY KEY AUTOINCREMENT, "+
									"situationGroup TEXT, "+
									"sectionId TEXT, "+
									"title TEXT);";
		db.execSQL(DICTIONARY_TABLE_CREATE);
		
		if (CommonUtils.DEBUG) {
			Log.d(TAG, "Table situationGroup_details created...");
		}
		
		//Create table news
		DICTIONARY_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS news "+
									"(id INTEGER PRIMARY KEY AUTOINCREMENT, "+
									"title TEXT, "+
									"content TEXT, "+
									"pubDate TEXT);";
		db.execSQL(DICTIONARY_TABLE_CREATE);
		
		if (CommonUtils.DEBUG) {
			Log.d(TAG, "Table news created...");
		}
		
		//Create table options
		DICTIONARY_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS options "+
									"(id INTEGER PRIMARY KEY AUTOINCREMENT, "+
									"keyName TEXT, "+
									"keyValue TEXT);";
		// options is a key/value store; nothing in the schema makes keyName unique, so each key is
		// inserted once below and a second insert would add a duplicate row.
		db.execSQL(DICTIONARY_TABLE_CREATE);
		
		if (CommonUtils.DEBUG) {
			Log.d(TAG, "Table options created...");
		}
		
		//Create table contacts
		DICTIONARY_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS contacts "+
									"(id INTEGER PRIMARY KEY AUTOINCREMENT, "+
									"countryCode TEXT, "+
									"countryName TEXT, "+
									"company TEXT, "+
									"address TEXT, "+
									"tel TEXT, "+
									"email TEXT, "+
									"url TEXT, "+
									"section TEXT);";
		db.execSQL(DICTIONARY_TABLE_CREATE);
		
		if (CommonUtils.DEBUG) {
			Log.d(TAG, "Table contacts created...");
		}
		
		//Insert default values -> lastUpdate
		ContentValues initialValues = new ContentValues();
		initialValues.put("keyName", "lastUpdate");
		initialValues.put("keyValue", "1327397636");
		// db.insert reports a failure through a return value of -1 rather than an exception, and
		// that value is not checked here.
		db.insert("options", null, initialValues);
		
		//Insert default values -> autoUpdate
		ContentValues initialValues1 = new ContentValues();
		initialValues1.put("keyName", "autoUpdate");
		initialValues1.put("keyValue", "yes");
		db.insert("options", null, initialValues1);
		
		//Insert default values -> aboutTitle
		ContentValues initialValues2 = new ContentValues();
		initialValues2.put("keyName", "aboutTitle");
		initialValues2.put("keyValue", "About");
		db.insert("options", null, initialValues2);
		
		//Insert default values -> aboutIcon
		ContentValues initialValues3 = new ContentValues();
		initialValues3.put("keyName", "aboutIcon");
		initialValues3.put("keyValue", "115");
		db.insert("options", null, initialValues3);
		
		//Insert default values -> aboutContentType
		ContentValues initialValues4 = new ContentValues();
		initialValues4.put("keyName", "aboutContentType");
		initialValues4.put("keyValue", "text");
		db.insert("options", null, initialValues4);
		
		//Insert default values -> aboutContent
		ContentValues initialValues5 = new ContentValues();
		initialValues5.put("keyName", "aboutContent");
		// The value is stored as an empty string, not SQL NULL, so a reader sees "" for this key.
		initialValues5.put("keyValue", "");
		db.insert("options", null, initialValues5);
		
		//Insert default values -> contentLanguage
		ContentValues initialValues6 = new ContentValues();
		initialValues6.put("keyName", "contentLanguage");
		initialValues6.put("keyValue", "");
		db.insert("options", null, initialValues6);
		
		//Insert default values -> availableLanguages
		ContentValues initialValues7 = new ContentValues();
		initialValues7.put("keyName", "availableLanguages");
		// All 22 language codes are kept in one row as a single comma-separated string.
		initialValues7.put("keyValue", "en,bg,cs,da,de,et,el,es,fr,it,lv,lt,hu,mt,nl,pl,pt,ro,sk,sl,sv,fi");
		db.insert("options", null, initialValues7);
		
		//Insert default values -> initRun
		ContentValues initialValues8 = new ContentValues();
		initialValues8.put("keyName", "initRun");
		initialValues8.put("keyValue", "yes");
		// Seeded as "yes", so a freshly created or rebuilt database looks like a first run.
		db.insert("options", null, initialValues8);
		
		//Insert default values -> lastUpdateAIR
		ContentValues initialValues9 = new ContentValues();
		initialValues9.put("keyName", "lastUpdateAIR");
		initialValues9.put("keyValue", "0");
		// Each transport mode has its own update marker, starting at "0" for air, rail, road and
		// boat.
		db.insert("options", null, initialValues9);
		
		//Insert default values -> lastUpdateRAIL
		ContentValues initialValues10 = new ContentValues();
		initialValues10.put("keyName", "lastUpdateRAIL");
		initialValues10.put("keyValue", "0");
		db.insert("options", null, initialValues10);
		
		//Insert default values -> lastUpdateROAD
		ContentValues initialValues11 = new ContentValues();
		initialValues11.put("keyName", "lastUpdateROAD");
		initialValues11.put("keyValue", "0");
		db.insert("options", null, initialValues11);
		
		//Insert default values -> lastUpdateBOAT
		ContentValues initialValues12 = new ContentValues();
		initialValues12.put("keyName", "lastUpdateBOAT");
		initialValues12.put("keyValue", "0");
		db.insert("options", null, initialValues12);
		
		//Insert default text values
		//AppName
		ContentValues initialValues13 = new ContentValues();
		// The def- rows hold English default interface strings stored alongside the settings in
		// the same table.
		initialValues13.put("keyName", "def-AppName");
		initialValues13.put("keyValue", "Passenger Rights");
		db.insert("options", null, initialValues13);
		
		//ScreenName
		ContentValues initialValues14 = new ContentValues();
		initialValues14.put("keyName", "def-ScreenName");
		initialValues14.put("keyValue", "Passenger Rights");
		db.insert("options", null, initialValues14);
		
		//SelectLang
		ContentValues initialValues15 = new ContentValues();
		initialValues15.put("keyName", "def-SelectLanguage");
		initialValues15.put("keyValue", "Select Your Language");
		db.insert("options", null, initialValues15);
		
		//Lang
		ContentValues initialValues16 = new ContentValues();
		initialValues16.put("keyName", "def-Language");
		initialValues16.put("keyValue", "Language");
		db.insert("options", null, initialValues16);
		
		//AutoUpdates
		ContentValues initialValues17 = new ContentValues();
		initialValues17.put("keyName", "def-AutoUpdates");
		initialValues17.put("keyValue", "Automatic updates");
		db.insert("options", null, initialValues17);
		
		//Exit
		ContentValues initialValues18 = new ContentValues();
		initialValues18.put("keyName", "def-Exit");
		initialValues18.put("keyValue", "Tap again to exit application!");
		db.insert("options", null, initialValues18);
		
		//Settings
		ContentValues initialValues19 = new ContentValues();
		initialValues19.put("keyName", "def-Settings");
		initialValues19.put("keyValue", "Settings");
		db.insert("options", null, initialValues19);
		
		//Contacts
		ContentValues initialValues20 = new ContentValues();
		initialValues20.put("keyName", "def-Contacts");
		initialValues20.put("keyValue", "Contacts");
		db.insert("options", null, initialValues20);
		
		//Filter
		ContentValues initialValues21 = new ContentValues();
		initialValues21.put("keyName", "def-Filter");
		initialValues21.put("keyValue", "Filter");
		db.insert("options", null, initialValues21);
		
		//More
		ContentValues initialValues22 = new ContentValues();
		initialValues22.put("keyName", "def-More");
		initialValues22.put("keyValue", "More");
		db.insert("options", null, initialValues22);
		
		//Legis
		ContentValues initialValues23 = new ContentValues();
		initialValues23.put("keyName", "def-Legislation");
		initialValues23.put("keyValue", "Read the legislation:");
		db.insert("options", null, initialValues23);
		
		//Complain
		ContentValues initialValues24 = new ContentValues();
		initialValues24.put("keyName", "def-Complain");
		initialValues24.put("keyValue", "Complain here:");
		db.insert("options", null, initialValues24);
		
		//Phone
		ContentValues initialValues25 = new ContentValues();
		initialValues25.put("keyName", "def-Phone");
		initialValues25.put("keyValue", "Phone number");
		db.insert("options", null, initialValues25);
		
		//Mail
		ContentValues initialValues26 = new ContentValues();
		initialValues26.put("keyName", "def-Mail");
		initialValues26.put("keyValue", "Email");
		db.insert("options", null, initialValues26);
		
		//Address
		ContentValues initialValues27 = new ContentValues();
		initialValues27.put("keyName", "def-Address");
		initialValues27.put("keyValue", "Address");
		db.insert("options", null, initialValues27);
		
		//Website
		ContentValues initialValues28 = new ContentValues();
		initialValues28.put("keyName", "def-Website");
		initialValues28.put("keyValue", "Website");
		db.insert("options", null, initialValues28);
		
		//Accessibility - Display more
		ContentValues initialValues29 = new ContentValues();
		initialValues29.put("keyName", "def-AccDisplayMore");
		initialValues29.put("keyValue", "Display more information");
		db.insert("options", null, initialValues29);
		
		//Accessibility - External link
		ContentValues initialValues30 = new ContentValues();
		initialValues30.put("keyName", "def-AccExtLink");
		initialValues30.put("keyValue", "External link");
		db.insert("options", null, initialValues30);
		
		//Accessibility - Main menu
		ContentValues initialValues31 = new ContentValues();
		initialValues31.put("keyName", "def-AccMainMenu");
		initialValues31.put("keyValue", "Main menu");
		db.insert("options", null, initialValues31);
		
		if (CommonUtils.DEBUG) {
			// Reached only after all 32 option rows have been inserted.
			Log.w(TAG, "Default values inserted");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// When oldVersion is not below newVersion, nothing is dropped and only a log line is
		// written.
		if (oldVersion < newVersion) {
			if (CommonUtils.DEBUG) {
				Log.w(TAG, "Upgrading database from version " + oldVersion + " to "+ newVersion + ", which will destroy all old data");
			}
			//Drop tables and create new
			db.execSQL("DROP TABLE IF EXISTS sections");
			db.execSQL("DROP TABLE IF EXISTS areas");
			db.execSQL("DROP TABLE IF EXISTS contents");
			db.execSQL("DROP TABLE IF EXISTS content_items");
			db.execSQL("DROP TABLE IF EXISTS situationGroup_details");
			db.execSQL("DROP TABLE IF EXISTS news");
			db.execSQL("DROP TABLE IF EXISTS options");
			db.execSQL("DROP TABLE IF EXISTS contacts");
			
			// Records the new version before rebuilding; SQLiteOpenHelper also stores newVersion
			// once this callback returns.
			db.setVersion(newVersion);
			//Create tables again
			onCreate(db);
		} else {
			if (CommonUtils.DEBUG) {
				Log.w(TAG, "Database does not need update...current DB Version: " + oldVersion);
			}
		}
	}
}
