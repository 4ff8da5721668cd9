/*
 * Parses the bundled asset languages/defs.xml off the UI thread with DefsLoadHandler, producing a
 * map of DefinitionsItem keyed by string. onPostExecute hands the map to owner.defsComplete on the
 * UI thread. Any failure in parser setup, reading or parsing yields null, which is reported
 * through owner.noConnection. context and owner must be set before execute.
 */
package com.dormelor.dg.android.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dormelor.dg.android.MainActivity;
import com.dormelor.dg.android.utils.common.CommonUtils;
import com.dormelor.dg.android.utils.saxhandlers.DefsLoadHandler;
import com.dormelor.dg.android.vo.DefinitionsItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class DefsAsync extends AsyncTask<String, Void, HashMap<String,DefinitionsItem>>{

	public MainActivity owner = null;
	public static URL url = null;
	public Context context;
	public boolean localFiles;

	public static Exception exception;
	
	@Override
	protected HashMap<String,DefinitionsItem> doInBackground(String... arg0){
    
        HashMap<String,DefinitionsItem> data = null;
    
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // The handlers read localName, which only a namespace-aware parser fills in
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            DefsLoadHandler dataHandler = new DefsLoadHandler();
            xr.setContentHandler(dataHandler);
            
            
            if (CommonUtils.DEBUG) Log.v("ASYNC TASK","Loading defs.xml from local files");
            // Always reads the asset, so context must be set; no URL is opened in this task.
            try (InputStream in = context.getAssets().open("languages/defs.xml")) {
            	xr.parse(new InputSource(in));
            }
            

            // Reached only when parse returns normally; on any exception data stays null.
            data = dataHandler.getData();
        } catch (ParserConfigurationException pce) {
        	// Failures are logged only when CommonUtils.DEBUG is set, and each one leaves the
        	// result null.
        	if (CommonUtils.DEBUG) Log.e("SAX XML - DEFS", "sax parse error", pce);
        } catch (SAXException se) {
        	if (CommonUtils.DEBUG) Log.e("SAX XML - DEFS", "sax error", se);
        } catch (IOException ioe) {
        	if (CommonUtils.DEBUG) Log.e("SAX XML - DEFS", "sax parse io error "+ioe.toString(), ioe);
        }                                           

        return data;
    }
    
    @Override
    protected void onPostExecute(HashMap<String,DefinitionsItem> obj){
    	// Reached for every failure, including a missing or malformed asset, not only for network
    	// problems.
    	if (obj == null){
    		this.owner.noConnection();
    	} else {
    		this.owner.defsComplete(obj);
    	}
    }

}
