/*
 * Shows the road area as a fragment whose ViewFlipper switches among four children: a sectioned
 * situation listing (child 0), a details view (child 1), a question list for situations with
 * several questions (child 2) and a contacts list (child 3). setupContents builds the listing from
 * the SQLiteController, along with a flat row list kept in step with list positions. A tap
 * resolves that row's situation, loads its content and picks the screen; more than one question
 * opens the question list. On a large layout, detected by checkScreenSize, details fill a side
 * pane in place instead of flipping to child 1, and the first entry is shown at once. Because the
 * instance is retained, loadPendingSelection can use the stored index, selected contact and
 * CommonUtils flags to rebuild the last screen after the activity is recreated, while goBack to
 * child 0 clears the index and the details flags.
 */
package com.dormelor.dg.android.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dormelor.dg.android.R;
import com.dormelor.dg.android.utils.SQLiteController;
import com.dormelor.dg.android.utils.common.CommonUtils;
import com.dormelor.dg.android.utils.table.SimpleTableAdapter;
import com.dormelor.dg.android.utils.table.SimpleTableRowAdapter;
import com.dormelor.dg.android.utils.table.SituationRowAdapter;
import com.dormelor.dg.android.utils.table.SituationThirdRowAdapter;
import com.dormelor.dg.android.utils.table.TableAdapter;
import com.dormelor.dg.android.vo.ContactItem;
import com.dormelor.dg.android.vo.ContentItem;
import com.dormelor.dg.android.vo.QuestionItem;
import com.dormelor.dg.android.vo.SectionsItem;
import com.dormelor.dg.android.vo.SituationItem;
import com.dormelor.dg.android.vo.SubSectionItem;
import com.dormelor.dg.android.vo.TableRowFullItem;
import com.dormelor.dg.android.vo.online.ContactsResultObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Every setup method finds its views through getActivity().findViewById, not through the
 * fragment's own inflated view. The hosting activity's layout must therefore contain the road
 * flipper and all the road_, situation_road_ and contacts_..._road views named here.
 */
public class GeneralViewRoad extends Fragment 
{
	private final String TAG = "ROAD View";
	/**
	 * One entry per list position of the main listing, in the order the TableAdapter shows them: a
	 * header entry for each section with a null situation, then one entry per situation. The click
	 * handler and loadPendingSelection index it directly by list position, so it must stay in step
	 * with the adapter.
	 */
	private List<TableRowFullItem> contentsData;
	/**
	 * The flipper whose children are the listing (0), the details view (1), the question list (2)
	 * and the contacts list (3); every navigation step calls setDisplayedChild on it.
	 */
	private ViewFlipper mainFlipper;
	/**
	 * The situation the user picked; the details, question and contact screens all read it, and
	 * setupDetails and setupDetailsLarge may write a legislation url onto it.
	 */
	private SituationItem selectedSituationItem;
	/**
	 * Content loaded for selectedSituationItem, or null when that situation has no contentId; null
	 * makes the details screens show the situation summary instead of questions.
	 */
	private ContentItem selectedContent;
	/**
	 * Contact picked in the contacts list, kept so loadPendingSelection can show the same contact
	 * again after the activity is recreated.
	 */
	private ContactItem selectedContact;
	/**
	 * Set in onActivityCreated; setupContents, setupContacts and setupThird read it, so it must be
	 * set before any of them runs.
	 */
	private SQLiteController sqlController;
	/**
	 * True when the activity layout holds the big details title view; then details open in a side
	 * pane without flipping to child 1.
	 */
	private boolean isLargeDisplay;
	
	/**
	 * Area key passed to getSectionByInternalId and getAllSubSections; getContacts is called with
	 * the literal "road" instead.
	 */
	private String _areaToLoad = "road";
	
	/**
	 * List position of the last situation tapped in the listing, or -1 for none. goBack to child 0
	 * resets it to -1; while it is above -1, setupContents replays that selection through
	 * loadPendingSelection.
	 */
	public int currentSelectedSituationIndex = -1;
	
	
	/**
	 * Set true on each path that opens the contacts list or a contact's details.
	 */
	public boolean isInDetailsLevel = false;
	
	/**
	 * Static, so every instance shares it; setupContents and setupThird both reload it, and the
	 * details screens read its titles, icon id and internalId.
	 */
	public static SectionsItem sectionData;
	
    /**
     * Starts with an empty row list so contentsData is not null before setupContents runs, and
     * assumes a small display until checkScreenSize decides.
     */
    public GeneralViewRoad() 
    {
    	super();
    	contentsData = new ArrayList<TableRowFullItem>();
    	isLargeDisplay = false;
    }
        
    /**
     * Returns the inflated layout unattached, because the framework adds it to container itself;
     * its views are looked up later, in onActivityCreated. Retaining the instance keeps fields
     * such as currentSelectedSituationIndex and selectedContact across activity recreation, and
     * loadPendingSelection depends on that.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {

        // Without a container there is no view to create.
        if (container == null) 
        {
            return null;
        }
    	
    	// Retain instance of this fragment
    	setRetainInstance(true);
    	
        // Inflate the layout from xml.
    	return inflater.inflate(R.layout.general_view_road, container, false);
    }
    
    /**
     * Wires the fragment to the activity and builds the listing. Order matters: sqlController,
     * mainFlipper and isLargeDisplay must all be set before setupContents, which queries the
     * database, may flip mainFlipper and branches on the display size.
     */
    public void onActivityCreated(Bundle savedInstanceState)
    {
    	super.onActivityCreated(savedInstanceState);
    	
    	if (CommonUtils.DEBUG) Log.v(TAG, "ON ACTIVITY CREATED AIR, " + _areaToLoad + " | previously sel: " + currentSelectedSituationIndex);
    	
    	sqlController = SQLiteController.getSingletonObject(getActivity().getApplicationContext());
    	mainFlipper = (ViewFlipper) getActivity().findViewById(R.id.road_flipper);
    	// Publishes the flipper and this fragment through static CommonUtils fields so code
    	// outside this class can reach them; both are overwritten each time onActivityCreated
    	// runs.
    	CommonUtils.roadFlipper = mainFlipper;
    	CommonUtils.roadFragment = this;
    	
    	checkScreenSize();
    	
    	setupContents();
    }
    
    /**
     * Decides isLargeDisplay by probing the activity layout for the big details title.
     * findViewById returns null when the layout has no view with that id, so a layout without the
     * side pane yields false.
     */
    private void checkScreenSize()
    {
    	// detect device type
    	// use small for mobile devices
    	TextView bigDetails = null;
    	
    	try
    	{
    		// A failure here, such as getActivity() returning null, is logged and leaves
    		// bigDetails null, which counts as a small display.
    		bigDetails =  (TextView)getActivity().findViewById(R.id.situation_road_big_details_situationTitle);
    	}
    	catch (Exception e)
    	{
    		if (CommonUtils.DEBUG) Log.v(TAG, "CANNOT GET BIG DETAILS");
    	}
    	
    	
    	if (bigDetails != null)
    	{
    		if (CommonUtils.DEBUG) Log.v(TAG, "LOAD ON BIG");
    		isLargeDisplay = true;
    	}
    	else
    	{
    		if (CommonUtils.DEBUG) Log.v(TAG, "LOAD ON SMALL");
    		isLargeDisplay = false;
    	}
    }

    /**
     * Auto-selects the first situation of the listing on a large display so the side pane is not
     * empty. It follows the click handler's rules: more than one question opens the question list
     * at child 2 and shows question 0 in the pane. Otherwise, or when content is missing or fails,
     * the situation itself goes to the pane.
     */
    public void showFirstQuestionLarge()
    {
		SQLiteController sqlController = SQLiteController.getSingletonObject(this.getActivity());
		
		// setupContents puts each section's header row, whose situation is null, before that
		// section's situations, so the first row holding a situation is looked for from index 1.
		// A first section without situations is passed over.
		int first = 1;
		while (contentsData.get(first).situation == null) first++;
		// A contacts row also ends the search, since its situation is not null.
		selectedSituationItem = contentsData.get(first).situation;
		
		// A null contentId means the situation has no content record; selectedContent is then
		// cleared and the pane shows the summary.
		if (selectedSituationItem.contentId != null)
		{
			selectedContent = sqlController.getContent(selectedSituationItem.contentId);
			
			try
			{
				// If getContent returns null or the questions list is null, this check throws, and
				// the catch shows the situation in the pane as if it had a single question.
				if (  selectedContent.questions.size() > 1)
				{
					
					setupAnim();
					mainFlipper.setDisplayedChild(2);
					CommonUtils.activeChildHasDetailsLevel = true;
					
					// setupThird needs selectedContent set above, because it lists
					// selectedContent.questions and indexes them.
					setupThird();
					
					setupDetailsLargeThird(selectedContent.questions.get(0));
				}
				else
				{
					setupDetailsLarge();
				}
			}
			catch (Exception e)
			{
				setupDetailsLarge();
			}
		}
		else
		{
			selectedContent = null;
			setupDetailsLarge();
		}
    }
    
    /**
     * Builds the listing: the header from sectionData, a TableAdapter with one SituationRowAdapter
     * per sub-section, and the parallel contentsData rows. It then installs the click handler,
     * auto-selects on a large display and replays any stored selection. A contacts entry is added
     * after the situations of each "more" section, or in a new section at the end when no section
     * received one.
     */
    public void setupContents()
    {
    	sectionData = sqlController.getSectionByInternalId(_areaToLoad);
    	
    	// A fresh list, so calling setupContents again replaces the rows instead of appending to
    	// those of an earlier call.
    	contentsData = new ArrayList<TableRowFullItem>();
    	
    	ListView list = (ListView)getActivity().findViewById(R.id.road_contentsTable);
    	TextView main = (TextView) getActivity().findViewById(R.id.road_mainTitle);
    	TextView sub = (TextView) getActivity().findViewById(R.id.road_subTitle);
    	ImageView logo = (ImageView) getActivity().findViewById(R.id.road_themeLogo);

    	main.setText(sectionData.mainTitle);
    	sub.setText(sectionData.subTitle);
    	// Icons are resolved by name from the section's iconId with the yr_ prefix; for example,
    	// iconId 5 gives yr_5.
    	logo.setImageDrawable(CommonUtils.getImageId(getActivity(),"yr_"+sectionData.iconId));
    	
  	    TableAdapter adapter = new TableAdapter(getActivity().getApplicationContext());
  	    ArrayList<SubSectionItem> sections = sqlController.getAllSubSections(_areaToLoad);
  	    
  	    // haveMore marks that the current section is a "more" section still waiting for its
  	    // contacts entry. haveMoreInserted records that some section got one, so the fallback
  	    // section after the loop is skipped.
  	    Boolean haveMore;
  	    Boolean haveMoreInserted;
  	    
  	    haveMoreInserted = false;
  	    haveMore = false;
  	    
	    // Fetched once for the whole loop; only whether the list is empty matters here, because
	    // setupContacts lists the contacts themselves.
	    ContactsResultObject contacts = sqlController.getContacts("road");

  	    for (int k = 0; k < sections.size(); k++)
  	    {
			// Header row for the section; its null situation is what showFirstQuestionLarge skips
			// over.
			TableRowFullItem rowItem = new TableRowFullItem();
		    rowItem.section = sections.get(k);
		    rowItem.situation = null;
		    
		    rowItem.sectionName = sections.get(k).title;
		    
		    
		    // A section counts as "more" when its title is "more" ignoring case, or when its desc
		    // equals the more text from CommonUtils.getDefs(); for example, title "More" matches
		    // the first test.
		    if ( sections.get(k).title.equalsIgnoreCase("more"))
		    {
		    	haveMore = true;
		    }
		    else if (sections.get(k).desc.equalsIgnoreCase(CommonUtils.getDefs().more))
		    {
		    	haveMore = true;
		    }
		    
      	    // Added before the section's situations, so the header row takes the section's first
      	    // index; a first section with two situations and no contacts entry takes indexes 0, 1
      	    // and 2.
      	    contentsData.add(rowItem);
  			
  	    	// The same list object is handed to the row adapter below, so the contacts situation
  	    	// appended to it further down also shows as a row.
  	    	ArrayList<SituationItem> situations = sections.get(k).situations;

  	    	for (int j = 0; j < situations.size(); j++)
  	    	{
  	    		TableRowFullItem rowItem1 = new TableRowFullItem();
  	  	    	rowItem1.section = sections.get(k);
  	  	    	rowItem1.situation = situations.get(j);
  	  	    	rowItem1.sectionName = sections.get(k).title;
  	  	    	
  	  	    	contentsData.add(rowItem1);
  	  		}
  	    	
  	    	// CONTACTS PART
  	    	if (haveMore == true)
  	    	{
  	    		// The entry is added only when there is at least one contact. With none, haveMore
  	    		// stays true, but no later section can add an entry either, because the contacts
  	    		// list does not change.
  	    		if (contacts.contacts.size() > 0)
  	    		{
  	    			// A synthetic situation with no contentId; its summary "CONTACTS" is the
  	    			// marker that the click handler and loadPendingSelection test to open the
  	    			// contacts list.
  	    			SituationItem contactsSituation = new SituationItem();
  	    			contactsSituation.sectionId = sections.get(k).desc;
  	    			contactsSituation.summary = "CONTACTS";
  	    			contactsSituation.title = CommonUtils.getDefs().contacts;
  	    			contactsSituation.iconId = "30";
  	    			
  	    			// Appended to the sub-section item's own situations list, so that item itself
  	    			// gains the contacts entry.
  	    			situations.add(contactsSituation);
  	    			TableRowFullItem rowItem1 = new TableRowFullItem();
  	  	  	    	rowItem1.section = sections.get(k);
  	  	  	    	rowItem1.situation = contactsSituation;
  	  	  	    	rowItem1.sectionName = sections.get(k).title;
  	  	    	
  	  	  	    	contentsData.add(rowItem1);
  	  	  	    	// Reset so the following sections get no entry unless they match "more" again;
  	  	  	    	// a later matching section does get its own.
  	  	  	    	haveMore = false;
  	  	  	    	haveMoreInserted = true;
  	    		}
  	    	}
  			
  	    	// Each sub-section gets its own row adapter over its situations, registered in the
  	    	// TableAdapter under its desc.
  	    	SituationRowAdapter adapterSituations = new SituationRowAdapter(getActivity().getApplicationContext(),  R.layout.table_complex, situations);
  	    	adapter.addSection(sections.get(k).desc, adapterSituations);
  	    }
  	    
  	    // CONTACTS EXTRA SECTION FOR NOT HAVING A MORE ONE
  	    if (haveMoreInserted == false)
	    {
	    	// Fallback when no section received a contacts entry: a new section, titled with the
	    	// more text, that holds only the contacts situation.
	    	if (contacts.contacts.size() > 0)
	    	{
	    		SubSectionItem more = new SubSectionItem();
	    		
	    		ArrayList<SituationItem> moreSitus = new ArrayList<SituationItem>();
	    		
	    		SituationItem contactsSituation = new SituationItem();
	    		contactsSituation.sectionId = CommonUtils.getDefs().more;
	    		contactsSituation.summary = "CONTACTS";
	    		contactsSituation.title = CommonUtils.getDefs().contacts;
	    		contactsSituation.iconId = "30";
	    		
	    		moreSitus.add(contactsSituation);
	  	    	
	    		more.desc = CommonUtils.getDefs().more;
	    		more.title = CommonUtils.getDefs().more;
	    		more.situations = moreSitus;
	    		
	    		// Two rows are added and both carry the contacts situation. The index that other
	    		// sections give to their null-situation header row therefore also resolves to the
	    		// contacts entry here.
	    		TableRowFullItem rowItem = new TableRowFullItem();
			    rowItem.section = more;
			    rowItem.situation = contactsSituation;
			    rowItem.sectionName = more.title;
			    
	  	    	contentsData.add(rowItem);
	  			
	  	    	TableRowFullItem rowItem1 = new TableRowFullItem();
	  	    	rowItem1.section = more;
	  	    	rowItem1.situation = contactsSituation;
	  	    	rowItem1.sectionName = more.title;
	  	    	
	  	    	contentsData.add(rowItem1);
	  		
	  	    	SituationRowAdapter adapterSituations = new SituationRowAdapter(getActivity(), R.layout.table_complex, moreSitus);
	  	    	adapter.addSection(CommonUtils.getDefs().more, adapterSituations);
	    	}
	    }
	    
  	    list.setAdapter(adapter);
  	    
	    // Handles a tap on the listing. The tapped position indexes contentsData directly, so the
	    // chosen situation is the one built above at that position.
	    AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener() {

	      public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	      {
			selectedSituationItem = contentsData.get(position).situation;
			// Stored so the selection survives activity recreation through loadPendingSelection.
			currentSelectedSituationIndex = position;
			SQLiteController sqlController = SQLiteController.getSingletonObject(getActivity());
			
			// CONTACTS ENTRY OPENS THE CONTACTS LIST
			if ( selectedSituationItem.summary.equalsIgnoreCase("CONTACTS"))
			{
				Log.e("CONTACTS","IS A CONTACTS ENTRY");
				
				setupAnim();
				// The contacts list opens as a new level at child 3, reached with the forward
				// slide set just before.
				mainFlipper.setDisplayedChild(3);
				
				isInDetailsLevel = true;
				CommonUtils.activeChildHasDetailsLevel = true;
				
				CommonUtils.isInContactFirst = true;
				
				// Fills child 3 after it is shown; on a large display setupContacts also puts the
				// first contact in the side pane.
				setupContacts();
			}
			else
			{
			
				// A situation with a contentId loads its content record; without one,
				// selectedContent is cleared so the details screens fall back to the summary.
				if (selectedSituationItem.contentId != null)
				{
					selectedContent = sqlController.getContent(selectedSituationItem.contentId);
					
					try
					{
						// More than one question opens the question list at child 2 on both
						// display sizes; one question or none shows everything in a single details
						// view. For example, content with 3 questions goes to setupThird, and
						// content with 1 goes to setupDetails or setupDetailsLarge.
						if (  selectedContent.questions.size() > 1)
						{
							
							setupAnim();
							mainFlipper.setDisplayedChild(2);
							CommonUtils.activeChildHasDetailsLevel = true;
							
							setupThird();
						}
						else
						{
							// On a large display the side pane is refilled in place, and the
							// flipper stays on the listing.
							if (isLargeDisplay == true)
							{
								 setupDetailsLarge();
							}
							else
							{
								// The animation is set before setDisplayedChild so the switch
								// slides forward; setupDetails fills child 1 afterwards.
								setupAnim();
								mainFlipper.setDisplayedChild(1);
								CommonUtils.activeChildHasDetailsLevel = true;
								 setupDetails();
							}
							
						}
					}
					catch (Exception e)
					{
						// Reached when the content or its questions list is null, or a setup step
						// throws; the situation is then shown as a single details view.
						if (isLargeDisplay == true)
						{
							 setupDetailsLarge();
						}
						else
						{
							setupAnim();
							mainFlipper.setDisplayedChild(1);
							CommonUtils.activeChildHasDetailsLevel = true;
							 setupDetails();
						}
					}
				}
				else
				{
					selectedContent = null;
					if (isLargeDisplay == true)
					{
						 setupDetailsLarge();
					}
					else
					{
						setupAnim();
						mainFlipper.setDisplayedChild(1);
						CommonUtils.activeChildHasDetailsLevel = true;
						 setupDetails();
					}
				}
			}
	      }
	    };
	    list.setOnItemClickListener(myListener);
	    
	    // AUTO LOAD ON LARGE DISPLAY
	    if (isLargeDisplay == true) showFirstQuestionLarge();
	    
	    // Replays the stored selection after the listing is rebuilt. On a large display it runs
	    // after showFirstQuestionLarge, so the restored selection replaces the auto-selected first
	    // one.
	    if (currentSelectedSituationIndex > -1) loadPendingSelection();
	    
	    if (CommonUtils.DEBUG) Log.v(TAG, "HAS DETAILS AFTER PENDING LOAD: " + CommonUtils.activeChildHasDetailsLevel);
	    
    }

    /**
     * The contacts row adapter and the section adapter wrapping it, kept as fields so the filter
     * watcher and click handler use the ones built by the latest setupContacts call.
     */
    private SimpleTableRowAdapter adapterSituation_contacts;
    private SimpleTableAdapter adapter_contacts;
    /**
     * Kept so the next setupContacts call can detach it from the filter box before adding a new
     * one, so watchers do not pile up on the same EditText.
     */
    private TextWatcher filterWatcher;
    /**
     * Fills the contacts list at child 3 with a filter box that narrows the list as the user
     * types, a back button to the listing, and one section of contacts. A tap opens the contact in
     * child 1 on a small display, or in the side pane on a large one, where the first contact is
     * also shown at once.
     */
    private void setupContacts()
    {
    	// Fetched again here, not reused from setupContents, so the list reflects the database at
    	// the moment it opens.
    	ContactsResultObject contacts = sqlController.getContacts("road");
    	
		Log.e("SETUP CONTACTS","GOT: " + contacts.contacts.size());
		
		LinearLayout ll = (LinearLayout)getActivity().findViewById(R.id.contacts_view_road);
		
		try
		{
			// Any failure, for instance a null layout, is ignored; focus is only requested, not
			// required.
			ll.requestFocus();
		}
		catch (Exception e)
		{
			
		}
		
    	
    	ListView list = (ListView)getActivity().findViewById(R.id.contacts_contentsTable_road);
    	TextView main = (TextView) getActivity().findViewById(R.id.contacts_mainTitle_road);    	
    	ImageView logo = (ImageView) getActivity().findViewById(R.id.contacts_themeLogo_road);
    	ImageView goBackButton = (ImageView) getActivity().findViewById(R.id.contacts_back_road);
    	
    	try
    	{
    		// A failure to enable the list's text filter is ignored; the watcher below drives the
    		// filtering either way.
    		list.setTextFilterEnabled(true);
    	}
    	catch(Exception e)
    	{
    		
    	}
    	EditText filter = (EditText) getActivity().findViewById(R.id.contacts_filterBox_road);
    	
    	filter.setHint(CommonUtils.getDefs().filter);
    	
    	// Each keystroke filters the contact row adapter, then notifies the wrapping section
    	// adapter so the list redraws. The watcher of an earlier call is removed first.
    	filter.removeTextChangedListener(filterWatcher);
    	filterWatcher = new TextWatcher()
    	{

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.v("WATCHER","Text Changed to " + s);
			
				// Filter.filter does its work off the calling thread and publishes results later,
				// so this notify does not wait for the filtered rows.
				adapterSituation_contacts.getFilter().filter(s);
				adapter_contacts.notifyDataSetChanged();
			}
    		
    	};
    	filter.addTextChangedListener(filterWatcher);
    	
    	// Back leaves the contacts list for the listing; goBack with index 0 also clears the
    	// stored selection and the details flags.
    	goBackButton.setOnClickListener(new OnClickListener()
  	    {
  	      public void onClick(View v) 
  	      {
  	    	  goBack(mainFlipper,0);
  	      }});
    	
    	
    	main.setText(CommonUtils.getDefs().contacts);
    	logo.setImageDrawable(CommonUtils.getImageId(getActivity(),"yr_111"));
    	
  	    // The row adapter over the contacts is the only section of a SimpleTableAdapter;
  	    // parentAdapter gives the row adapter a reference back to that wrapper.
  	    adapter_contacts = new SimpleTableAdapter(getActivity().getApplicationContext());
  	    adapterSituation_contacts = new SimpleTableRowAdapter(getActivity().getApplicationContext(),  R.layout.table_complex, contacts.contacts);
  	    adapterSituation_contacts.parentAdapter = adapter_contacts;
  	    adapter_contacts.addSection(CommonUtils.getDefs().contacts, adapterSituation_contacts);
  	    
  	    list.setAdapter(adapter_contacts);
  	    
  	    // Captured only for the large-display default below; the click handler re-reads the field
  	    // on each tap.
  	    ArrayList<ContactItem> currentContacts = adapterSituation_contacts.contacts;
  	    
	    AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener() {

	      public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	      {
    		  ArrayList<ContactItem> currentContacts = adapterSituation_contacts.contacts;
	    	  // List positions run one ahead of contact indexes, so position 1 selects contact 0.
	    	  // The list is read from the row adapter at tap time, so whatever list it holds at
	    	  // that moment is the one indexed.
	    	  selectedContact = currentContacts.get(position-1);
	    	 // Small display: slide to child 1 and fill it with the contact; isInDetailsContact
	    	 // lets loadPendingSelection reopen this contact later.
	    	 if (isLargeDisplay == false)
	    	 {
		    	  setupAnim();
				  mainFlipper.setDisplayedChild(1);
				  
				  isInDetailsLevel = true;
					CommonUtils.activeChildHasDetailsLevel = true;
					CommonUtils.isInDetailsContact = true;
					
					setupDetailsContact(currentContacts.get(position-1));
	    	 }
	    	 else
	    	 {
	    		 // Large display: the side pane is refilled in place, and the flipper stays on the
	    		 // contacts list.
	    		 setupDetailsContactLarge(currentContacts.get(position-1));
	    	 }
	      }
	    };
	    
	    list.setOnItemClickListener(myListener);
	    
	    if (isLargeDisplay == true)
	    {
	    	// Fills the side pane with contact 0 at once. loadPendingSelection calls
	    	// setupDetailsContactLarge after setupContacts, so a restored contact replaces this
	    	// default.
	    	setupDetailsContactLarge(currentContacts.get(0));
	    }
    }
    
    /**
     * Shows one contact in the large side pane: the company as title, a contacts heading and one
     * linkified block of address, country, phone, email and url. Phone, website and email buttons
     * are shown only for fields that are present.
     */
    private void setupDetailsContactLarge(ContactItem contact)
    {
    	ImageView complainBtn = (ImageView) getActivity().findViewById(R.id.situation_road_big_complainBtn);
    	ImageView legislationBtn = (ImageView) getActivity().findViewById(R.id.situation_road_big_legislationBtn);
    	
    	
    	// Complain and legislation belong to situation content, so both buttons are hidden for a
    	// contact; their accessibility descriptions are still set.
    	legislationBtn.setVisibility(View.GONE);
    	complainBtn.setVisibility(View.GONE);
    	
    	
    	complainBtn.setContentDescription(CommonUtils.getDefs().complain);
		 legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
		
		TextView situationTitle = (TextView) getActivity().findViewById(R.id.situation_road_big_details_situationTitle);
		ImageView situationLogo = (ImageView) getActivity().findViewById(R.id.situation_road_big_details_rightLogo);
		LinearLayout situationContents = (LinearLayout) getActivity().findViewById(R.id.situation_road_big_details_contents);
		
		situationTitle.setText(contact.company);
		
		situationLogo.setImageDrawable(CommonUtils.getImageId(getActivity(),"yr_111"));
			
		// Cleared first so views of an earlier situation or contact do not remain; the scroller is
		// then reset to the top.
		situationContents.removeAllViews();
		
		((ScrollView) getActivity().findViewById(R.id.situation_road_big_details_contentScroller)).scrollTo(0, 0);
		
		{
			TextView textV = new TextView(getActivity());
			textV.setText(CommonUtils.getDefs().contacts);
			
			textV.setTextAppearance(getActivity(), R.style.situationTextTitleBlack);
			  
			// TableRow.LayoutParams is used because it carries margins, which plain
			// ViewGroup.LayoutParams does not; 0, 5, 0, 0 puts 5 pixels above the heading only.
			android.widget.TableRow.LayoutParams lp = new TableRow.LayoutParams (android.widget.TableRow.LayoutParams.FILL_PARENT,	android.widget.TableRow.LayoutParams.WRAP_CONTENT);
			
			lp.setMargins(0, 5, 0, 0);
			
			textV.setLayoutParams(lp);
			situationContents.addView(textV);
			
			TextView textV1 = new TextView(getActivity());
			// The country line is included only when countryFull is set. With countryFull null,
			// the text is address, newline, tel, blank line, email, blank line, url. A null url
			// becomes empty, while string concatenation writes a null address, tel or email as the
			// text null.
			if (contact.countryFull != null)
			{
				textV1.setText(contact.address + "\n" + contact.countryFull + "\n\n" + contact.tel + "\n\n" + contact.email + "\n\n" + (contact.url != null? contact.url : ""));
			}
			else
			{
				textV1.setText(contact.address + "\n" + contact.tel + "\n\n" + contact.email + "\n\n" + (contact.url != null? contact.url : ""));
			}
				
				textV1.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
				
				  
				// Plain ViewGroup.LayoutParams, so the body gets no margins; only the heading has
				// the 5-pixel top margin.
				textV1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				situationContents.addView(textV1);
				textV1.setLinkTextColor(Color.DKGRAY);
			    // Linkify makes web addresses, emails and phone numbers in the body tappable,
			    // drawn in the dark grey link colour set just before.
			    Linkify.addLinks(textV1, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		}
		
	    		    
		    // Final copy so the click listeners below can capture the contact.
		    final ContactItem innerContact = contact;
		    
		    ImageView phoneBtn = (ImageView) getActivity().findViewById(R.id.situation_road_big_phoneBtn);
		    ImageView urlBtn = (ImageView) getActivity().findViewById(R.id.situation_road_big_urlBtn);
		    ImageView emailBtn = (ImageView) getActivity().findViewById(R.id.situation_road_big_emailBtn);
		    
		    // Each button is shown only when its field is non-null and non-empty; otherwise it is
		    // hidden, so a button left visible for an earlier contact does not stay for this one.
		    if (contact.tel != null && !contact.tel.equalsIgnoreCase(""))
		    {
		    	phoneBtn.setVisibility(View.VISIBLE);
		    	
		    	phoneBtn.setContentDescription(CommonUtils.getDefs().phone);
		    	
		    	phoneBtn.setOnClickListener(new OnClickListener()
		  	    {
		  	      public void onClick(View v) 
		  	      {
		  	    	  try
		  	    	  {
			  	    	  // A failure to start the dialer, such as no app handling the intent, is
			  	    	  // swallowed and the tap does nothing.
			  	    	  Intent phoneIntent = new Intent();
			  	    	  phoneIntent.setAction(Intent.ACTION_DIAL);
			  	    	  // Uri.encode escapes characters such as spaces and + in the number so
			  	    	  // they survive inside the tel: URI; ACTION_DIAL opens the dialer with
			  	    	  // the number without placing a call.
			  	    	  phoneIntent.setData(Uri.parse("tel:" +  Uri.encode	 (innerContact.tel)));
			  	    	  startActivity(phoneIntent);
		  	    	  }
		  	    	  catch (Exception e)
		  	    	  {
		  	    		  
		  	    	  }
		  	      }
		    	});
		    }
		    else
		    {
		    	phoneBtn.setVisibility(View.GONE);
		    }
		    
		    if (contact.url != null && !contact.url.equalsIgnoreCase(""))
		    {
		    	urlBtn.setVisibility(View.VISIBLE);
		    	
		    	urlBtn.setContentDescription(CommonUtils.getDefs().website);
		    	
		    	urlBtn.setOnClickListener(new OnClickListener()
		  	    {
		  	      public void onClick(View v) 
		  	      {
		  	    	  try
		  	    	  {
		  	    		
			  	    	  // Opens the url with ACTION_VIEW; if no activity can handle it,
			  	    	  // startActivity throws and the catch ignores the tap.
			  	    	  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(innerContact.url ));
			  	          startActivity(browserIntent);
		  	    	  }
		  	    	  catch (Exception e)
		  	    	  {
		  	    		  
		  	    	  }
		  	      }
		  	    });
		    }
		    else
		    {
		    	urlBtn.setVisibility(View.GONE);
		    }
		    
		    if (contact.email != null && !contact.email.equalsIgnoreCase(""))
		    {
		    	emailBtn.setVisibility(View.VISIBLE);
		    	
		    	emailBtn.setContentDescription(CommonUtils.getDefs().mail);
		    	
		    	emailBtn.setOnClickListener(new OnClickListener()
		  	    {
		  	      public void onClick(View v) 
		  	      {
		  	    	try 
		  	    	{  
		    			// ACTION_SEND with EXTRA_EMAIL prefills the recipient, and the chooser
		    			// lets the user pick the app; a failure only logs.
		    			Intent mailIntent = new Intent();  
		    			mailIntent.setAction(Intent.ACTION_SEND);  
		    			mailIntent.setData(Uri.parse("mailto:"));  
		    			mailIntent.setType("text/plain");  
		    			mailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {innerContact.email});  
		    			startActivity(Intent.createChooser(mailIntent,"Send email"));
		    			Log.i("LUCAST","succ email intent");  
		    			
		    		} 
		  	    	catch (Exception e) 
		    		{  
		    			Log.i("LUCAST","fail email intent");  
		    		}
		  	      }
		    	});
		    }
		    else
		    {
		    	emailBtn.setVisibility(View.GONE);
		    }
    }
    
    /**
     * Small-display counterpart of setupDetailsContactLarge, filling child 1 with the contact. The
     * header title and icon come from the contacts entry, the company heads the contents, and back
     * returns to the contacts list at child 3.
     */
    private void setupDetailsContact(ContactItem contact)
    {
    	ImageView complainBtn = (ImageView) getActivity().findViewById(R.id.situation_road_complain);
    	ImageView legislationBtn = (ImageView) getActivity().findViewById(R.id.situation_road_legislation);
    	ImageView goBackButton = (ImageView) getActivity().findViewById(R.id.situation_road_back);
    	
    	complainBtn.setContentDescription(CommonUtils.getDefs().complain);
		 legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
    	
    	// Back returns to the contacts list and clears isInDetailsContact, so a later recreation
    	// restores the list instead of this contact.
    	goBackButton.setOnClickListener(new OnClickListener()
  	    {
  	      public void onClick(View v) 
  	      {
  	    	goBack(mainFlipper, 3);
  	    	CommonUtils.isInDetailsContact = false;
  	      }
    	});
		  
		legislationBtn.setVisibility(View.GONE);
		complainBtn.setVisibility(View.GONE);
		
		ImageView logo = (ImageView) getActivity().findViewById(R.id.situation_road_details_themeLogo);
    	TextView mainTitle = (TextView) getActivity().findViewById(R.id.situation_road_details_mainTitle);
		TextView situationTitle = (TextView) getActivity().findViewById(R.id.situation_road_details_situationTitle);
		ImageView situationLogo = (ImageView) getActivity().findViewById(R.id.situation_road_details_rightLogo);
		LinearLayout situationContents = (LinearLayout) getActivity().findViewById(R.id.situation_road_details_contents);
		
		// Header icons: yr_111 for the theme and yr_30, the same icon id that setupContents gives
		// the contacts situation.
		logo.setImageDrawable(CommonUtils.getImageId(getActivity(),"yr_111"));
		mainTitle.setText(sectionData.mainTitle);
		situationTitle.setText(selectedSituationItem.title);
		
			situationLogo.setImageDrawable(CommonUtils.getImageId(getActivity(),"yr_30"));
			
		situationContents.removeAllViews();
		
		((ScrollView) getActivity().findViewById(R.id.situation_road_details_contentScroller)).scrollTo(0, 0);
		
		
		// If contact is null, the first access throws and the catch leaves the contents empty; the
		// button checks below also test contact for null, so all three buttons are then hidden.
		try
		{
			TextView textV = new TextView(getActivity());
			textV.setText(contact.company);
			
			textV.setTextAppearance(getActivity(), R.style.situationTextTitle);
			  
			android.widget.TableRow.LayoutParams lp = new TableRow.LayoutParams (android.widget.TableRow.LayoutParams.FILL_PARENT,	android.widget.TableRow.LayoutParams.WRAP_CONTENT);
			
			lp.setMargins(5, 15, 5, 0);
			
			textV.setLayoutParams(lp);
			situationContents.addView(textV);
			
			TextView textV1 = new TextView(getActivity());
			if (contact.countryFull != null)
			{
				textV1.setText(contact.address + "\n" + contact.countryFull + "\n\n" + contact.tel + "\n\n" + contact.email + "\n\n" + (contact.url != null? contact.url : ""));
			}
			else
			{
				textV1.setText(contact.address + "\n" + contact.tel + "\n\n" + contact.email + "\n\n" + (contact.url != null? contact.url : ""));
			}
			
			textV1.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
			
			// The second setLayoutParams replaces the first, so the body takes lp and the same 5,
			// 15, 5, 0 margins as the company heading.
			textV1.setLayoutParams(new ViewGroup.LayoutParams (	ViewGroup.LayoutParams.FILL_PARENT,	ViewGroup.LayoutParams.WRAP_CONTENT));
			textV1.setLayoutParams(lp);
			situationContents.addView(textV1);
			textV1.setLinkTextColor(Color.DKGRAY);
		    Linkify.addLinks(textV1, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		}
		catch(Exception e)
		{
			
		}
		    
		    ImageView phoneBtn = (ImageView) getActivity().findViewById(R.id.situation_road_phoneBtn);
		    ImageView urlBtn = (ImageView) getActivity().findViewById(R.id.situation_road_urlBtn);
		    ImageView emailBtn = (ImageView) getActivity().findViewById(R.id.situation_road_mailBtn);
		    
		    final ContactItem innerContact = contact;
		    
		    if (contact != null && contact.tel != null && !contact.tel.equalsIgnoreCase(""))
		    {
		    	phoneBtn.setVisibility(View.VISIBLE);
		    	
		    	phoneBtn.setContentDescription(CommonUtils.getDefs().phone);
		    	
		    	phoneBtn.setOnClickListener(new OnClickListener()
		  	    {
		  	      public void onClick(View v) 
		  	      {
		  	    	  try
		  	    	  {
			  	    	  Intent phoneIntent = new Intent();
			  	    	  phoneIntent.setAction(Intent.ACTION_DIAL);
			  	    	  phoneIntent.setData(Uri.parse("tel:" +  Uri.encode(innerContact.tel)));
			  	    	  startActivity(phoneIntent);
		  	    	  }
		  	    	  catch(Exception e)
		  	    	  {
		  	    		  
		  	    	  }
		  	      }
		    	});
		    }
		    else
		    {
		    	phoneBtn.setVisibility(View.GONE);
		    }
		    
		    if (contact != null && contact.url != null && !contact.url.equalsIgnoreCase(""))
		    {
		    	urlBtn.setVisibility(View.VISIBLE);
		    	
		    	urlBtn.setContentDescription(CommonUtils.getDefs().website);
		    	
		    	urlBtn.setOnClickListener(new OnClickListener()
		  	    {
		  	      public void onClick(View v) 
		  	      {
		  	    	  try
		  	    	  {
		  	    		  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(innerContact.url ));
		  	    		  startActivity(browserIntent);
		  	    	  }
		  	    	  catch(Exception e)
		  	    	  {
		  	    		  
		  	    	  }
		  	      }
		    	});
		    }
		    else
		    {
		    	urlBtn.setVisibility(View.GONE);
		    }
		    
		    if (contact != null && contact.email != null && !contact.email.equalsIgnoreCase(""))
		    {
		    	emailBtn.setVisibility(View.VISIBLE);
		    	
		    	emailBtn.setContentDescription(CommonUtils.getDefs().mail);
		    	
		    	emailBtn.setOnClickListener(new OnClickListener()
		  	    {
		  	      public void onClick(View v) 
		  	      {
		  	    	try 
		  	    	{  
		  	    		Intent mailIntent = new Intent();  
		  	    		mailIntent.setAction(Intent.ACTION_SEND);  
		  	    		mailIntent.setData(Uri.parse("mailto:"));  
		  	    		mailIntent.setType("text/plain");  
		  	    		mailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {innerContact.email});  
		  	    		startActivity(Intent.createChooser(mailIntent,"Send email"));
		  	    		Log.i("LUCAST","succ email intent");  
		    			
		    		} 
		  	    	catch (Exception e) 

		    		{  
		    			Log.i("LUCAST","fail email intent");
		    		}
		  	      }
		    	});
		    }
		    else
		    {
		    	emailBtn.setVisibility(View.GONE);
		    }
    }
    
    /**
     * Rebuilds the screen for currentSelectedSituationIndex once setupContents has run, using the
     * fields and static flags that outlived the previous activity. A contacts entry reopens the
     * contacts list and, when isInDetailsContact is set, the chosen contact. Any other situation
     * repeats the click handler's choice between the question list and the details view.
     */
    private void loadPendingSelection()
    {
    	// Indexes the freshly built contentsData, so it must run only after setupContents has
    	// added all rows.
    	selectedSituationItem = contentsData.get(currentSelectedSituationIndex).situation;
		// CONTACTS ENTRY RESTORES THE CONTACTS VIEWS
		if ( selectedSituationItem.summary.equalsIgnoreCase("CONTACTS") )
		{
			if (CommonUtils.DEBUG) Log.e("CONTACTS","IS A CONTACTS ENTRY");
				
			// isInDetailsContact is set when a contact's details open on a small display and
			// cleared by that screen's back button.
			if (CommonUtils.isInDetailsContact == true)
			{
				if (isLargeDisplay == false)
		    	 {
					 // setupContacts runs first so child 3 holds the list the details back button
					 // returns to; the details of selectedContact then fill child 1.
					 setupAnim();
					  mainFlipper.setDisplayedChild(1);
					  
					  isInDetailsLevel = true;
						CommonUtils.activeChildHasDetailsLevel = true;
						CommonUtils.isInDetailsContact = true;
						setupContacts();
						setupDetailsContact(selectedContact);
		    	 }
		    	 else
		    	 {
		    		 // On a large display the contacts list stays visible at child 3.
		    		 // setupDetailsContactLarge runs after setupContacts so that selectedContact
		    		 // replaces the first contact setupContacts shows by default.
		    		 setupAnim();
					  mainFlipper.setDisplayedChild(3);
					  isInDetailsLevel = true;
					CommonUtils.activeChildHasDetailsLevel = true;
					
					CommonUtils.isInContactFirst = true;
		    		 setupContacts();
		    		 setupDetailsContactLarge(selectedContact);
		    	 }
			}
			else
			{
				// Only the contacts list was open; both display sizes reopen it at child 3 the
				// same way.
				if (CommonUtils.DEBUG) Log.e("CONTACTS","IS ON MAIN LISTING...");	
				if (isLargeDisplay == false)
		    	 {
					setupAnim();
					mainFlipper.setDisplayedChild(3);
				 	isInDetailsLevel = true;
					CommonUtils.activeChildHasDetailsLevel = true;
					
					CommonUtils.isInContactFirst = true;
				 	setupContacts();
			    	 
		    	 }
		    	 else
		    	 {
		    		 setupAnim();
					mainFlipper.setDisplayedChild(3);
				 	isInDetailsLevel = true;
					CommonUtils.activeChildHasDetailsLevel = true;
					
					CommonUtils.isInContactFirst = true;
		    		 setupContacts();
		    	 }
			}
		}
		else
		{
		
			// Same choice as the listing click handler: more than one question opens the question
			// list at child 2; otherwise the details view or the side pane is used.
			SQLiteController sqlController = SQLiteController.getSingletonObject(getActivity());
			
			if (selectedSituationItem.contentId != null)
			{
				selectedContent = sqlController.getContent(selectedSituationItem.contentId);
				
				
				try
				{
					// A null content or a null questions list throws here and falls through to the
					// single details view in the catch.
					if (  selectedContent.questions.size() > 1)
					{
						
						setupAnim();
						mainFlipper.setDisplayedChild(2);
						CommonUtils.activeChildHasDetailsLevel = true;
						
						setupThird();
					}
					else
					{
						if (isLargeDisplay == true)
						{
							 setupDetailsLarge();
						}
						else
						{
							setupAnim();
							mainFlipper.setDisplayedChild(1);
							CommonUtils.activeChildHasDetailsLevel = true;
							 setupDetails();
						}
						
					}
				}
				catch (Exception e)
				{
					if (isLargeDisplay == true)
					{
						 setupDetailsLarge();
					}
					else
					{
						setupAnim();
						mainFlipper.setDisplayedChild(1);
						CommonUtils.activeChildHasDetailsLevel = true;
						 setupDetails();
					}
				}
			}
			else
			{
				selectedContent = null;
				if (isLargeDisplay == true)
				{
					 setupDetailsLarge();
				}
				else
				{
					setupAnim();
					mainFlipper.setDisplayedChild(1);
					CommonUtils.activeChildHasDetailsLevel = true;
					 setupDetails();
				}
			}
		}
    }

    /**
     * Fills the large side pane for the selected situation: every question of the content in
     * order, with its text, any plain url and a complain block, or only the summary when there is
     * no content. The complain and legislation buttons are set from the content and from any
     * legislation url found among the questions.
     */
    private void setupDetailsLarge()
    {
    	ImageView complainBtn = (ImageView) getActivity().findViewById(R.id.situation_road_big_complainBtn);
    	ImageView legislationBtn = (ImageView) getActivity().findViewById(R.id.situation_road_big_legislationBtn);
    	
    	complainBtn.setContentDescription(CommonUtils.getDefs().complain);
		 legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
		
    	
		TextView situationTitle = (TextView) getActivity().findViewById(R.id.situation_road_big_details_situationTitle);
		ImageView situationLogo = (ImageView) getActivity().findViewById(R.id.situation_road_big_details_rightLogo);
		LinearLayout situationContents = (LinearLayout) getActivity().findViewById(R.id.situation_road_big_details_contents);
		
		// The situation's icon id with the yr_ prefix is used when present; otherwise a default is
		// picked by the section's internalId.
		situationTitle.setText(selectedSituationItem.title);
		if (selectedSituationItem.iconId != null)
		{
			situationLogo.setImageDrawable(CommonUtils.getImageId(getActivity(),"yr_"+selectedSituationItem.iconId));
		}
		else
		{
			situationLogo.setImageDrawable(CommonUtils.getDefaultImageId(getActivity(),sectionData.internalId));
		}
		
		if (selectedContent != null)
		{
			// The complain button opens the content-level complain url and is hidden when that url
			// is null or empty.
			if (selectedContent.complain.url != null && !selectedContent.complain.url.equalsIgnoreCase(""))
			{
				complainBtn.setVisibility(View.VISIBLE);
				complainBtn.setOnClickListener(new OnClickListener()
	  	    	{
	  	    		public void onClick(View v) 
	  	    		{
	  	    				// The listener reads selectedContent when tapped, so it opens the
	  	    				// complain url of whatever content is selected at that moment.
	  	    				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedContent.complain.url));
	  	    				startActivity(browserIntent);	
	  	    		}});
			}
			else
			{
				complainBtn.setVisibility(View.GONE);
			}
		    
			situationContents.removeAllViews();
			
			((ScrollView) getActivity().findViewById(R.id.situation_road_big_details_contentScroller)).scrollTo(0, 0);
			
			// Each question adds a title and a linkified body; with three questions the titles get
			// top margins of 5, 15 and 15 pixels.
			for (int k = 0; k < selectedContent.questions.size(); k++)
			{
				TextView textV = new TextView(getActivity());
				textV.setText(selectedContent.questions.get(k).title);
				
				textV.setTextAppearance(getActivity(), R.style.situationTextTitleBlack);
				  
				android.widget.TableRow.LayoutParams lp = new TableRow.LayoutParams (android.widget.TableRow.LayoutParams.FILL_PARENT,	android.widget.TableRow.LayoutParams.WRAP_CONTENT);
				
				if (k == 0)
				{
					lp.setMargins(0, 5, 0, 0);
				}
				else
				{
					lp.setMargins(0, 15, 0, 0);
				}
				
				textV.setLayoutParams(lp);
				situationContents.addView(textV);
				
				TextView textV1 = new TextView(getActivity());
				textV1.setText(selectedContent.questions.get(k).content);
				
				textV1.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
				
				  
				textV1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				situationContents.addView(textV1);
				textV1.setLinkTextColor(Color.DKGRAY);
			    Linkify.addLinks(textV1, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			    
			    // A url not marked as legislation is shown as linkified text under the body.
			    if (selectedContent.questions.get(k).isUrlLegis == false && selectedContent.questions.get(k).url != null && !selectedContent.questions.get(k).url.equalsIgnoreCase(""))
				{
				    TextView textV2 = new TextView(getActivity());
				    textV2.setText(selectedContent.questions.get(k).url );
					
					textV2.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
					
					  
					textV2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					situationContents.addView(textV2);
					textV2.setLinkTextColor(Color.DKGRAY);
				    Linkify.addLinks(textV2, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				}
				
			    
			    // A legislation url is not shown in the text but stored on the situation for the
			    // button below. With several such questions the last one wins, and the value stays
			    // on the situation object for later screens.
			    if (selectedContent.questions.get(k).isUrlLegis == true && selectedContent.questions.get(k).url != null && !selectedContent.questions.get(k).url.equalsIgnoreCase(""))
				{
			    	selectedSituationItem.legislationUrl = selectedContent.questions.get(k).url;
			    }
			    
			    // A question with its own complain shows that complain's title, content and url.
			    // Otherwise the content-level complain title and content follow the question, so
			    // with two questions lacking their own complain that block appears twice.
			    if ( selectedContent.questions.get(k).complain != null)
				{
					TextView textV2 = new TextView(getActivity());
					textV2.setText(selectedContent.questions.get(k).complain.title);
					
					textV2.setTextAppearance(getActivity(), R.style.situationTextTitleBlack);
					  
					android.widget.TableRow.LayoutParams lp2 = new TableRow.LayoutParams (android.widget.TableRow.LayoutParams.FILL_PARENT, android.widget.TableRow.LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(0, 15, 0, 0);
					
					textV2.setLayoutParams(lp2);
					situationContents.addView(textV2);
					
					TextView textV3 = new TextView(getActivity());
					textV3.setText(selectedContent.questions.get(k).complain.content);
					
					textV3.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
					
					  
					textV3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					situationContents.addView(textV3);
					textV3.setLinkTextColor(Color.DKGRAY);
				    Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
					
				    TextView textV4 = new TextView(getActivity());
					textV4.setText(selectedContent.questions.get(k).complain.url);
					
					textV4.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
					
					  
					textV4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					situationContents.addView(textV4);
					textV4.setLinkTextColor(Color.DKGRAY);
				    Linkify.addLinks(textV4, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				}
				else
				{
					TextView textV2 = new TextView(getActivity());
					textV2.setText(selectedContent.complain.title);
					
					textV2.setTextAppearance(getActivity(), R.style.situationTextTitleBlack);
					  
					android.widget.TableRow.LayoutParams lp2 = new TableRow.LayoutParams (android.widget.TableRow.LayoutParams.FILL_PARENT, android.widget.TableRow.LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(0, 15, 0, 0);
					
					textV2.setLayoutParams(lp2);
					situationContents.addView(textV2);
					
					TextView textV3 = new TextView(getActivity());
					textV3.setText(selectedContent.complain.content);
					
					textV3.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
					
					  
					textV3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					situationContents.addView(textV3);
					textV3.setLinkTextColor(Color.DKGRAY);
				    Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				}
			}
		}
		else
		{
			// Without content the summary is the only text, and the complain button is hidden
			// because there is no complain url.
			situationContents.removeAllViews();
			
			((ScrollView) getActivity().findViewById(R.id.situation_road_big_details_contentScroller)).scrollTo(0, 0);
			
			TextView textV = new TextView(getActivity());
			textV.setText(selectedSituationItem.summary);
			textV.setLayoutParams(new ViewGroup.LayoutParams(	ViewGroup.LayoutParams.FILL_PARENT,	ViewGroup.LayoutParams.WRAP_CONTENT));
			textV.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
			
			situationContents.addView(textV);
			textV.setLinkTextColor(Color.DKGRAY);
		    Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		    
			android.widget.TableRow.LayoutParams lp = new TableRow.LayoutParams(android.widget.TableRow.LayoutParams.FILL_PARENT,	android.widget.TableRow.LayoutParams.WRAP_CONTENT);
			
			lp.setMargins(0, 15, 0, 0);
			// This TableRow.LayoutParams replaces the plain params set above, giving the summary a
			// 15-pixel top margin.
			textV.setLayoutParams(lp);
			complainBtn.setVisibility(View.GONE);
		}
		
		// Decided after the questions, which may store a legislation url on the situation.
		if (selectedSituationItem.legislationUrl != null && !selectedSituationItem.legislationUrl.equalsIgnoreCase(""))
		{
	    	legislationBtn.setVisibility(View.VISIBLE);
	    	
	    	legislationBtn.setOnClickListener(new OnClickListener()
	  	    {
	  	      public void onClick(View v) 
	  	      {
	  	    	  // Read when tapped, so the url stored on the situation selected at that moment
	  	    	  // is opened.
	  	    	  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedSituationItem.legislationUrl ));
	  	          startActivity(browserIntent);
	  	      }
	  	    });
		}
		else
		{
			legislationBtn.setVisibility(View.GONE);
		}
    }
    
    /**
     * Fills the question list at child 2 for selectedContent, listing its questions under the
     * content's problem text. A tap opens that question in child 1 or in the side pane, and on a
     * large display question 0 is shown at once.
     */
    private void setupThird()
    {
    	// Reloads the static sectionData before its titles and icon are shown.
    	sectionData = sqlController.getSectionByInternalId(_areaToLoad);
    	
    	ListView list = (ListView)getActivity().findViewById(R.id.road_third_contentsTable);
    	TextView main = (TextView) getActivity().findViewById(R.id.road_third_mainTitle);
    	TextView sub = (TextView) getActivity().findViewById(R.id.road_third_subTitle);
    	ImageView logo = (ImageView) getActivity().findViewById(R.id.road_third_themeLogo);
    	ImageView goBackButton = (ImageView) getActivity().findViewById(R.id.road_third_back);
    	
    	// Back goes straight to the listing at child 0, skipping nothing in between, and goBack
    	// also clears the stored selection.
    	goBackButton.setOnClickListener(new OnClickListener()
  	    {
  	      public void onClick(View v) 
  	      {
  	    	  goBack(mainFlipper,0);
  	      }});
    	
    	
    	main.setText(sectionData.mainTitle);
    	sub.setText(sectionData.subTitle);
    	logo.setImageDrawable(CommonUtils.getImageId(getActivity(),"yr_"+sectionData.iconId));
    	
  	    TableAdapter adapter = new TableAdapter(getActivity().getApplicationContext());
  	    
  	    // The row adapter receives the selected situation as well as the questions list; the click
  	    // handler below indexes the same questions list.
  	    SituationThirdRowAdapter adapterSituations = new SituationThirdRowAdapter(getActivity().getApplicationContext(),  R.layout.table_complex, selectedContent.questions);
  	    adapterSituations.situation = selectedSituationItem;
			
  	    adapter.addSection(selectedContent.problem, adapterSituations);
  	    
  	    list.setAdapter(adapter);
  	    
	    AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener() {

	      public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	      {
	    	  if (isLargeDisplay == true)
	    	  {
	    		  // Positions run one ahead of question indexes, so position 1 is question 0.
	    		  setupDetailsLargeThird(selectedContent.questions.get(position-1));
	    	  }
	    	  else
	    	  {
				  setupAnim();
				  mainFlipper.setDisplayedChild(1);
				  
				   CommonUtils.activeChildHasDetailsLevel = true;
				
				  setupDetailsThird(selectedContent.questions.get(position-1));
	    	  }
	      }
	    };
	    list.setOnItemClickListener(myListener);
	    
	    if (isLargeDisplay == true)
	    {
	    	// Every caller reaches setupThird only after finding more than one question, so
	    	// question 0 exists.
	    	setupDetailsLargeThird(selectedContent.questions.get(0));
	    }
    }
    
	/**
	 * Shows a single question in the large side pane, with the situation's title and icon, the
	 * complain button from the content and a legislation button chosen for this question.
	 */
	private void setupDetailsLargeThird(QuestionItem selectedQuestion)
	{
		// Marks that a single question is showing; setupDetails clears it, and goBack to the
		// listing resets it.
		CommonUtils.road_thirdLevelIsVisible = true;
		
		ImageView complainBtn = (ImageView) getActivity().findViewById(R.id.situation_road_big_complainBtn);
    	ImageView legislationBtn = (ImageView) getActivity().findViewById(R.id.situation_road_big_legislationBtn);
    	
    	complainBtn.setContentDescription(CommonUtils.getDefs().complain);
		 legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
		
		if (selectedContent.complain.url != null && !selectedContent.complain.url.equalsIgnoreCase(""))
		{
	    	complainBtn.setVisibility(View.VISIBLE);
	    	complainBtn.setOnClickListener(new OnClickListener()
	  	    {
	  	      public void onClick(View v) 
	  	      {
	  	    	  	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedContent.complain.url ));
	  	          	startActivity(browserIntent);	
	  	      }});
		}
		else
		{
			complainBtn.setVisibility(View.GONE);
		}
    
		// A legislation url of the question itself goes to the button; otherwise the situation's own.
		final String legislationUrl = (selectedQuestion.isUrlLegis == true && selectedQuestion.url != null && !selectedQuestion.url.equalsIgnoreCase("")) ? selectedQuestion.url : selectedSituationItem.legislationUrl;
		// For example, a question with isUrlLegis true and a non-empty url uses that url. A
		// question whose url is not legislation falls back to the situation's legislationUrl,
		// which setupDetails or setupDetailsLarge may have stored earlier.
		if (legislationUrl != null && !legislationUrl.equalsIgnoreCase(""))
		{
	    	legislationBtn.setVisibility(View.VISIBLE);
	    	
	    	legislationBtn.setOnClickListener(new OnClickListener()
	  	    {
	  	      public void onClick(View v) 
	  	      {
	  	    	  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(legislationUrl));
	  	          startActivity(browserIntent);
	  	      }
	  	    });
		}
		else
		{
			legislationBtn.setVisibility(View.GONE);
		}
    	
		TextView situationTitle = (TextView) getActivity().findViewById(R.id.situation_road_big_details_situationTitle);
		ImageView situationLogo = (ImageView) getActivity().findViewById(R.id.situation_road_big_details_rightLogo);
		LinearLayout situationContents = (LinearLayout) getActivity().findViewById(R.id.situation_road_big_details_contents);
		
		situationTitle.setText(selectedSituationItem.title);
		if (selectedSituationItem.iconId != null)
		{
			situationLogo.setImageDrawable(CommonUtils.getImageId(getActivity(),"yr_"+selectedSituationItem.iconId));
		}
		else
		{
			situationLogo.setImageDrawable(CommonUtils.getDefaultImageId(getActivity(),sectionData.internalId));
		}
			
		// Cleared so only this question's views remain, and the scroller is reset to the top.
		situationContents.removeAllViews();
		
		((ScrollView) getActivity().findViewById(R.id.situation_road_big_details_contentScroller)).scrollTo(0, 0);
		
	
	
			TextView textV = new TextView(getActivity());
			textV.setText(selectedQuestion.title);
			
			textV.setTextAppearance(getActivity(), R.style.situationTextTitleBlack);
			  
			android.widget.TableRow.LayoutParams lp = new TableRow.LayoutParams (android.widget.TableRow.LayoutParams.FILL_PARENT,	android.widget.TableRow.LayoutParams.WRAP_CONTENT);
			
			
			lp.setMargins(0, 5, 0, 0);
				
			
			textV.setLayoutParams(lp);
			situationContents.addView(textV);
			
			TextView textV1 = new TextView(getActivity());
			textV1.setText(selectedQuestion.content);
			
			textV1.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
			
			  
			textV1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			situationContents.addView(textV1);
			textV1.setLinkTextColor(Color.DKGRAY);
		    Linkify.addLinks(textV1, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		    
		    // A url not marked as legislation is shown as linkified text; a legislation url was
		    // already routed to the button above.
		    if (selectedQuestion.isUrlLegis == false && selectedQuestion.url != null && !selectedQuestion.url.equalsIgnoreCase(""))
			{
			    TextView textV2 = new TextView(getActivity());
			    textV2.setText(selectedQuestion.url );
				
				textV2.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
				
				  
				textV2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				situationContents.addView(textV2);
				textV2.setLinkTextColor(Color.DKGRAY);
			    Linkify.addLinks(textV2, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			}
			
		    
		    // The question's own complain block with title, content and url, or else the
		    // content-level complain title and content.
		    if ( selectedQuestion.complain != null)
			{
				TextView textV2 = new TextView(getActivity());
				textV2.setText(selectedQuestion.complain.title);
				
				textV2.setTextAppearance(getActivity(), R.style.situationTextTitleBlack);
				  
				android.widget.TableRow.LayoutParams lp2 = new TableRow.LayoutParams (android.widget.TableRow.LayoutParams.FILL_PARENT, android.widget.TableRow.LayoutParams.WRAP_CONTENT);
				
				lp2.setMargins(0, 15, 0, 0);
				
				textV2.setLayoutParams(lp2);
				situationContents.addView(textV2);
				
				TextView textV3 = new TextView(getActivity());
				textV3.setText(selectedQuestion.complain.content);
				
				textV3.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
				
				  
				textV3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				situationContents.addView(textV3);
				textV3.setLinkTextColor(Color.DKGRAY);
			    Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				
			    TextView textV4 = new TextView(getActivity());
				textV4.setText(selectedQuestion.complain.url);
				
				textV4.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
				
				  
				textV4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				situationContents.addView(textV4);
				textV4.setLinkTextColor(Color.DKGRAY);
			    Linkify.addLinks(textV4, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			}
			else
			{
				TextView textV2 = new TextView(getActivity());
				textV2.setText(selectedContent.complain.title);
				
				textV2.setTextAppearance(getActivity(), R.style.situationTextTitleBlack);
				  
				android.widget.TableRow.LayoutParams lp2 = new TableRow.LayoutParams (android.widget.TableRow.LayoutParams.FILL_PARENT, android.widget.TableRow.LayoutParams.WRAP_CONTENT);
				
				lp2.setMargins(0, 15, 0, 0);
				
				textV2.setLayoutParams(lp2);
				situationContents.addView(textV2);
				
				TextView textV3 = new TextView(getActivity());
				textV3.setText(selectedContent.complain.content);
				
				textV3.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
				
				  
				textV3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				situationContents.addView(textV3);
				textV3.setLinkTextColor(Color.DKGRAY);
			    Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			}
	}
	
	
	/**
	 * Small-display counterpart of setupDetailsLargeThird, filling child 1 for one question; back
	 * returns to the question list at child 2 instead of the listing.
	 */
	private void setupDetailsThird(QuestionItem selectedQuestion)
	{
		CommonUtils.road_thirdLevelIsVisible = true;
		ImageView complainBtn = (ImageView) getActivity().findViewById(R.id.situation_road_complain);
    	ImageView legislationBtn = (ImageView) getActivity().findViewById(R.id.situation_road_legislation);
    	ImageView goBackButton = (ImageView) getActivity().findViewById(R.id.situation_road_back);
    	
    	complainBtn.setContentDescription(CommonUtils.getDefs().complain);
		 legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
    	
    	goBackButton.setOnClickListener(new OnClickListener()
  	    {
  	      public void onClick(View v) 
  	      {
  	    	// Index 2 is not 0, so goBack keeps the stored selection and the flags, and
  	    	// road_thirdLevelIsVisible stays true.
  	    	goBack(mainFlipper, 2);
  	      }});
		  
		if (selectedContent.complain.url != null && !selectedContent.complain.url.equalsIgnoreCase(""))
		{
	    	complainBtn.setVisibility(View.VISIBLE);
	    	
	    	complainBtn.setOnClickListener(new OnClickListener()
	  	    {
	  	      public void onClick(View v) 
	  	      {
	  	    	  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedContent.complain.url ));
	  	          startActivity(browserIntent);
	  	      }
	  	    });
		}
		else
		{
			complainBtn.setVisibility(View.GONE);
		}
    
		// A legislation url of the question itself goes to the button; otherwise the situation's own.
		final String legislationUrl = (selectedQuestion.isUrlLegis == true && selectedQuestion.url != null && !selectedQuestion.url.equalsIgnoreCase("")) ? selectedQuestion.url : selectedSituationItem.legislationUrl;
		if (legislationUrl != null && !legislationUrl.equalsIgnoreCase(""))
		{
	    	legislationBtn.setVisibility(View.VISIBLE);
	    	
	    	legislationBtn.setOnClickListener(new OnClickListener()
	  	    {
	  	      public void onClick(View v) 
	  	      {
	  	    	  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(legislationUrl));
	  	          startActivity(browserIntent);
	  	      }
	  	    });
		}
		else
		{
			legislationBtn.setVisibility(View.GONE);
		}
    	
		ImageView logo = (ImageView) getActivity().findViewById(R.id.situation_road_details_themeLogo);
    	TextView mainTitle = (TextView) getActivity().findViewById(R.id.situation_road_details_mainTitle);
		TextView situationTitle = (TextView) getActivity().findViewById(R.id.situation_road_details_situationTitle);
		ImageView situationLogo = (ImageView) getActivity().findViewById(R.id.situation_road_details_rightLogo);
		LinearLayout situationContents = (LinearLayout) getActivity().findViewById(R.id.situation_road_details_contents);
		
		logo.setImageDrawable(CommonUtils.getImageId(getActivity(),"yr_"+sectionData.iconId));
		mainTitle.setText(sectionData.mainTitle);
		situationTitle.setText(selectedSituationItem.title);
		if (selectedSituationItem.iconId != null)
		{
			situationLogo.setImageDrawable(CommonUtils.getImageId(getActivity(),"yr_"+selectedSituationItem.iconId));
		}
		else
		{
			situationLogo.setImageDrawable(CommonUtils.getDefaultImageId(getActivity(),sectionData.internalId));
		}
			
		situationContents.removeAllViews();
		
		((ScrollView) getActivity().findViewById(R.id.situation_road_details_contentScroller)).scrollTo(0, 0);
		
		
		
	
	
			TextView textV = new TextView(getActivity());
			textV.setText(selectedQuestion.title);
			
			textV.setTextAppearance(getActivity(), R.style.situationTextTitle);
			  
			// One lp with 5, 15, 5, 0 margins is shared by the title and by the body and url
			// below; each later setLayoutParams with lp replaces the plain params set just before
			// it.
			android.widget.TableRow.LayoutParams lp = new TableRow.LayoutParams (android.widget.TableRow.LayoutParams.FILL_PARENT,	android.widget.TableRow.LayoutParams.WRAP_CONTENT);
			
			
				lp.setMargins(5, 15, 5, 0);
				
			
			textV.setLayoutParams(lp);
			situationContents.addView(textV);
			
			TextView textV1 = new TextView(getActivity());
			textV1.setText(selectedQuestion.content);
			
			textV1.setTextAppearance(getActivity(), R.style.situationTextContents);
			
			  
			textV1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textV1.setLayoutParams(lp);
			situationContents.addView(textV1);
			textV1.setLinkTextColor(Color.DKGRAY);
		    Linkify.addLinks(textV1, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		    
		    if (selectedQuestion.isUrlLegis == false && selectedQuestion.url != null && !selectedQuestion.url.equalsIgnoreCase(""))
			{
			    TextView textV2 = new TextView(getActivity());
			    textV2.setText(selectedQuestion.url );
				
				textV2.setTextAppearance(getActivity(), R.style.situationTextContents);
				
				  
				textV2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				textV2.setLayoutParams(lp);
				situationContents.addView(textV2);
				textV2.setLinkTextColor(Color.DKGRAY);
			    Linkify.addLinks(textV2, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			}
			
		    
		    if ( selectedQuestion.complain != null)
			{
				TextView textV2 = new TextView(getActivity());
				textV2.setText(selectedQuestion.complain.title);
				
				textV2.setTextAppearance(getActivity(), R.style.situationTextTitle);
				  
				android.widget.TableRow.LayoutParams lp2 = new TableRow.LayoutParams (android.widget.TableRow.LayoutParams.FILL_PARENT, android.widget.TableRow.LayoutParams.WRAP_CONTENT);
				
				lp2.setMargins(5, 15, 5, 0);
				
				textV2.setLayoutParams(lp2);
				situationContents.addView(textV2);
				
				TextView textV3 = new TextView(getActivity());
				textV3.setText(selectedQuestion.complain.content);
				
				textV3.setTextAppearance(getActivity(), R.style.situationTextContents);
				
				  
				textV3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				textV3.setLayoutParams(lp2);
				situationContents.addView(textV3);
				textV3.setLinkTextColor(Color.DKGRAY);
			    Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				
			    TextView textV4 = new TextView(getActivity());
				textV4.setText(selectedQuestion.complain.url);
				
				textV4.setTextAppearance(getActivity(), R.style.situationTextContents);
				
				  
				textV4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				textV4.setLayoutParams(lp2);
				situationContents.addView(textV4);
				textV4.setLinkTextColor(Color.DKGRAY);
			    Linkify.addLinks(textV4, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			}
			else
			{
				TextView textV2 = new TextView(getActivity());
				textV2.setText(selectedContent.complain.title);
				
				textV2.setTextAppearance(getActivity(), R.style.situationTextTitle);
				  
				android.widget.TableRow.LayoutParams lp2 = new TableRow.LayoutParams (android.widget.TableRow.LayoutParams.FILL_PARENT, android.widget.TableRow.LayoutParams.WRAP_CONTENT);
				
				lp2.setMargins(5, 15, 5, 0);
				
				textV2.setLayoutParams(lp2);
				situationContents.addView(textV2);
				
				TextView textV3 = new TextView(getActivity());
				textV3.setText(selectedContent.complain.content);
				
				textV3.setTextAppearance(getActivity(), R.style.situationTextContents);
				
				  
				textV3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				textV3.setLayoutParams(lp2);
				situationContents.addView(textV3);
				textV3.setLinkTextColor(Color.DKGRAY);
			    Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			}
	}
    
    /**
     * Small-display details of a whole situation in child 1: every question of the content with
     * its texts and complain blocks, or the summary when there is no content, followed by the
     * legislation button.
     */
    private void setupDetails()
    {
    	// Clears the single-question flag, since this view shows the situation itself.
    	CommonUtils.road_thirdLevelIsVisible = false;
    	ImageView complainBtn = (ImageView) getActivity().findViewById(R.id.situation_road_complain);
    	ImageView legislationBtn = (ImageView) getActivity().findViewById(R.id.situation_road_legislation);
    	ImageView goBackButton = (ImageView) getActivity().findViewById(R.id.situation_road_back);
    	
    	complainBtn.setContentDescription(CommonUtils.getDefs().complain);
		 legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
    	
    	goBackButton.setOnClickListener(new OnClickListener()
  	    {
  	      public void onClick(View v) 
  	      {
  	    	// Back returns to the listing and clears the stored selection through goBack.
  	    	goBack(mainFlipper, 0);
  	      }});
    	  
    	
		ImageView logo = (ImageView) getActivity().findViewById(R.id.situation_road_details_themeLogo);
    	TextView mainTitle = (TextView) getActivity().findViewById(R.id.situation_road_details_mainTitle);
		TextView situationTitle = (TextView) getActivity().findViewById(R.id.situation_road_details_situationTitle);
		ImageView situationLogo = (ImageView) getActivity().findViewById(R.id.situation_road_details_rightLogo);
		LinearLayout situationContents = (LinearLayout) getActivity().findViewById(R.id.situation_road_details_contents);
		
		logo.setImageDrawable(CommonUtils.getImageId(getActivity(),"yr_"+sectionData.iconId));
		mainTitle.setText(sectionData.mainTitle);
		situationTitle.setText(selectedSituationItem.title);
		if (selectedSituationItem.iconId != null)
		{
			situationLogo.setImageDrawable(CommonUtils.getImageId(getActivity(),"yr_"+selectedSituationItem.iconId));
		}
		else
		{
			situationLogo.setImageDrawable(CommonUtils.getDefaultImageId(getActivity(),sectionData.internalId));
		}
		
		// Reloads the content whenever the situation has a contentId. When it has none,
		// selectedContent stays as the caller left it, which every caller sets to null on that
		// path.
		SQLiteController sqlController = SQLiteController.getSingletonObject(getActivity());
		
		if (selectedSituationItem.contentId != null)
		{
			selectedContent = sqlController.getContent(selectedSituationItem.contentId);
		}
		
		if (selectedContent != null)
		{
			if (selectedContent.complain.url != null && !selectedContent.complain.url.equalsIgnoreCase(""))
			{
				complainBtn.setVisibility(View.VISIBLE);
				complainBtn.setOnClickListener(new OnClickListener()
	  	    	{
	  	    		public void onClick(View v) 
	  	    		{
	  	    				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedContent.complain.url));
	  	    				startActivity(browserIntent);	
	  	    		}});
			}
			else
			{
				complainBtn.setVisibility(View.GONE);
			}
		    
			situationContents.removeAllViews();
			
			((ScrollView) getActivity().findViewById(R.id.situation_road_details_contentScroller)).scrollTo(0, 0);
			
			// Same per-question layout as setupDetailsLarge, but with the non-black styles and 5,
			// 15, 5, 0 margins on every block; legislation urls are stored on the situation
			// instead of shown.
			for (int k = 0; k < selectedContent.questions.size(); k++)
			{
				TextView textV = new TextView(getActivity());
				textV.setText(selectedContent.questions.get(k).title);
				
				textV.setTextAppearance(getActivity(), R.style.situationTextTitle);
				  
				android.widget.TableRow.LayoutParams lp = new TableRow.LayoutParams (android.widget.TableRow.LayoutParams.FILL_PARENT,	android.widget.TableRow.LayoutParams.WRAP_CONTENT);
				
				
					lp.setMargins(5, 15, 5, 0);
					
				
				textV.setLayoutParams(lp);
				situationContents.addView(textV);
				
				TextView textV1 = new TextView(getActivity());
				textV1.setText(selectedContent.questions.get(k).content);
				
				textV1.setTextAppearance(getActivity(), R.style.situationTextContents);
				
				  
				textV1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				textV1.setLayoutParams(lp);
				situationContents.addView(textV1);
				textV1.setLinkTextColor(Color.DKGRAY);
			    Linkify.addLinks(textV1, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			    
			    if (selectedContent.questions.get(k).isUrlLegis == false && selectedContent.questions.get(k).url != null && !selectedContent.questions.get(k).url.equalsIgnoreCase(""))
				{
				    TextView textV2 = new TextView(getActivity());
				    textV2.setText(selectedContent.questions.get(k).url );
					
					textV2.setTextAppearance(getActivity(), R.style.situationTextContents);
					
					  
					textV2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					textV2.setLayoutParams(lp);
					situationContents.addView(textV2);
					textV2.setLinkTextColor(Color.DKGRAY);
				    Linkify.addLinks(textV2, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				}
				
			    
			    if (selectedContent.questions.get(k).isUrlLegis == true && selectedContent.questions.get(k).url != null && !selectedContent.questions.get(k).url.equalsIgnoreCase(""))
				{
			    	selectedSituationItem.legislationUrl = selectedContent.questions.get(k).url;
			    }
			    
			    if ( selectedContent.questions.get(k).complain != null)
				{
					TextView textV2 = new TextView(getActivity());
					textV2.setText(selectedContent.questions.get(k).complain.title);
					
					textV2.setTextAppearance(getActivity(), R.style.situationTextTitle);
					  
					android.widget.TableRow.LayoutParams lp2 = new TableRow.LayoutParams (android.widget.TableRow.LayoutParams.FILL_PARENT, android.widget.TableRow.LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(5, 15, 5, 0);
					
					textV2.setLayoutParams(lp2);
					situationContents.addView(textV2);
					
					TextView textV3 = new TextView(getActivity());
					textV3.setText(selectedContent.questions.get(k).complain.content);
					
					textV3.setTextAppearance(getActivity(), R.style.situationTextContents);
					
					  
					textV3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					textV3.setLayoutParams(lp2);
					situationContents.addView(textV3);
					textV3.setLinkTextColor(Color.DKGRAY);
				    Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
					
				    TextView textV4 = new TextView(getActivity());
					textV4.setText(selectedContent.questions.get(k).complain.url);
					
					textV4.setTextAppearance(getActivity(), R.style.situationTextContents);
					
					  
					textV4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					textV4.setLayoutParams(lp2);
					situationContents.addView(textV4);
					textV4.setLinkTextColor(Color.DKGRAY);
				    Linkify.addLinks(textV4, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				}
				else
				{
					TextView textV2 = new TextView(getActivity());
					textV2.setText(selectedContent.complain.title);
					
					textV2.setTextAppearance(getActivity(), R.style.situationTextTitle);
					  
					android.widget.TableRow.LayoutParams lp2 = new TableRow.LayoutParams (android.widget.TableRow.LayoutParams.FILL_PARENT, android.widget.TableRow.LayoutParams.WRAP_CONTENT);
					
					lp2.setMargins(5, 15, 5, 0);
					
					textV2.setLayoutParams(lp2);
					situationContents.addView(textV2);
					
					TextView textV3 = new TextView(getActivity());
					textV3.setText(selectedContent.complain.content);
					
					textV3.setTextAppearance(getActivity(), R.style.situationTextContents);
					
					  
					textV3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					textV3.setLayoutParams(lp2);
					situationContents.addView(textV3);
					textV3.setLinkTextColor(Color.DKGRAY);
				    Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				}
			}
		}
		else
		{
			// Without content only the summary shows, and the complain button is hidden.
			situationContents.removeAllViews();
			
			((ScrollView) getActivity().findViewById(R.id.situation_road_details_contentScroller)).scrollTo(0, 0);
			
			TextView textV = new TextView(getActivity());
			textV.setText(selectedSituationItem.summary);
			textV.setLayoutParams(new ViewGroup.LayoutParams(	ViewGroup.LayoutParams.FILL_PARENT,	ViewGroup.LayoutParams.WRAP_CONTENT));
			textV.setTextAppearance(getActivity(), R.style.situationTextContents);
			
			situationContents.addView(textV);
			textV.setLinkTextColor(Color.DKGRAY);
		    Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		    
			android.widget.TableRow.LayoutParams lp = new TableRow.LayoutParams(android.widget.TableRow.LayoutParams.FILL_PARENT,	android.widget.TableRow.LayoutParams.WRAP_CONTENT);
			
			lp.setMargins(5, 15, 5, 0);
			textV.setLayoutParams(lp);
			complainBtn.setVisibility(View.GONE);
		}
		
		// Decided after the questions, which may store a legislation url on the situation.
		if (selectedSituationItem.legislationUrl != null && !selectedSituationItem.legislationUrl.equalsIgnoreCase(""))
		{
	    	legislationBtn.setVisibility(View.VISIBLE);
	    	
	    	legislationBtn.setOnClickListener(new OnClickListener()
	  	    {
	  	      public void onClick(View v) 
	  	      {
	  	    	  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedSituationItem.legislationUrl ));
	  	          startActivity(browserIntent);
	  	      }
	  	    });
		}
		else
		{
			legislationBtn.setVisibility(View.GONE);
		}
    }
    
    /**
     * Steps the flipper back to viewIndex with the backward slide. Returning to the listing (0)
     * ends the details level: both the details flag and the single-question flag are cleared, and
     * the stored index is reset to -1 so loadPendingSelection will not replay it. Other indexes
     * leave them as they are.
     */
    private void goBack(ViewFlipper flipper, int viewIndex)
    {
    	setupAnimBack();
    	try
    	{
    		// A failure to switch, such as a null flipper, is ignored, but the flags below are
    		// still updated.
    		flipper.setDisplayedChild(viewIndex);
    	} catch (Exception e) { }
    	
    	if (viewIndex == 0)
    	{
    		CommonUtils.activeChildHasDetailsLevel = false;
    		currentSelectedSituationIndex = -1;
    		CommonUtils.road_thirdLevelIsVisible = false;
    	}
    }
    
    /**
     * Reports whether anything past the listing is showing: true for children 1 to 3, and false
     * for child 0 or when mainFlipper is not set yet and the call throws.
     */
    public boolean hasDetailsSelected()
    {
    	boolean hasDetails = false;
    	
    	try
    	{
    		if (mainFlipper.getDisplayedChild() > 0)
    		{
    			hasDetails = true;
    		}
    	} catch (Exception e) { }
    	
    	return(hasDetails);
    }
    
    /**
     * Forward navigation: the new child slides in from the right and the old one out to the left.
     * It is called before each forward setDisplayedChild so the switch uses these animations, and
     * failures such as a null flipper are ignored.
     */
    private void setupAnim()
    {
    	try
    	{
	    	mainFlipper.setInAnimation(CommonUtils.inFromRightAnimation());
	    	mainFlipper.setOutAnimation(CommonUtils.outToLeftAnimation());  
    	} catch (Exception e) { }
    }
    
    /**
     * Backward navigation uses the mirrored slides, in from the left and out to the right, and
     * goBack sets it before switching children.
     */
    private void setupAnimBack()
    {
    	try
    	{
	    	mainFlipper.setInAnimation(CommonUtils.inFromLeftAnimation());
	    	mainFlipper.setOutAnimation(CommonUtils.outToRightAnimation());  
    	} catch (Exception e) { }
    	
    }
}
