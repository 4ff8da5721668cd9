/*
 * Loads the About section XML off the UI thread and parses it with XMLAboutHandler into an
 * AboutItem. The source is the address in url, or the asset languages/<deviceLanguage>/about.xml
 * when localFiles is set. onPostExecute runs on the UI thread and passes the item to
 * owner.aboutLoadComplete. A null result, meaning setup, reading or parsing failed, goes to
 * owner.noConnection. owner must be set, along with either url or both context and deviceLanguage,
 * before execute.
 */
package com.dormelor.dg.android.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dormelor.dg.android.MainActivity;
import com.dormelor.dg.android.utils.common.CommonUtils;
import com.dormelor.dg.android.utils.saxhandlers.XMLAboutHandler;
import com.dormelor.dg.android.vo.AboutItem;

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

public class LoadAboutAsync extends AsyncTask<String, Void, AboutItem>{

	public MainActivity owner = null;
	/**
	 * Address as text; doInBackground turns it into a local URL of the same name.
	 */
	public String url = null;
	public Context context;
	/**
	 * Folder under languages/ in the assets; for example, "en" opens languages/en/about.xml.
	 */
	public String deviceLanguage;
	public boolean localFiles;

	public static Exception exception;

	@Override
	protected AboutItem doInBackground(String... arg0){
		// This local shadows the String field, so this.url below still refers to the text.
		URL url = null;
        try {
            url = new URL(this.url);
        } catch (MalformedURLException e) {
        	
        }
        AboutItem data = null;
    
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // The handlers read localName, which only a namespace-aware parser fills in
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Refuse external entities where the parser supports it
            try {
                // A parser that rejects either feature throws here; the exception is swallowed and
                // parsing goes on.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
            }
            XMLAboutHandler dataHandler = new XMLAboutHandler();
            xr.setContentHandler(dataHandler);
            
            if (localFiles){
            	if (CommonUtils.DEBUG) Log.v("ASYNC TASK","Loading about.xml from local files");
               // The asset path is built from deviceLanguage, and try-with-resources closes the
               // stream on success or failure.
               try (InputStream in = context.getAssets().open("languages/"+deviceLanguage+"/about.xml")) {
               	xr.parse(new InputSource(in));
               }
            } else {
            	try (InputStream in = url.openStream()) {
            		xr.parse(new InputSource(in));
            	}
            }
                       

            // Reached only when parse returns normally; any caught exception leaves data null.
            data = dataHandler.getData();
        } catch (ParserConfigurationException pce) {
        	// Logged only when CommonUtils.DEBUG is set; the task then returns null.
        	if (CommonUtils.DEBUG) Log.e("SAX XML - ABOUT", "sax parse error", pce);
        } catch (SAXException se) {
        	if (CommonUtils.DEBUG) Log.e("SAX XML - ABOUT", "sax error", se);
        } catch (IOException ioe) {
        	if (CommonUtils.DEBUG) Log.e("SAX XML - ABOUT", "sax parse io error: "+ioe.toString(), ioe);
        }                                           

        return data;
    }
    
    @Override
    protected void onPostExecute(AboutItem obj){
    	// Null covers every failure in doInBackground, so a missing asset is reported as
    	// noConnection as well.
    	if (obj == null){
    		this.owner.noConnection();
    	} else {
    		this.owner.aboutLoadComplete(obj);
    	}
    }

}
