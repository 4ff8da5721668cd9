/*
 * Builds a settings screen with an auto-update toggle and a language spinner, both stored in the
 * private "app-prefs" preferences. onCreateView inflates the layout. onActivityCreated then
 * fetches the shared SQLiteController, calls setupContents to bind the widgets, and fills the
 * headings from CommonUtils.getDefs(). The toggle writes "app-autoUpdates" on every click. The
 * spinner writes "app-language" only when the picked language appears among those the database
 * lists, and a real change reloads the application. The fields spinnerInited and iCurrentSelection
 * are shared between setup and the selection listener, so the spinner's initial event and repeated
 * picks change nothing.
 */
package com.dormelor.dg.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dormelor.dg.android.R;
import com.dormelor.dg.android.utils.SQLiteController;
import com.dormelor.dg.android.utils.common.CommonUtils;
import com.dormelor.dg.android.vo.AboutItem;

/*
 * This class handles changing the language of the app views and the auto-update setting
 */

public class SettingsView extends Fragment  {

	public static AboutItem sectionData;
	private SharedPreferences settings;
	private SQLiteController sqlController;
	private ToggleButton tg;
	/**
	 * Position the listener compares each new pick against; it starts as the spinner's position
	 * before the adapter is attached and is updated after every handled event.
	 */
	private int iCurrentSelection;
	/**
	 * Stays false until the listener has absorbed the spinner's first event, and is cleared again
	 * after a language change.
	 */
	private boolean spinnerInited=false;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		
	    if (container == null) {
	        // Without a containing frame there is nothing to display,
	        // so no view hierarchy is created.
	        return null;
	    }
		
		// Keeps this fragment instance across configuration changes, so its fields outlive an
		// activity recreation.
		this.setRetainInstance(true);
		return inflater.inflate(R.layout.settings_view, container,false);
	}
	
	@Override	
	public void onAttach(Activity activity){
		super.onAttach(activity);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Must be set before setupContents runs, because the spinner listener queries it for the
		// languages available online.
		sqlController = SQLiteController.getSingletonObject(getActivity().getApplicationContext());
		
		this.setupContents();
		
		TextView title = (TextView)this.getActivity().findViewById(R.id.settings_title);	
		TextView lang = (TextView)this.getActivity().findViewById(R.id.language_title);
		TextView updates = (TextView)this.getActivity().findViewById(R.id.updates_title);
		
		// Any exception while reading the definitions is swallowed, and the headings keep the
		// texts from the layout.
		try {
			
			title.setText(CommonUtils.getDefs().settings);
			lang.setText(CommonUtils.getDefs().language);
			updates.setText(CommonUtils.getDefs().updates);
			
			
		} catch (Exception e) {
		}

		
	}
	
	public void setupContents(){
		// The device locale's language code is the fallback for the saved language; a code not in
		// CommonUtils' list is replaced by "en".
		String deviceLanguage = getActivity().getApplicationContext().getResources().getConfiguration().locale.getLanguage();
		
		if (!CommonUtils.isInLanguageList(deviceLanguage)){
			deviceLanguage = "en";
		}
		
		settings = getActivity().getSharedPreferences("app-prefs", Context.MODE_PRIVATE);
		// Auto-updates count as on until the user has saved a value.
		boolean autoupdates = settings.getBoolean("app-autoUpdates", true);
		// Effectively final copy, so the anonymous listener can use it as the fallback when it
		// reads the saved language.
		final String defaultLanguage = deviceLanguage;
		String curLang = settings.getString("app-language", deviceLanguage);
		
		tg = (ToggleButton)this.getActivity().findViewById(R.id.autoUpdate);
		
		tg.setChecked(autoupdates);
		
		tg.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {    
            	
            	// ToggleButton flips its checked state before onClick runs, so the stored value
            	// follows the state the user just chose.
            	if (tg.isChecked()){
            		SharedPreferences.Editor editor = settings.edit();
        			editor.putBoolean("app-autoUpdates", true);
        			editor.commit();
            	} else {
            		SharedPreferences.Editor editor = settings.edit();
        			editor.putBoolean("app-autoUpdates", false);
        			editor.commit();
            	}
            	
            } });
		
		
		Spinner s=(Spinner)this.getActivity().findViewById(R.id.spinner);
		// Read before any adapter is attached, so this reflects the spinner's state at that
		// moment, not the saved language.
		iCurrentSelection = s.getSelectedItemPosition();
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this.getActivity(),
		        R.array.languages, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);
		
		// Removing any earlier listener first means the setSelection call below cannot reach one.
		s.setOnItemSelectedListener(null);
		if (CommonUtils.DEBUG){
			Log.v("Settings View","HAS DETAILS AFTER PENDING LOAD: "+CommonUtils.activeChildHasDetailsLevel);
		}
		
		// Shows the saved language; CommonUtils.getLanguageIndex maps its code to a position in
		// R.array.languages.
		s.setSelection(CommonUtils.getLanguageIndex(curLang));
		
		s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				Log.v("INITED: ",""+spinnerInited);
								
				// The spinner fires a selection event when it gets initialized as well; that first event is skipped.
				if (spinnerInited){
					// Picking the position already recorded skips all checks, and only the
					// position update below runs.
					if (iCurrentSelection!=position){
						String[] langsInApp = getResources().getStringArray(R.array.languages);
						String langToSet = langsInApp[position];
						
						// The picked entry counts as available when its code matches one of the
						// database's language codes, ignoring case.
						String[] langsOnline = sqlController.getAvailableLanguages();
						boolean langAvailable=false;
						for (int i=0;i<langsOnline.length;i++){
							if (langsOnline[i].equalsIgnoreCase(CommonUtils.getLanguageCode(langToSet))){
								langAvailable=true;
							}
						}
						
						// For a language the database does not list, the spinner jumps back to the
						// first entry and "en" is stored. That setSelection raises a further
						// selection event, which this same listener handles.
						if (!langAvailable){
							Toast toast = Toast.makeText(getActivity(),langToSet+" translation is not yet available online, using English.",Toast.LENGTH_LONG);
							toast.show();
							
							Spinner s=(Spinner)getActivity().findViewById(R.id.spinner);
							s.setSelection(0);
							
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("app-language", "en");
							editor.commit();
							
						} else {
						
							// Writes and reloads only when the chosen code differs from the saved
							// one, or from the device default if none is saved. For example, with
							// "en" saved, picking the entry whose code is "en" changes nothing.
							if (!CommonUtils.getLanguageCode(langToSet).equalsIgnoreCase(settings.getString("app-language",defaultLanguage))){
									
								SharedPreferences.Editor editor = settings.edit();
								editor.putString("app-language", CommonUtils.getLanguageCode(langToSet));
								editor.commit();
								
								if (CommonUtils.DEBUG){
									Log.v("TAG","LANGUAGE CHANGED: "+CommonUtils.getLanguageCode(langToSet)+" / "+settings.getString("app-language","en"));
								}
								
								// After the reload is requested, spinnerInited is cleared so the
								// next selection event is treated as an initialization event
								// again.
								CommonUtils.tabHolder.reloadApplication();
								spinnerInited = false;
							}
							
						}
					}
					// Recorded after every event except the first, including when the pick was
					// rejected and the spinner was reset.
					iCurrentSelection = position;
				} else {
					spinnerInited = true;
				}
				
			}
			
			public void onNothingSelected(AdapterView<?> parent) {}});

	}
	
}
