/*
 * Fetches the update description XML off the UI thread and parses it with CFUUpdatesHandler. The
 * source is OnlineLinks.updatesUrl, or the bundled asset languages/update.xml when localFiles is
 * set. doInBackground returns the handler's UpdateObject, or null when parser setup, reading or
 * parsing fails. onPostExecute then runs on the UI thread and calls owner.checkComplete or
 * owner.noConnection. owner, and context when localFiles is true, must be set before execute.
 */
package com.dormelor.dg.android.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dormelor.dg.android.MainActivity;
import com.dormelor.dg.android.config.OnlineLinks;
import com.dormelor.dg.android.utils.common.CommonUtils;
import com.dormelor.dg.android.utils.saxhandlers.CFUUpdatesHandler;
import com.dormelor.dg.android.vo.online.UpdateObject;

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

public class CFUpdatesAsync extends AsyncTask<String, Void, UpdateObject>{
	
	/**
	 * Receives the outcome; onPostExecute calls it in both branches, so it must be set before
	 * execute.
	 */
	public MainActivity owner = null;
	/**
	 * Static, so it is shared by every instance and overwritten by each run.
	 */
	public static URL url = null;
	public Context context;
	/**
	 * When true, the bundled asset is parsed and the URL stream is never opened.
	 */
	public boolean localFiles;
	public static Exception exception;

	@Override
	protected UpdateObject doInBackground(String... arg0){
        try {
            url = new URL(OnlineLinks.updatesUrl);
        } catch (MalformedURLException e) {
            
        }
        UpdateObject data = null;
    
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // The handlers read localName, which only a namespace-aware parser fills in
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Refuse external entities where the parser supports it
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
            }
            CFUUpdatesHandler dataHandler = new CFUUpdatesHandler();
            xr.setContentHandler(dataHandler);
            
            if (localFiles){
            	if (CommonUtils.DEBUG) Log.v("ASYNC TASK","Loading update.xml from local files");
               // try-with-resources closes the asset stream whether parsing returns or throws.
               try (InputStream in = context.getAssets().open("languages/update.xml")) {
               	xr.parse(new InputSource(in));
               }
            } else {
            	try (InputStream in = url.openStream()) {
            		xr.parse(new InputSource(in));
            	}
            }

            // Reached only when parse returns normally; any failure jumps to a catch and leaves
            // data null.
            data = dataHandler.getData();
            
        }catch (ParserConfigurationException pce) {
        	// Each failure is logged only when CommonUtils.DEBUG is set, and every one ends in a
        	// null result.
        	if (CommonUtils.DEBUG) Log.e("SAX XML - CFU", "sax parse error", pce);
        }catch (SAXException se) {
        	if (CommonUtils.DEBUG) Log.e("SAX XML - CFU", "sax error", se);
        }catch (IOException ioe) {
        	if (CommonUtils.DEBUG) Log.e("SAX XML - CFU", "sax parse io error :"+ioe.toString(), ioe);
        }                                           

        return data;
    }
    
    @Override
    protected void onPostExecute(UpdateObject obj){
    	// Null stands for every failure in doInBackground, so a missing asset or bad XML is also
    	// reported as noConnection.
    	if (obj == null){
    		this.owner.noConnection();
    	} else {
    		this.owner.checkComplete(obj);
    	}
    }
	
	
}
