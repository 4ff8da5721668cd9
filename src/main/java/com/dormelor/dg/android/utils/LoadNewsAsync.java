/*
 * Loads the news feed off the UI thread and hands the result back to the owning activity.
 * doInBackground parses XML with a SAX reader whose XMLNewsHandler collects the items, reading
 * either the bundled asset for deviceLanguage or the url field. Callers must set owner and either
 * url or localFiles, context and deviceLanguage before execute, since the execute arguments are
 * ignored. onPostExecute then calls newsLoadComplete with the data, or noConnection when it is
 * null.
 */
package com.dormelor.dg.android.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dormelor.dg.android.MainActivity;
import com.dormelor.dg.android.utils.common.CommonUtils;
import com.dormelor.dg.android.utils.saxhandlers.XMLNewsHandler;
import com.dormelor.dg.android.vo.online.NewsResultObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class LoadNewsAsync extends AsyncTask<String, Void, NewsResultObject> {
	public MainActivity owner = null;
	public String url = null;
	public boolean localFiles = false;
	public String deviceLanguage;
	public Context context = null;
	public static Exception exception = null;
	
	@Override
	protected NewsResultObject doInBackground(String... params) {
		
		// A malformed url leaves loadUrl null and the exception is dropped; loadUrl is only read
		// in the remote branch.
		URL loadUrl = null;
		try {
			loadUrl = new URL(this.url);
		} catch (MalformedURLException e1) {
		}
		
		// Stays null if parsing or reading fails, and onPostExecute turns that into noConnection.
		NewsResultObject data = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// The handlers read localName, which only a namespace-aware parser fills in
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			//Do not resolve external entities
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException unsupported) {
			}
			XMLNewsHandler dataHandler = new XMLNewsHandler();
			xr.setContentHandler(dataHandler);
			
			// With deviceLanguage "de" the asset read is languages/de/news.xml.
			if (this.localFiles) {
				if (CommonUtils.DEBUG) {
					Log.v("ASYNC TASK", "Loading news.xml from local files");
				}
				// try-with-resources closes the stream even when parse throws.
				try (InputStream in = context.getAssets().open("languages/"+this.deviceLanguage+"/news.xml")) {
					xr.parse(new InputSource(in));
				}
			} else {
				try (InputStream in = loadUrl.openStream()) {
					xr.parse(new InputSource(in));
				}
			}
			
			// The handler fills its data during parse, so it is read only after parse returns.
			data = dataHandler.getData();
		} catch (ParserConfigurationException pce) {
			if (CommonUtils.DEBUG) {
				Log.e("SAX XML - NEWS", "sax parse error", pce);
			}
		} catch (SAXException se) {
			if (CommonUtils.DEBUG) {
				Log.e("SAX XML - NEWS", "sax error", se);
			}
		} catch (IOException ioe) {
			if (CommonUtils.DEBUG) {
				Log.e("SAX XML - NEWS", "sax parse io error : " + ioe.toString(), ioe);
			}
		}
		
		return data;
	}
	
	//Async method on complete
	@Override
	protected void onPostExecute(NewsResultObject obj) {
		// Runs on the UI thread, so the owner callbacks can touch views.
		if (obj == null) {
			owner.noConnection();
		} else {
			owner.newsLoadComplete(obj);
		}
	}
}
