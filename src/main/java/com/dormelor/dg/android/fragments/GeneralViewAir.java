/*
 * Lists the situations of one area and leads the user into screens held as ViewFlipper children: 0
 * the main listing, 1 a detail page, 2 a question list, 3 a contact list. setupContents builds a
 * sectioned list whose positions index contentsData, possibly with an extra entry that opens the
 * contacts. A tap shows the situation's questions, its text or the contacts, either on a flipper
 * child or, in a layout with a large detail pane, in that pane. Selections live in fields of the
 * retained instance, so setupContents can replay one after the activity is rebuilt.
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
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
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
 * Every view is looked up through getActivity().findViewById, so each setup method needs the
 * activity's layout to hold these ids. A missing id yields null, and the call that follows throws.
 * Several methods read selectedSituationItem, selectedContent and sectionData instead of taking
 * parameters, so these fields must be set before those methods run.
 */
public class GeneralViewAir extends Fragment 
{
	private final String TAG = "AIR View";
	
	
	//Main Data
	private SQLiteController sqlController;
	/**
	 * Internal id of the area, passed to getSectionByInternalId and getAllSubSections. The
	 * contacts queries pass the literal "air" on their own, so changing this value does not change
	 * which contacts appear.
	 */
	private String _areaToLoad = "air";
	/**
	 * Static, so every instance of this class shares it and other classes can read it.
	 * setupContents and setupThird reload it. The detail methods read its titles, icon and
	 * internalId, so they rely on one of those two having run first.
	 */
	public static SectionsItem sectionData;
	/**
	 * Holds one entry per list position: a header entry with a null situation, then one entry per
	 * situation of that section. setupContents rebuilds it from scratch. It is indexed both by the
	 * tap position and by currentSelectedSituationIndex.
	 */
	private List<TableRowFullItem> contentsData = new ArrayList<TableRowFullItem>();
	/**
	 * Null until onActivityCreated runs. goBack, hasDetailsSelected and the animation helpers wrap
	 * their flipper calls in a try, so an early call does nothing instead of throwing.
	 */
	private ViewFlipper flipper;
	
	//Adapter
	private SimpleTableRowAdapter adapterSituation_contacts;
	/**
	 * Outer sectioned adapter of the contact list and, on the line above, its row adapter.
	 * setupContents rebuilds both on each call. The filter watcher reads both fields when the text
	 * changes, so it always works on the latest pair.
	 */
	private SimpleTableAdapter adapter_contacts;
	private TextWatcher filterWatcher;
	
	/**
	 * The user's last choice, which the detail methods read instead of taking it as a parameter.
	 * selectedContent is null when the situation has no contentId, and the detail methods then
	 * show the situation summary.
	 */
	private SituationItem selectedSituationItem;
	private ContentItem selectedContent;
	/**
	 * Set by a tap in the contact list. loadPendingSelection reuses it to redraw that contact's
	 * details after the activity is rebuilt.
	 */
	private ContactItem selectedContact;
	/**
	 * Decided by checkScreenSize on each onActivityCreated. When true, single-page details are
	 * drawn in the large pane instead of flipping to child 1.
	 */
	private boolean isLargeDisplay = false;
	
	/**
	 * Index into contentsData of the last tapped row, or -1 for none. Because the instance is
	 * retained, it survives activity rebuilds. goBack to child 0 resets it to -1.
	 */
	public int currentSelectedSituationIndex = -1;
	/**
	 * Set to true whenever a level deeper than the main listing is shown. It is public, so other
	 * classes can read it.
	 */
	public boolean isInDetailsLevel = false;
	
    /**
     * Android recreates fragments through a public no-argument constructor, so this constructor
     * has to stay even though its body is empty.
     */
    public GeneralViewAir ()
	 {
	 }
    
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
    	// With no parent container the fragment has no place on screen, so no view is inflated.
    	if (container == null) 
    	{
            return null;
        }
    	// Keeps this instance, with its selection fields, across activity recreation such as a
    	// rotation. setupContents relies on this to replay currentSelectedSituationIndex.
    	this.setRetainInstance(true);
		return inflater.inflate(R.layout.general_view_air, container, false);
        
    }
	
	 @Override
		public void onActivityCreated(Bundle savedInstanceState) 
	 {
	        super.onActivityCreated(savedInstanceState);  
	 		sqlController = SQLiteController.getSingletonObject(getActivity().getApplicationContext());
	        flipper = (ViewFlipper) getActivity().findViewById(R.id.air_flipper);
	        // The flipper and this fragment are stored in static CommonUtils fields so that code
	        // outside this class can reach them. Both fields are overwritten each time the
	        // activity is created.
	        CommonUtils.airFlipper = flipper;
	        CommonUtils.airFragment = this;
	
	        // Must run before setupContents, because its tap routing and its first display both
	        // branch on isLargeDisplay.
	        checkScreenSize();
	        Log.i("LUCAST", "Onactivitycreated");
	        setupContents();
	 }
	
	 /**
	  * Treats the layout as large when the activity contains the large pane's situation title
	  * view. findViewById returns null when the id is absent from the current layout, which leaves
	  * isLargeDisplay false. The empty catch also leaves it false if the lookup throws.
	  */
	 private void checkScreenSize()
	 {
		 //CHECK FOR BIG
		 TextView bigDetails = null;
	       try
	       {
	    	   bigDetails = (TextView) getActivity().findViewById(R.id.situation_air_big_details_situationTitle);	
	       }catch(Exception e2)
	       {      
	       }

	       if(bigDetails != null)
	       {
	    	   isLargeDisplay = true;
	    	   Log.v(TAG,"isLargeDisplay TRUE");
	       }else
	       {
	    	   isLargeDisplay = false;
	    	   Log.v(TAG,"isLargeDisplay FALSE");
	       }  
	 }
	 
	 /**
	  * Called from setupContents in large mode when no selection is pending, so the pane is filled
	  * on first display. It routes the first row that holds a situation the way a tap would,
	  * except that the contacts case is not checked.
	  */
	 public void showFirstQuestionLarge()
		{
	        SQLiteController sqlController = SQLiteController.getSingletonObject(getActivity());
			// Position 0 is always the first section header, whose situation is null, so index 1
			// is the first real row. It holds a situation only when the first section has at least
			// one row; otherwise it is the next header, and the first row holding a situation is
			// taken instead.
			int first = 1;
			while(this.contentsData.get(first).situation == null)
			{
				first++;
			}
			selectedSituationItem = this.contentsData.get(first).situation; 
			
	        if(selectedSituationItem.contentId != null)
	        {
	        	selectedContent = sqlController.getContent(selectedSituationItem.contentId);
	        	try
	        	{
		        	// More than one question opens the question list on child 2, even in large
		        	// mode, and the first question is drawn in the pane. Example: a content with 3
		        	// questions flips to child 2, while a content with 1 question stays on the
		        	// listing and draws that question in the pane.
		        	if(selectedContent.questions.size() > 1)
		        	{
		        		setupAnim();
			 		    flipper.setDisplayedChild(2);
			 		    CommonUtils.activeChildHasDetailsLevel = true;
			 		    isInDetailsLevel = true;
			 		    setupThird();					
			 		    setupDetailsLargeThird(selectedContent.questions.get(0));
		        	}else
		        	{
		        		setupDetailsLarge();
		        	}	
	        	}catch(Exception e2)
	        	{
	        		// A failure in the check above, such as a missing question list, falls back to
	        		// drawing the pane for the situation as it is.
	        		setupDetailsLarge();
	        	}
	        }else	        	
	        {
	        	// Cleared so that setupDetailsLarge shows this situation's summary and not the
	        	// content of an earlier selection.
	        	selectedContent = null;
	        	setupDetailsLarge();	
	        }
		}
	 
	/**
	 * Rebuilds the main listing and contentsData together and installs the tap handler; it runs on
	 * every onActivityCreated. Both must keep the same order, because a tap position is used
	 * directly as a contentsData index.
	 */
	public void setupContents()
 	{
 		if(CommonUtils.DEBUG) Log.w(TAG,"Setting up contents...");
 		
 		// Back on the main listing, the question detail level no longer counts as shown.
 		CommonUtils.air_thirdLevelIsVisible = false;
 		sectionData= sqlController.getSectionByInternalId(_areaToLoad);
 		contentsData = new ArrayList<TableRowFullItem>();

 		//Create Listing View
 		ListView list = (ListView)getActivity().findViewById(R.id.air_contentsTable);
 		
 		 //Set Texts
 		TextView main = (TextView)getActivity().findViewById(R.id.air_mainTitle);
 		TextView sub = (TextView)getActivity().findViewById(R.id.air_subTitle);
 		ImageView logo = (ImageView)getActivity().findViewById(R.id.air_themeLogo);

 		main.setText(sectionData.mainTitle);
 		sub.setText(sectionData.subTitle);
 		logo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_"+sectionData.iconId));
 		
 		TableAdapter tableAdapter = new TableAdapter(getActivity().getApplicationContext()); 
 		ArrayList<SubSectionItem> arraySubSections = sqlController.getAllSubSections(_areaToLoad);

 		// haveMore marks that the current section is the "more" section, and it stays set until
 		// contacts are inserted. haveMoreInserted records that the contacts entry went into an
 		// existing section, which skips the separate section added after the loop.
 		Boolean haveMore = false;
 		Boolean haveMoreInserted = false;
 		
 		// Read once here. The contacts entry is offered only when at least one contact exists.
 		ContactsResultObject contacts = sqlController.getContacts("air");

    	TableRowFullItem tableItem;
    	SituationRowAdapter adapterSituations;
    	ArrayList<SituationItem> situations;
 		
    	// Resulting order for section A with two situations and section B with one: A header, A1,
    	// A2, B header, B1. A tap at position 2 selects A2, and a tap at 0 or 3 lands on a header.
    	for (int y=0; y < arraySubSections.size(); y ++)
     	{
    		tableItem = new TableRowFullItem();
    		tableItem.section = arraySubSections.get(y);
    		tableItem.situation = null;
    		tableItem.sectionName = arraySubSections.get(y).title;
    		
    		// A null title or description, or a failure of getDefs, lands in the empty catch and
    		// leaves haveMore unchanged.
    		try
    		{//Detect the "more" section, by its title or its translated description
    			if(arraySubSections.get(y).title.equalsIgnoreCase("more"))
    			{
    				haveMore = true;
    			}	
        		else if(arraySubSections.get(y).desc.equalsIgnoreCase(CommonUtils.getDefs().more))
        		{
        			haveMore = true;
        		}
    		}catch(Exception e)
    		{
    			
    		}
    		
    		// The header entry goes in before the section's rows to mirror the adapter, which
    		// places each section's title ahead of its rows.
    		contentsData.add(tableItem);
    		
    		situations = arraySubSections.get(y).situations;
    		
    		for(int i = 0; i < situations.size(); i++)
    		{
    			tableItem = new TableRowFullItem();
    			tableItem.section = arraySubSections.get(y);
    			tableItem.situation = situations.get(i);
    			tableItem.sectionName = arraySubSections.get(y).title;
    			contentsData.add(tableItem);
    	 	}
    		
    		// When this is the "more" section and contacts exist, a contacts entry becomes the
    		// section's last row. Example: if B is the "more" section in the order above,
    		// contentsData becomes A header, A1, A2, B header, B1, contacts, and position 5 opens
    		// the contact list. With no contacts, haveMore stays set, but no later section
    		// receives an entry either, because the contact count does not change.
    		if(haveMore && contacts.contacts.size() > 0)
    		{
    			//Pseudo situation that opens the contacts listing
    			SituationItem contactsSituation = new SituationItem();
    			// If reading the section or the strings fails, the pseudo situation is left partly
    			// filled, but it is still added below.
    			try
    			{
    				contactsSituation.sectionId = arraySubSections.get(y).desc;
    				contactsSituation.summary = "CONTACTS";
    				contactsSituation.title = CommonUtils.getDefs().contacts;
    				contactsSituation.iconId = "30";
    			}catch(Exception e)
    			{
    				
    			}
    			// Appended to the section's own situations list, which is the same list handed to
    			// the row adapter below. The adapter therefore shows the extra row at the position
    			// contentsData records for it.
    			situations.add(contactsSituation);
    			
    			tableItem = new TableRowFullItem();
    			tableItem.section = arraySubSections.get(y);
    			tableItem.situation = contactsSituation;
    			tableItem.sectionName = arraySubSections.get(y).title;
    			
    			contentsData.add(tableItem);
    			
    			// Cleared so the flag cannot trigger a second insertion in a later section.
    			haveMore = false;
    			haveMoreInserted = true;
    		}
    		
    		// Built after any contacts insertion, so its list already contains the pseudo
    		// situation.
    		adapterSituations = new SituationRowAdapter(getActivity().getApplicationContext(),R.layout.table_complex,situations);
    		tableAdapter.addSection(arraySubSections.get(y).desc,adapterSituations);
 	 	}
    	
    		// When no "more" section exists but contacts do, a new section holding only the
    		// contacts entry is appended to both the list and the adapter.
    		if(!haveMoreInserted && contacts.contacts.size() > 0)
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
	 			
	 			// Two entries that both point at the contacts situation: one stands at the new
	 			// section's header position and one at its single row, so contentsData stays as
	 			// long as the list. A tap on either position opens the contacts.
	 			tableItem = new TableRowFullItem();
	 			tableItem.section = more;
				tableItem.situation = contactsSituation;
				tableItem.sectionName = more.title;
	    		
				contentsData.add(tableItem);
				
	 			tableItem = new TableRowFullItem();
	 			tableItem.section = more;
				tableItem.situation = contactsSituation;
				tableItem.sectionName = more.title;
	    		
				contentsData.add(tableItem);
				
				adapterSituations = new SituationRowAdapter(getActivity(),R.layout.table_complex,moreSitus);
	    		tableAdapter.addSection(CommonUtils.getDefs().more,adapterSituations);	 
    		}
    	
 		list.setAdapter(tableAdapter);
 		
 		// Routes a tap. The contacts entry opens the contact list on child 3, and a content with
 		// several questions opens the question list on child 2. Anything else is shown as one
 		// page, either in the large pane or on child 1. loadPendingSelection repeats this routing
 		// for a restored selection.
 		AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener()
 		{
 		  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
 			{		  		  
 				// position is both the list position and the contentsData index, header rows included.
 				selectedSituationItem = contentsData.get(position).situation; 
 				currentSelectedSituationIndex = position;
 				
 		        SQLiteController sqlController = SQLiteController.getSingletonObject(getActivity());
 		        
 		        if(CommonUtils.DEBUG) Log.e("CONTACTS",""+selectedSituationItem.summary);
 		       try
	           {
 		        // The pseudo situations built above carry this literal summary, and that is how
 		        // the contacts entry is recognised.
 		        if(selectedSituationItem.summary.equalsIgnoreCase("CONTACTS"))
 		        {	
 		        	if(CommonUtils.DEBUG) Log.e("CONTACTS","IS A CONTACTS ENTRY");
 		        	// Animations are set before setDisplayedChild because the flipper uses the
 		        	// ones current at the moment of the switch.
 		        	setupAnim();
 		        	flipper.setDisplayedChild(3);
 		        	isInDetailsLevel = true;
 		        	CommonUtils.activeChildHasDetailsLevel = true;
 		        	CommonUtils.isInContactFirst = true;
 		        	// Runs after the flip and fills child 3's list from the database on every
 		        	// visit.
 		        	setupContacts();
 		        }else
 		        {
 			        if(selectedSituationItem.contentId != null)
 			        {
 			        	selectedContent = sqlController.getContent(selectedSituationItem.contentId);
 			        	try
 		        		{	
 				        	// Zero or one question falls through to a single page.
 				        	if(selectedContent.questions.size() > 1)
 				        	{
 				        		setupAnim();
 					 		    flipper.setDisplayedChild(2);
 					 		    isInDetailsLevel = true;
 					 		    CommonUtils.activeChildHasDetailsLevel = true;
 					 		    setupThird();		
 				        	}else
 				        	{
 				        		// In large mode the page goes to the side pane and the flipper
 				        		// stays on the listing, so isInDetailsLevel is left unchanged.
 				        		if(isLargeDisplay)
 				        		{
 				        			setupDetailsLarge();
 				        			
 				        		}else
 				        		{
 				        			setupAnim();
 	 		        		 		flipper.setDisplayedChild(1);	
 	 		        		 		isInDetailsLevel = true;
 	 		        		 		CommonUtils.activeChildHasDetailsLevel = true;
 	 		        		 		setupDetails();				        			
 				        		}
 		        		 	}		
 		        		}catch(Exception e2)
 		        		{
 		        			// A failure while checking the questions, such as a missing question
 		        			// list, still shows a single page for the situation.
 		        			if(isLargeDisplay)
 		        			{
 		        				setupDetailsLarge();
 		        			}else
 		        			{
 			        			setupAnim();
			        		 	flipper.setDisplayedChild(1);	
			        		 	isInDetailsLevel = true;
			        		 	CommonUtils.activeChildHasDetailsLevel = true;
 			        		 	setupDetails();			        				
 		        			}
 		        		 }
 			        }else	        	
 			        {
 		        		// Cleared so the detail methods do not show the content of an earlier
 		        		// selection.
 		        		selectedContent = null;
 		        		if(isLargeDisplay)
 	        			{
 	        				setupDetailsLarge();
 	        			}else
 	        			{
 		        			setupAnim();
		        		 	flipper.setDisplayedChild(1);	
	        		 		isInDetailsLevel = true;
	        		 		CommonUtils.activeChildHasDetailsLevel = true;
	        		 		setupDetails();			        				
 	        			}
 		        			
 			        }
 		        }
	           }catch(Exception ee)
	        	{
	        		Log.e(TAG, "Cannot open the tapped situation", ee);
	        	}
 			        			        
 			}
 		};
 		
 		list.setOnItemClickListener(myListener);
 		
 		// A retained instance that already had a selection redraws it once the listing is rebuilt;
 		// otherwise a large layout shows the first situation. The stored index stays meaningful
 		// only while the rebuilt listing keeps its earlier order.
 		if(currentSelectedSituationIndex > -1){loadPendingSelection();}else if(isLargeDisplay){showFirstQuestionLarge();}
 		
 		// Moves accessibility focus to the area title after the listing is rebuilt.
 		main.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED); 
 		
 		Log.i("LUCAST","setupContents");
 	}
	
	/**
	 * Redraws the screen that was showing for currentSelectedSituationIndex, after setupContents
	 * has rebuilt the listing, using the same routing as a tap. For the contacts entry, the static
	 * CommonUtils.isInDetailsContact decides whether a single contact's details or only the
	 * contact list comes back.
	 */
	private void loadPendingSelection()
	{
			selectedSituationItem = contentsData.get(currentSelectedSituationIndex).situation;
			Log.w("PENDING","IS COONTACTS: "+selectedSituationItem.summary+" -- "+selectedSituationItem.contentId);
			
			if(selectedSituationItem.summary.equalsIgnoreCase("CONTACTS"))
		        	{	
			        	if(CommonUtils.DEBUG) Log.e("CONTACTS","IS A CONTACTS ENTRY");
		        		if(CommonUtils.isInDetailsContact)
		        		{
		        			// On a small layout the contact details go to child 1. setupContacts
		        			// still runs first, so child 3 holds a filled list when the detail
		        			// page's back button returns there.
		        			if(!isLargeDisplay)
		        			{
				        		setupAnim();
					        	flipper.setDisplayedChild(1);
					        	isInDetailsLevel = true;
					        	CommonUtils.activeChildHasDetailsLevel = true;
					        	CommonUtils.isInDetailsContact = true;
					        	setupContacts();
					        	setupDetailsContact(this.selectedContact);
		        			}else
		        			{
		        				// setupContacts draws the first contact into the large pane, and
		        				// the retained selectedContact is drawn afterwards so it replaces
		        				// that first contact. Swapping the two calls would leave the first
		        				// contact showing.
		        				setupAnim();
			        			flipper.setDisplayedChild(3);
					        	isInDetailsLevel = true;
					        	CommonUtils.activeChildHasDetailsLevel = true;
					        	CommonUtils.isInContactFirst = true;
					        	setupContacts();
			        			setupDetailsContactLarge(this.selectedContact);	
		        			}
		        		}else
		        		{	
		        			if(CommonUtils.DEBUG) Log.e("CONTACTS","IS ON MAIN LISTING...");
			        		// Both branches do the same thing: only the contact list is shown, and
			        		// in large mode setupContacts also fills the pane with the first
			        		// contact.
			        		if(!isLargeDisplay)
			        		{
					        	setupAnim();
					        	flipper.setDisplayedChild(3);
					        	isInDetailsLevel = true;
					        	CommonUtils.activeChildHasDetailsLevel = true;
					        	CommonUtils.isInContactFirst = true;
					        	setupContacts();			        			
			        		}else
			        		{
			        			setupAnim();
			        			flipper.setDisplayedChild(3);
					        	isInDetailsLevel = true;
					        	CommonUtils.activeChildHasDetailsLevel = true;
					        	CommonUtils.isInContactFirst = true;
					        	setupContacts();
			        		}
		        		}
		        	}else
		        	{
			 		   SQLiteController sqlController = SQLiteController.getSingletonObject(getActivity());
				         
			 	        // Same choice between a single page and the question list as a tap on the
			 	        // listing.
			 	        if(selectedSituationItem.contentId != null)
				        {
				        	selectedContent = sqlController.getContent(selectedSituationItem.contentId);
				        	try
				        	{
					        	if(selectedContent.questions.size() > 1)
					        	{
						 		    setupAnim();
					        		flipper.setDisplayedChild(2);
						 		    isInDetailsLevel = true;
						 		   CommonUtils.activeChildHasDetailsLevel = true;
						 		    setupThird();		
					        	}else
					        	{
					        		if(isLargeDisplay)
					        		{
					        			setupDetailsLarge();
					        			
					        		}else
					        		{
					        			setupAnim();
			 		        		 	flipper.setDisplayedChild(1);	
			 		        		 	isInDetailsLevel = true;
			 		        		 	CommonUtils.activeChildHasDetailsLevel = true;
			        		 		    setupDetails();				        			
					        		}
			        		 	}		
				        	}catch(Exception e2)
				        	{
				        		if(isLargeDisplay)
				        		{
				        			setupDetailsLarge();
				        		}else
				        		{
					        		setupAnim();
					        		flipper.setDisplayedChild(1);	
					        		isInDetailsLevel = true;
					        		CommonUtils.activeChildHasDetailsLevel = true;
					        		
			        		 		setupDetails();	
				        		}
			        		 }
				        }else	        	
				        {
			        		selectedContent = null;
			        		if(isLargeDisplay)
		        			{
		        				setupDetailsLarge();
		        			}else
		        			{
			        			setupAnim();
			        		 	flipper.setDisplayedChild(1);	
			        		 	isInDetailsLevel = true;
			        		 	CommonUtils.activeChildHasDetailsLevel = true;
			        	        
			        		 	setupDetails();	
		        			}

				        }
		        	}
	}
	
	/**
	 * Draws one contact into the large pane: the company as title, a linked block of address and
	 * contact text, and phone, website and email buttons, each shown only when its field is
	 * non-empty. The pane's complaint and legislation buttons are hidden, since they serve
	 * situations.
	 */
	private void setupDetailsContactLarge(ContactItem contact)
	{				
		//Get Buttons
		ImageView complainBtn = (ImageView)getActivity().findViewById(R.id.situation_air_big_complainBtn);
		complainBtn.setContentDescription(CommonUtils.getDefs().complain);
		ImageView legislationBtn = (ImageView)getActivity().findViewById(R.id.situation_air_big_legislationBtn);
		legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
		
		//Set Contents
		legislationBtn.setVisibility(View.GONE);
		complainBtn.setVisibility(View.GONE);
		
		TextView situationTitle = (TextView)getActivity().findViewById(R.id.situation_air_big_details_situationTitle);
		
		ImageView situationLogo = (ImageView)getActivity().findViewById(R.id.situation_air_big_details_rightLogo);
		LinearLayout situationContents = (LinearLayout)getActivity().findViewById(R.id.situation_air_big_details_contents);		
		
		situationTitle.setText(contact.company);
		// The pane logo is a fixed image here, not one taken from the contact.
		situationLogo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_"+"110"));
		// Views from the previous selection are removed and the scroller is returned to the top
		// before the new text is added.
		situationContents.removeAllViews();
		((ScrollView) getActivity().findViewById(R.id.situation_air_big_details_contentScroller)).scrollTo(0, 0);
		
		//Setup Header
		TextView textV = new TextView(getActivity());
		textV.setText(CommonUtils.getDefs().contacts);
		textV.setTextAppearance(getActivity(), R.style.situationTextTitleBlack);
		TableRow.LayoutParams lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 5, 0, 0);
		textV.setLayoutParams(lp);
		situationContents.addView(textV);
		
		//Contents
		textV = new TextView(getActivity());
		
		// The country line appears only when countryFull is set, and the url line is left empty
		// when url is null. Blank lines separate the telephone, email and url lines.
		if(contact.countryFull != null)
		{
			textV.setText(contact.address+"\n"+contact.countryFull+"\n\n"+contact.tel+"\n\n"+contact.email +"\n\n"+((contact.url != null)?contact.url:""));
		}else
		{
			textV.setText(contact.address+"\n"+contact.tel+"\n\n"+contact.email +"\n\n"+((contact.url != null)?contact.url:""));
		}
		
	
		textV.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
		textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
		situationContents.addView(textV);
		textV.setLinkTextColor(Color.DKGRAY);
		// Linkify turns web addresses, email addresses and phone numbers in the text into tappable
		// links, drawn in the dark grey set on the line above.
		Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		
		
		ImageView phoneBtn = (ImageView)getActivity().findViewById(R.id.situation_air_big_phoneBtn);
		ImageView urlBtn = (ImageView)getActivity().findViewById(R.id.situation_air_big_urlBtn);
		ImageView emailBtn = (ImageView)getActivity().findViewById(R.id.situation_air_big_emailBtn);
		// A final copy is captured because the anonymous click listeners below can only use final
		// locals.
		final ContactItem innerContact = contact;
		
		// A null or empty number hides the button, so a listener left from an earlier contact
		// cannot be tapped.
		if(contact != null && contact.tel != null && !contact.tel.equalsIgnoreCase(""))
		{	
			 phoneBtn.setVisibility(View.VISIBLE); 
			 phoneBtn.setContentDescription(CommonUtils.getDefs().phone);
			 phoneBtn.setOnClickListener(new View.OnClickListener() {
					 public void onClick(View v)
			         {
		    			try
				    	{
				    		Intent phoneIntent = new Intent();
				    		phoneIntent.setAction(Intent.ACTION_DIAL);
				    		// ACTION_DIAL opens the dialer with the number filled in and places no
				    		// call. Uri.encode escapes characters such as spaces or '#' so the
				    		// whole number survives in the tel: URI.
				    		phoneIntent.setData(Uri.parse("tel:"+Uri.encode(innerContact.tel)));
				    		// If no app can handle the intent, startActivity throws, and the empty
				    		// catch leaves the tap without effect.
				    		startActivity(phoneIntent);
				    	}catch(Exception e)
				    	{
				    		
				    	}
			        }
			        });
		}else
		{
			phoneBtn.setVisibility(View.GONE);
		}
		
		if(contact != null && contact.url != null && !contact.url.equalsIgnoreCase(""))
		{
			urlBtn.setVisibility(View.VISIBLE); 
			urlBtn.setContentDescription(CommonUtils.getDefs().website);
			urlBtn.setOnClickListener(new View.OnClickListener() {
		         public void onClick(View v) 
		         {
		        	 try
	        		 {	
		        		 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(innerContact.url));
		        		 startActivity(browserIntent); 
	        		 }catch(Exception e)
	        		 {
	        		 }
		         }
		        });
			
		}else
		{
			urlBtn.setVisibility(View.GONE);
		}
		
		if(contact != null && contact.email != null && !contact.email.equalsIgnoreCase(""))
		{
			 emailBtn.setVisibility(View.VISIBLE); 
			 emailBtn.setContentDescription(CommonUtils.getDefs().mail);
			 emailBtn.setOnClickListener(new View.OnClickListener() {
		         public void onClick(View v) 
		         {
		        	 try
		        	 {
		        		 final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		        		 emailIntent.setAction(android.content.Intent.ACTION_SEND);
		        		 // setType clears the mailto data set on the line before, so the intent
		        		 // carries only the text/plain type. The address travels in EXTRA_EMAIL.
		        		 emailIntent.setData(Uri.parse("mailto:"));
		        		 emailIntent.setType("text/plain");

		        		 emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { innerContact.email });

		        		 // createChooser asks the user to pick an app each time. The chooser title
		        		 // is a fixed English string, not one from getDefs.
		        		 GeneralViewAir.this.startActivity(Intent.createChooser(emailIntent, "Send email"));
		        		 Log.i("LUCAST","succ email intent");
		        	 }catch(Exception e)
		        	 {
		        		 Log.i("LUCAST","fail email intent");
		        	 }
		         }
		        });	
		}else
		{
			emailBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Draws the selected situation into the large pane: every question of selectedContent with its
	 * text, any plain url and a complaint block, or only the summary when there is no content. The
	 * complaint button follows the content's complaint url. The legislation button follows the
	 * situation's legislationUrl, which the question loop may set first.
	 */
	private void setupDetailsLarge()
	{
		//Get Buttons
		ImageView complainBtn = (ImageView)getActivity().findViewById(R.id.situation_air_big_complainBtn);
		complainBtn.setContentDescription(CommonUtils.getDefs().complain);
		ImageView legislationBtn = (ImageView)getActivity().findViewById(R.id.situation_air_big_legislationBtn);
		legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
		
		//Set Contents
		TextView situationTitle = (TextView)getActivity().findViewById(R.id.situation_air_big_details_situationTitle);
		
		ImageView situationLogo = (ImageView)getActivity().findViewById(R.id.situation_air_big_details_rightLogo);
		LinearLayout situationContents = (LinearLayout)getActivity().findViewById(R.id.situation_air_big_details_contents);		
		
		situationTitle.setText(selectedSituationItem.title);
		// Situations without an iconId take the section's default image, chosen by internalId.
		if(selectedSituationItem.iconId != null)
		{
			situationLogo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_"+selectedSituationItem.iconId));
		}else
		{
			situationLogo.setImageDrawable(CommonUtils.getDefaultImageId(getActivity(), sectionData.internalId));
		}
		

		
		if (selectedContent != null)
		{
			// The content's complaint url decides whether the button shows. Its click reads
			// selectedContent at tap time, so it opens the complaint of whatever content is
			// selected then.
			if(selectedContent.complain.url != null && !selectedContent.complain.url.equalsIgnoreCase(""))
			{
				 complainBtn.setVisibility(View.VISIBLE); 
				 complainBtn.setOnClickListener(new View.OnClickListener() {
			         public void onClick(View v) 
			         {
			        	 try
			        	 {	 
			        		 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedContent.complain.url));
			        		 startActivity(browserIntent);  	 
			        	 }catch(Exception e)
			        	 {
			        	 }
			         }
			        });
				
			}else
			{
				complainBtn.setVisibility(View.GONE);
			}
			
			situationContents.removeAllViews();
			((ScrollView) getActivity().findViewById(R.id.situation_air_big_details_contentScroller)).scrollTo(0, 0);
			// Each question adds, in this order, a title, its content, an optional plain url and a
			// complaint block.
			for(int k = 0; k < selectedContent.questions.size(); k++)
			{
				TextView textV = new TextView(getActivity());
				textV.setText(selectedContent.questions.get(k).title);
				textV.setTextAppearance(getActivity(), R.style.situationTextTitleBlack);
				TableRow.LayoutParams lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// The first title sits 5 pixels below the top and later titles 15, which sets each
				// question apart from the text before it.
				if(k == 0)
				{
					lp.setMargins(0, 5, 0, 0);
				}else
				{
					lp.setMargins(0, 15, 0, 0);
				}
				textV.setLayoutParams(lp);
				situationContents.addView(textV);
				
				textV = new TextView(getActivity());
				textV.setText(selectedContent.questions.get(k).content);
				textV.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
				textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
				situationContents.addView(textV);
				textV.setLinkTextColor(Color.DKGRAY);
				Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				
				// A url not flagged as legislation is shown as text. A flagged url goes to the
				// legislation button through the next check instead.
				if(!selectedContent.questions.get(k).isUrlLegis && selectedContent.questions.get(k).url != null && !selectedContent.questions.get(k).url.equalsIgnoreCase(""))
				{
					textV = new TextView(getActivity());
					textV.setText(selectedContent.questions.get(k).url);
					textV.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
					textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
					situationContents.addView(textV);
					textV.setLinkTextColor(Color.DKGRAY);
					Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				}
				
				// The url is written onto the situation object, which lives on in contentsData, so
				// the button also appears on later displays of this situation. With several
				// flagged questions the last one wins: flags on questions 1 and 3 leave question
				// 3's url.
				if(selectedContent.questions.get(k).isUrlLegis && selectedContent.questions.get(k).url != null && !selectedContent.questions.get(k).url.equalsIgnoreCase(""))
				{
					selectedSituationItem.legislationUrl = selectedContent.questions.get(k).url;
				}
				
				// A question with its own complaint shows that complaint's title, content and url.
				if(selectedContent.questions.get(k).complain != null)
				{
					 textV = new TextView(getActivity());
					 textV.setText(selectedContent.questions.get(k).complain.title);
					 textV.setTextAppearance(getActivity(), R.style.situationTextTitleBlack);
					 TableRow.LayoutParams lp2 = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					 lp2.setMargins(0, 15, 0, 0);
					 textV.setLayoutParams(lp2);
					 situationContents.addView(textV);
					 
					 textV = new TextView(getActivity());
					 textV.setText(selectedContent.questions.get(k).complain.content);
					 textV.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
					 textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
					 situationContents.addView(textV);
					 textV.setLinkTextColor(Color.DKGRAY);
					 Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
	
					 textV = new TextView(getActivity());
					 textV.setText(selectedContent.questions.get(k).complain.url);
					 textV.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
					 textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
					 situationContents.addView(textV);
					 textV.setLinkTextColor(Color.DKGRAY);
					 Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				}else
				{
					 // Otherwise the content-wide complaint is shown under this question. With
					 // three questions that lack their own complaint, it appears three times.
					 textV = new TextView(getActivity());
					 textV.setText(selectedContent.complain.title);
					 textV.setTextAppearance(getActivity(), R.style.situationTextTitleBlack);
					 TableRow.LayoutParams lp2 = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					 lp2.setMargins(0, 15, 0, 0);
					 textV.setLayoutParams(lp2);
					 situationContents.addView(textV);
					 
					 textV = new TextView(getActivity());
					 textV.setText(selectedContent.complain.content);
					 textV.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
					 textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
					 situationContents.addView(textV);
					 textV.setLinkTextColor(Color.DKGRAY);
					 Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				}
			}
		}else
		{
			// With no content, the situation summary is the only text and the complaint button is
			// hidden.
			situationContents.removeAllViews();
    		
    		((ScrollView) getActivity().findViewById(R.id.situation_air_big_details_contentScroller)).scrollTo(0, 0);
    		
    		TextView textV = new TextView(getActivity());
    		textV.setText(selectedSituationItem.summary);	
    		textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
    		textV.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
    		situationContents.addView(textV);
    		textV.setLinkTextColor(Color.DKGRAY);
			Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			
			
			 // Replaces the params set above with ones that have a 15 pixel top margin. A view's
			 // params may change after it has been added.
			 TableRow.LayoutParams lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			 lp.setMargins(0, 15, 0, 0);
			 textV.setLayoutParams(lp);
			 
			 complainBtn.setVisibility(View.GONE); 
		}
		
		// Decided after the question loop above, which may store a legislation url on the situation.
		if(selectedSituationItem.legislationUrl != null && !selectedSituationItem.legislationUrl.equalsIgnoreCase(""))
		{
			 legislationBtn.setVisibility(View.VISIBLE); 
			 legislationBtn.setOnClickListener(new View.OnClickListener() {
		         public void onClick(View v) 
		         {
		        	 try
		        	 {	 
		        		 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedSituationItem.legislationUrl));
		        		 startActivity(browserIntent);  	 
		        	 }catch(Exception e)
		        	 {
		        	 }
		         }
		        });
			
		}else
		{
			legislationBtn.setVisibility(View.GONE);
		}
		
		// Moves accessibility focus to the new title so the change is announced.
		situationTitle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED); 
		Log.i("LUCAST","setupDetailslarge");
	}
	
	/**
	 * Builds the contact list on child 3 from the area's contacts: a text filter box, a back
	 * button and a single-section list. In large mode the first contact is drawn into the pane
	 * right away. Each call replaces both adapters and the filter watcher.
	 */
	private void setupContacts()
 	{
 		if(CommonUtils.DEBUG) Log.e("SETTING CONTACTS","START SETTING CONTACTS");
 		
 		ContactsResultObject contacts = sqlController.getContacts("air");

 		LinearLayout ll = (LinearLayout)getActivity().findViewById(R.id.contacts_view);
 		
 		try
 		{
 			// requestFocus only moves focus. If it fails, the failure is logged and setup
 			// continues.
 			ll.requestFocus();
 		}catch(Exception e)
 		{
 			Log.e(TAG,"ERROR INIT 1ST TEST");
 		}

 		//Create Listing View
 		ListView list = (ListView)getActivity().findViewById(R.id.contacts_contentsTable);
 		
 		 //Set Texts
 		TextView main = (TextView)getActivity().findViewById(R.id.contacts_mainTitle);
 		ImageView logo = (ImageView)getActivity().findViewById(R.id.contacts_themeLogo);
 		ImageView goBackButton = (ImageView)getActivity().findViewById(R.id.contacts_back);
 		
 		try
 		{
 			list.setTextFilterEnabled(true);
 			EditText filter = (EditText)getActivity().findViewById(R.id.contacts_filterBox);
 			filter.setHint(CommonUtils.getDefs().filter);
 			
 			// The watcher of an earlier call is removed first, so one watcher filters per keystroke.
 			filter.removeTextChangedListener(filterWatcher);
 			// The watcher reads the adapter fields at keystroke time, so it works even though they
 			// are assigned further down. Each keystroke filters the row adapter and tells the
 			// outer adapter that its rows changed.
 			filterWatcher = new TextWatcher(){
 				  
 			    public void afterTextChanged(Editable s) {} 
 			  
 			    public void beforeTextChanged(CharSequence s, 
 			      int start, int count, int after){} 
 			  
 			    public void onTextChanged(CharSequence s, 
 			      int start, int before, int count) 
 			    { 
 			    	if(CommonUtils.DEBUG) Log.v("WATCHER","Text Changed to " + s);
 			    	adapterSituation_contacts.getFilter().filter(s);
 		    		adapter_contacts.notifyDataSetChanged();
 			    } 
 			};
 			filter.addTextChangedListener(filterWatcher);   
 		}catch(Exception e)
 		{
 			Log.e("TAG","ERROR ON SET FILTER ENABLED");
 		}
 		
 		try
 		{
 			// Back returns to the main listing at child 0, which also clears the selection index.
 			goBackButton.setOnClickListener(new View.OnClickListener() {
		         public void onClick(View v) 
		         {	
		        	goBack(flipper, 0);
		         }
		     });
 			
 		}catch(Exception e)
 		{
 			Log.e("TAG","ERROR ON EVENT LISTENER");
 		}
 		
 		try
 		{	
	 		
	 		main.setText(CommonUtils.getDefs().contacts);
	 		logo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_"+"110"));
	 		
	 		adapter_contacts = new SimpleTableAdapter(getActivity().getApplicationContext()); 
	 		adapterSituation_contacts = new SimpleTableRowAdapter(getActivity().getApplicationContext(),R.layout.table_complex, contacts.contacts);
	 		// Gives the row adapter a reference to the sectioned adapter that holds it.
	 		adapterSituation_contacts.parentAdapter = adapter_contacts;
	 		
	 		adapter_contacts.addSection(CommonUtils.getDefs().contacts,adapterSituation_contacts);
	 		
	 		list.setAdapter(adapter_contacts);
	 		
	 		AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener()
	 		{
	 		  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	 			{		  		  
	 				// Read the adapter's current (possibly filtered) list; position 0 is the section header
	 				ArrayList<ContactItem>  currentContacts = adapterSituation_contacts.contacts;
	 				// position - 1 skips the section header at position 0.
	 				if(CommonUtils.DEBUG) Log.e("CLICKED","Contact: "+ currentContacts.get(position-1).company);
	 				// With a filter applied, the adapter's list holds only the matching contacts.
	 				// Example: if the filter leaves 2 of 10 contacts, a tap at position 2 picks
	 				// the second match, not the second contact overall.
	 				selectedContact = currentContacts.get(position-1);
	 				// On a small layout the details flip to child 1, and isInDetailsContact is set
	 				// so a rebuilt activity restores them. In large mode the details go to the
	 				// pane and the flag is left as it is.
	 				if(!isLargeDisplay)
	 				{
	 					setupAnim();
		 		 		flipper.setDisplayedChild(1);	
		 		 		isInDetailsLevel = true;
		 		 		CommonUtils.activeChildHasDetailsLevel = true;
		 		 		CommonUtils.isInDetailsContact = true;
		 		 		setupDetailsContact(currentContacts.get(position-1));	
	 				}else
	 				{
	 					setupDetailsContactLarge(currentContacts.get(position-1));
	 				}
	 			}
	 		};
	 		
	 		list.setOnItemClickListener(myListener);
	 		
	 		// With an empty list, get(0) throws and the catch below leaves the pane untouched. The
	 		// listing offers contacts only when at least one exists.
	 		if(isLargeDisplay)
	 		{
	 			setupDetailsContactLarge(contacts.contacts.get(0));
	 		}
 		}catch(Exception e2)
 		{
 			if(CommonUtils.DEBUG) Log.e("CONTACTS","COULD NOT SET THE LAYOUT");
 		}
 	}
 	
 	/**
 	 * Contact page on child 1 for small layouts: fixed icons, the area title, the contacts entry's
 	 * title, then the company and its contact text, with phone, website and email buttons as in
 	 * the large version. Back returns to the contact list on child 3.
 	 */
 	private void setupDetailsContact(ContactItem contact)
 	{
			//Get Buttons
			ImageView complainBtn = (ImageView)getActivity().findViewById(R.id.situation_air_complain);
			complainBtn.setContentDescription(CommonUtils.getDefs().complain);
			ImageView legislationBtn = (ImageView)getActivity().findViewById(R.id.situation_air_legislation);
			legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
			ImageView goBackButton = (ImageView)getActivity().findViewById(R.id.situation_air_back);

			// Clearing isInDetailsContact keeps a later loadPendingSelection from reopening this
			// contact.
			goBackButton.setOnClickListener(new View.OnClickListener() {
		         public void onClick(View v) {
		        	 goBack(flipper, 3);
		        	 CommonUtils.isInDetailsContact = false;
		         }
		     });
			
			//Set Contents
			legislationBtn.setVisibility(View.GONE);
			complainBtn.setVisibility(View.GONE);
			
			ImageView logo = (ImageView)getActivity().findViewById(R.id.situation_air_details_themeLogo);
			TextView mainTitle = (TextView)getActivity().findViewById(R.id.situation_air_details_mainTitle);
			TextView situationTitle = (TextView)getActivity().findViewById(R.id.situation_air_details_situationTitle);
			
			ImageView situationLogo = (ImageView)getActivity().findViewById(R.id.situation_air_details_rightLogo);
			LinearLayout situationContents = (LinearLayout)getActivity().findViewById(R.id.situation_air_details_contents);


			logo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_"+"110"));    					
			mainTitle.setText(sectionData.mainTitle);
			// The heading is the selected situation's title, which is the contacts entry's title;
			// the company appears as the first line of the content instead.
			situationTitle.setText(selectedSituationItem.title);
			situationLogo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_"+"30"));
			situationContents.removeAllViews();
			
			((ScrollView) getActivity().findViewById(R.id.situation_air_details_contentScroller)).scrollTo(0, 0);
			
			TableRow.LayoutParams lp;
			TextView textV;
			
			// A failure while building the text, for example a null contact, goes to the empty
			// catch and leaves the area empty. The buttons below check for null themselves.
			try
			{     			
    			textV = new TextView(getActivity());
    			textV.setText(contact.company);
    			textV.setTextAppearance(getActivity(), R.style.situationTextTitle);
    			lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    			lp.setMargins(5, 15, 5, 0);
    			textV.setLayoutParams(lp);
    			situationContents.addView(textV);
    			
    			textV = new TextView(getActivity());
    			textV.setSingleLine(false);
    			
    			if(contact.countryFull != null)
    			{
    				textV.setText(contact.address+"\n"+contact.countryFull+"\n\n"+contact.tel+"\n\n"+contact.email +"\n\n"+((contact.url != null)?contact.url:""));
    			}else
    			{
    				textV.setText(contact.address+"\n"+contact.tel+"\n\n"+contact.email +"\n\n"+((contact.url != null)?contact.url:""));
    			}
    
    			textV.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
    			textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
    			// This call replaces the params from the line before, so the text takes lp, the
    			// same params object as the company line, with its 5/15/5 margins.
    			textV.setLayoutParams(lp);
    			situationContents.addView(textV);
    			textV.setLinkTextColor(Color.DKGRAY);
    			Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
							
			}catch(Exception e3)
			{
				
			}
			
			ImageView phoneBtn = (ImageView)getActivity().findViewById(R.id.situation_air_phoneBtn);
			ImageView urlBtn = (ImageView)getActivity().findViewById(R.id.situation_air_urlBtn);
			ImageView emailBtn = (ImageView)getActivity().findViewById(R.id.situation_air_mailBtn);
			final ContactItem innerContact = contact;
			
			if(contact != null && contact.tel != null && !contact.tel.equalsIgnoreCase(""))
			{	
				 phoneBtn.setVisibility(View.VISIBLE); 
				 phoneBtn.setContentDescription(CommonUtils.getDefs().phone);
				 phoneBtn.setOnClickListener(new View.OnClickListener() {
				         public void onClick(View v) {
			    			try
					    	{
					    		Intent phoneIntent = new Intent();
					    		phoneIntent.setAction(Intent.ACTION_DIAL);
					    		phoneIntent.setData(Uri.parse("tel:"+Uri.encode(innerContact.tel)));
					    		startActivity(phoneIntent);
					    	}catch(Exception e)
					    	{
					    		
					    	}
				        }
				        });
			}else
			{
				phoneBtn.setVisibility(View.GONE);
			}
			
			if(contact != null && contact.url != null && !contact.url.equalsIgnoreCase(""))
			{
				urlBtn.setVisibility(View.VISIBLE); 
				urlBtn.setContentDescription(CommonUtils.getDefs().website);
				urlBtn.setOnClickListener(new View.OnClickListener() {
			         public void onClick(View v) {
			        	 try
		        		 {	
		        		 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(innerContact.url));
		        		 startActivity(browserIntent); 
		        		 }catch(Exception e)
		        		 {
		        		 }
			         }
			        });
				
			}else
			{
				urlBtn.setVisibility(View.GONE);
			}
			
			if(contact != null && contact.email != null && !contact.email.equalsIgnoreCase(""))
			{
				 emailBtn.setVisibility(View.VISIBLE); 
				 emailBtn.setContentDescription(CommonUtils.getDefs().mail);
				 emailBtn.setOnClickListener(new View.OnClickListener() {
			         public void onClick(View v) {
			        	 try
			        	 {
			        		 final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			        		 emailIntent.setAction(android.content.Intent.ACTION_SEND);
			        		 emailIntent.setData(Uri.parse("mailto:"));
			        		 emailIntent.setType("text/plain");

			        		 emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { innerContact.email });

			        		 GeneralViewAir.this.startActivity(Intent.createChooser(emailIntent, "Send email"));
			        		 Log.i("LUCAST","succ email intent");
			        	 }catch(Exception e)
			        	 {
			        		 Log.i("LUCAST","fail email intent");
			        	 }
			         }
			        });	
			}else
			{
				emailBtn.setVisibility(View.GONE);
			}
			
			
 	}
 	
 	/**
 	 * Question list for a situation with several questions, on child 2. The adapter holds one
 	 * section, so position 0 is its header and position - 1 is the question index. Back returns to the
 	 * main listing.
 	 */
 	private void setupThird()
	{
 		// Reloaded here so the header texts do not depend on setupContents having run just before.
 		sectionData= sqlController.getSectionByInternalId(_areaToLoad); 	
 		
 		//Create Listing View
 		ListView list = (ListView)getActivity().findViewById(R.id.air_third_contentsTable);
 		
 		 //Set Texts
 		TextView main = (TextView)getActivity().findViewById(R.id.air_third_mainTitle);
 		TextView sub = (TextView)getActivity().findViewById(R.id.air_third_subTitle);
 		ImageView logo = (ImageView)getActivity().findViewById(R.id.air_third_themeLogo);
 		ImageView goBackButton = (ImageView)getActivity().findViewById(R.id.air_third_back);
 				
 		goBackButton.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	 goBack(flipper, 0);
	         }
	     });
 		 
 		main.setText(sectionData.mainTitle);
 		sub.setText(sectionData.subTitle);
 		logo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_"+sectionData.iconId));
 		
 		TableAdapter adapter = new TableAdapter(getActivity().getApplicationContext()); 
 		// Rows come straight from selectedContent.questions, so the tap handler can map a position
 		// back into the same list. The situation is also handed to the row adapter.
 		SituationThirdRowAdapter adapterSituations = new SituationThirdRowAdapter(getActivity().getApplicationContext(),R.layout.table_complex,selectedContent.questions);
 		adapterSituations.situation = selectedSituationItem;
 		adapter.addSection(selectedSituationItem.title,adapterSituations);
 		list.setAdapter(adapter);
 			
 		AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener()
 		{
 		  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
 			{		  		  
 				// Large mode redraws the pane with the tapped question and stays on child 2. Small
 				// mode flips to child 1 and draws the question there through setupDetailsThird.
 				if(isLargeDisplay)
 				{
 					setupDetailsLargeThird(selectedContent.questions.get(position-1));
 				}else
 				{
	 				setupAnim();
	 		 		flipper.setDisplayedChild(1);	
	 		 		isInDetailsLevel = true;
	 		 		CommonUtils.air_thirdLevelIsVisible = true;
	 		 		setupDetailsThird(selectedContent.questions.get(position-1));	
 				}
 			}
 		};
 		
 		list.setOnItemClickListener(myListener);
 		
 		// In large mode the pane starts on the first question, so it matches the list that was
 		// just shown.
 		if(isLargeDisplay)
 		{
 			setupDetailsLargeThird(selectedContent.questions.get(0));
 		}
 		
 		main.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED); 
 		
 		Log.i("LUCAST","setupThird");
	}
	
	/**
	 * Shows one question in the large side pane. The complaint button still comes from the content,
	 * and the legislation button from the question's legislation url, else from the situation.
	 */
	private void setupDetailsLargeThird(QuestionItem selectedQuestion)
	{
		// Marks the question level as showing; goBack to child 0 clears the flag again.
		CommonUtils.air_thirdLevelIsVisible = true;
		//Get Buttons
		ImageView complainBtn = (ImageView)getActivity().findViewById(R.id.situation_air_big_complainBtn);
		complainBtn.setContentDescription(CommonUtils.getDefs().complain);
		ImageView legislationBtn = (ImageView)getActivity().findViewById(R.id.situation_air_big_legislationBtn);
		legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
		
		//Set Contents
		if(selectedContent.complain.url != null && !selectedContent.complain.url.equalsIgnoreCase(""))
		{
			 // The complaint button follows the content, not the question, so it is the same for
			 // every question of this situation.
			 complainBtn.setVisibility(View.VISIBLE); 
			 complainBtn.setOnClickListener(new View.OnClickListener() {
		         public void onClick(View v) 
		         {
		        	 try
		        	 {	 
		        		 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedContent.complain.url));
		        		 startActivity(browserIntent);  	 
		        	 }catch(Exception e)
		        	 {
		        	 }
		         }
		        });
			
		}else
		{
			complainBtn.setVisibility(View.GONE);
		}
		
		// A legislation url of the question itself goes to the button; otherwise the situation's own.
		final String legislationUrl = (selectedQuestion.isUrlLegis && selectedQuestion.url != null && !selectedQuestion.url.equalsIgnoreCase("")) ? selectedQuestion.url : selectedSituationItem.legislationUrl;
		if(legislationUrl != null && !legislationUrl.equalsIgnoreCase(""))
		{
			 legislationBtn.setVisibility(View.VISIBLE); 
			 legislationBtn.setOnClickListener(new View.OnClickListener() {
		         public void onClick(View v) 
		         {
		        	 try
		        	 {	 
		        		 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(legislationUrl));
		        		 startActivity(browserIntent);  	 
		        	 }catch(Exception e)
		        	 {
		        	 }
		         }
		        });
			
		}else
		{
			legislationBtn.setVisibility(View.GONE);
		}
		
		TextView situationTitle = (TextView)getActivity().findViewById(R.id.situation_air_big_details_situationTitle);
		
		ImageView situationLogo = (ImageView)getActivity().findViewById(R.id.situation_air_big_details_rightLogo);
		LinearLayout situationContents = (LinearLayout)getActivity().findViewById(R.id.situation_air_big_details_contents);		
		
		situationTitle.setText(selectedSituationItem.title);
		if(selectedSituationItem.iconId != null)
		{
			situationLogo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_"+selectedSituationItem.iconId));
		}else
		{
			situationLogo.setImageDrawable(CommonUtils.getDefaultImageId(getActivity(), sectionData.internalId));
		}
		

		

			// Unlike setupDetailsLarge, only the one question is drawn, so its title always takes
			// the 5 pixel top margin.
			situationContents.removeAllViews();
			((ScrollView) getActivity().findViewById(R.id.situation_air_big_details_contentScroller)).scrollTo(0, 0);
			
				TextView textV = new TextView(getActivity());
				textV.setText(selectedQuestion.title);
				textV.setTextAppearance(getActivity(), R.style.situationTextTitleBlack);
				TableRow.LayoutParams lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 5, 0, 0);
				textV.setLayoutParams(lp);
				situationContents.addView(textV);
				
				textV = new TextView(getActivity());
				textV.setText(selectedQuestion.content);
				textV.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
				textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
				situationContents.addView(textV);
				textV.setLinkTextColor(Color.DKGRAY);
				Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				
				// A url flagged as legislation is not shown as text, because it already drives the
				// button above.
				if(!selectedQuestion.isUrlLegis && selectedQuestion.url != null && !selectedQuestion.url.equalsIgnoreCase(""))
				{
					textV = new TextView(getActivity());
					textV.setText(selectedQuestion.url);
					textV.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
					textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
					situationContents.addView(textV);
					textV.setLinkTextColor(Color.DKGRAY);
					Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				}
				
				if(selectedQuestion.complain != null)
				{
					 textV = new TextView(getActivity());
					 textV.setText(selectedQuestion.complain.title);
					 textV.setTextAppearance(getActivity(), R.style.situationTextTitleBlack);
					 TableRow.LayoutParams lp2 = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					 lp2.setMargins(0, 15, 0, 0);
					 textV.setLayoutParams(lp2);
					 situationContents.addView(textV);
					 
					 textV = new TextView(getActivity());
					 textV.setText(selectedQuestion.complain.content);
					 textV.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
					 textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
					 situationContents.addView(textV);
					 textV.setLinkTextColor(Color.DKGRAY);
					 Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
	
					 textV = new TextView(getActivity());
					 textV.setText(selectedQuestion.complain.url);
					 textV.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
					 textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
					 situationContents.addView(textV);
					 textV.setLinkTextColor(Color.DKGRAY);
					 Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				}else
				{
					 // Questions without their own complaint show the content-wide complaint.
					 textV = new TextView(getActivity());
					 textV.setText(selectedContent.complain.title);
					 textV.setTextAppearance(getActivity(), R.style.situationTextTitleBlack);
					 TableRow.LayoutParams lp2 = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					 lp2.setMargins(0, 15, 0, 0);
					 textV.setLayoutParams(lp2);
					 situationContents.addView(textV);
					 
					 textV = new TextView(getActivity());
					 textV.setText(selectedContent.complain.content);
					 textV.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
					 textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
					 situationContents.addView(textV);
					 textV.setLinkTextColor(Color.DKGRAY);
					 Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				}
		situationTitle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED); 
		Log.i("LUCAST","setupDetailsLargeThird");
	}
	
	/**
	 * Page on child 1 for one question chosen from the question list on small layouts. It follows
	 * the same content and button rules as setupDetailsLargeThird, adds the area header and theme
	 * logo on top, and its back button returns to the question list on child 2.
	 */
	private void setupDetailsThird(QuestionItem selectedQuestion)
	{
			CommonUtils.air_thirdLevelIsVisible = true;
			//Get Buttons
			ImageView complainBtn = (ImageView)getActivity().findViewById(R.id.situation_air_complain);
			complainBtn.setContentDescription(CommonUtils.getDefs().complain);
			ImageView legislationBtn = (ImageView)getActivity().findViewById(R.id.situation_air_legislation);
			legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
			ImageView goBackButton = (ImageView)getActivity().findViewById(R.id.situation_air_back);

			goBackButton.setOnClickListener(new View.OnClickListener() {
		         public void onClick(View v) 
		         {
		        	 goBack(flipper, 2);
		         }
		     });
			
			//Set Contents
			if(selectedContent.complain.url != null && !selectedContent.complain.url.equalsIgnoreCase(""))
			{
				 complainBtn.setVisibility(View.VISIBLE); 
				 complainBtn.setOnClickListener(new View.OnClickListener() {
			         public void onClick(View v) {
			        	 try
			        	 {	 
			        		 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedContent.complain.url));
			        		 startActivity(browserIntent);  	 
			        	 }catch(Exception e)
			        	 {
			        	 }
			         }
			        });
				
			}else
			{
				complainBtn.setVisibility(View.GONE);
			}
			
			// A legislation url of the question itself goes to the button; otherwise the situation's own.
			final String legislationUrl = (selectedQuestion.isUrlLegis && selectedQuestion.url != null && !selectedQuestion.url.equalsIgnoreCase("")) ? selectedQuestion.url : selectedSituationItem.legislationUrl;
			if(legislationUrl != null && !legislationUrl.equalsIgnoreCase(""))
			{
				 legislationBtn.setVisibility(View.VISIBLE); 
				 legislationBtn.setOnClickListener(new View.OnClickListener() {
			         public void onClick(View v) {
			        	 try
			        	 {	 
			        		 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(legislationUrl));
			        		 startActivity(browserIntent);  	 
			        	 }catch(Exception e)
			        	 {
			        	 }
			         }
			        });
				
			}else
			{
				legislationBtn.setVisibility(View.GONE);
			}
			
			ImageView logo = (ImageView)getActivity().findViewById(R.id.situation_air_details_themeLogo);
			TextView mainTitle = (TextView)getActivity().findViewById(R.id.situation_air_details_mainTitle);
			TextView situationTitle = (TextView)getActivity().findViewById(R.id.situation_air_details_situationTitle);
			
			ImageView situationLogo = (ImageView)getActivity().findViewById(R.id.situation_air_details_rightLogo);
			LinearLayout situationContents = (LinearLayout)getActivity().findViewById(R.id.situation_air_details_contents);


			// The header uses the section's logo and title; setupThird reloads sectionData before
			// any question can be tapped.
			logo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_"+sectionData.iconId));    					
			mainTitle.setText(sectionData.mainTitle);
			situationTitle.setText(selectedSituationItem.title);
			if(selectedSituationItem.iconId != null)
			{
				situationLogo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_"+selectedSituationItem.iconId));
			}else
			{
				situationLogo.setImageDrawable(CommonUtils.getDefaultImageId(getActivity(), sectionData.internalId));
			}
			
			situationContents.removeAllViews();
			
			((ScrollView) getActivity().findViewById(R.id.situation_air_details_contentScroller)).scrollTo(0, 0);
			
			TableRow.LayoutParams lp;
			TextView textV;
			
		
				     			
					textV = new TextView(getActivity());
					textV.setText(selectedQuestion.title);
					textV.setTextAppearance(getActivity(), R.style.situationTextTitle);
					lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 15, 5, 0);
					textV.setLayoutParams(lp);
					situationContents.addView(textV);
					
					textV = new TextView(getActivity());
					textV.setText(selectedQuestion.content);
					textV.setTextAppearance(getActivity(), R.style.situationTextContents);
					textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
					// Replaces the params set on the line before, so this text shares lp, and its
					// 5/15/5 margins, with the question title.
					textV.setLayoutParams(lp);
					situationContents.addView(textV);
					textV.setLinkTextColor(Color.DKGRAY);
					Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
					
					if(!selectedQuestion.isUrlLegis && selectedQuestion.url != null && !selectedQuestion.url.equalsIgnoreCase(""))
					{
						textV = new TextView(getActivity());
						textV.setText(selectedQuestion.url);
						textV.setTextAppearance(getActivity(), R.style.situationTextContents);
						textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
						textV.setLayoutParams(lp);
						situationContents.addView(textV);
						textV.setLinkTextColor(Color.DKGRAY);
						Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
					}
					
					if(selectedQuestion.complain != null)
					{
						 textV = new TextView(getActivity());
						 textV.setText(selectedQuestion.complain.title);
						 textV.setTextAppearance(getActivity(), R.style.situationTextTitle);
						 TableRow.LayoutParams lp2 = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						 lp2.setMargins(5, 15, 5, 0);
						 textV.setLayoutParams(lp2);
						 situationContents.addView(textV);
						 
						 textV = new TextView(getActivity());
						 textV.setText(selectedQuestion.complain.content);
						 textV.setTextAppearance(getActivity(), R.style.situationTextContents);
						 textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
						 textV.setLayoutParams(lp2);
						 situationContents.addView(textV);
						 textV.setLinkTextColor(Color.DKGRAY);
						 Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		
						 textV = new TextView(getActivity());
						 textV.setText(selectedQuestion.complain.url);
						 textV.setTextAppearance(getActivity(), R.style.situationTextContents);
						 textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
						 textV.setLayoutParams(lp2);
						 situationContents.addView(textV);
						 textV.setLinkTextColor(Color.DKGRAY);
						 Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
					}else
					{
						
						// A content without a complaint lands in the empty catch, leaving only the
						// question text.
						try
						{
							 textV = new TextView(getActivity());
							 textV.setText(selectedContent.complain.title);
							 textV.setTextAppearance(getActivity(), R.style.situationTextTitle);
							 TableRow.LayoutParams lp3 = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							 lp3.setMargins(5, 15, 5, 0);
							 textV.setLayoutParams(lp3);
							 situationContents.addView(textV);
							 
							 textV = new TextView(getActivity());
							 textV.setText(selectedContent.complain.content);
							 textV.setTextAppearance(getActivity(), R.style.situationTextContents);
							 textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
							 textV.setLayoutParams(lp3);
							 situationContents.addView(textV);
							 textV.setLinkTextColor(Color.DKGRAY);
							 Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
						}catch(Exception e)
						{
							
						}
					}
					
		situationTitle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED); 
		Log.i("LUCAST","setupDetailsThird");
	}
	
	/**
	 * Small-layout counterpart of setupDetailsLarge on child 1: a header from sectionData, then
	 * every question with its complaint block, or only the summary when there is no content. The
	 * back button returns to the main listing.
	 */
	private void setupDetails()
	{
			//Get Buttons
			ImageView complainBtn = (ImageView)getActivity().findViewById(R.id.situation_air_complain);
			complainBtn.setContentDescription(CommonUtils.getDefs().complain);
			ImageView legislationBtn = (ImageView)getActivity().findViewById(R.id.situation_air_legislation);
			legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
			
			ImageView goBackButton = (ImageView)getActivity().findViewById(R.id.situation_air_back);
			
			goBackButton.setOnClickListener(new View.OnClickListener() {
		         public void onClick(View v) {
		        	 goBack(flipper, 0);
		         }
		     });
			
			//Set Contents
			
			ImageView logo = (ImageView)getActivity().findViewById(R.id.situation_air_details_themeLogo);
			TextView mainTitle = (TextView)getActivity().findViewById(R.id.situation_air_details_mainTitle);
			TextView situationTitle = (TextView)getActivity().findViewById(R.id.situation_air_details_situationTitle);
			
			ImageView situationLogo = (ImageView)getActivity().findViewById(R.id.situation_air_details_rightLogo);
			LinearLayout situationContents = (LinearLayout)getActivity().findViewById(R.id.situation_air_details_contents);


			logo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_"+sectionData.iconId));    					
			mainTitle.setText(sectionData.mainTitle);
			situationTitle.setText(selectedSituationItem.title);
			if(selectedSituationItem.iconId != null)
			{
				situationLogo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_"+selectedSituationItem.iconId));
			}else
			{
				situationLogo.setImageDrawable(CommonUtils.getDefaultImageId(getActivity(), sectionData.internalId));
			}
			

		
			if (selectedContent != null)
			{
				if(selectedContent.complain.url != null && !selectedContent.complain.url.equalsIgnoreCase(""))
				{
					 complainBtn.setVisibility(View.VISIBLE); 
					 complainBtn.setOnClickListener(new View.OnClickListener() {
				         public void onClick(View v) {
				        	 try
				        	 {	 
				        		 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedContent.complain.url));
				        		 startActivity(browserIntent);  	 
				        	 }catch(Exception e)
				        	 {
				        	 }
				         }
				        });
					
				}else
				{
					complainBtn.setVisibility(View.GONE);
				}
				
				situationContents.removeAllViews();
				
				((ScrollView) getActivity().findViewById(R.id.situation_air_details_contentScroller)).scrollTo(0, 0);
				
				TableRow.LayoutParams lp;
				TextView textV;
				for(int k = 0; k < selectedContent.questions.size(); k++)
				{     			
					textV = new TextView(getActivity());
					textV.setText(selectedContent.questions.get(k).title);
					textV.setTextAppearance(getActivity(), R.style.situationTextTitle);
					lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 15, 5, 0);
					textV.setLayoutParams(lp);
					situationContents.addView(textV);
					
					textV = new TextView(getActivity());
					textV.setText(selectedContent.questions.get(k).content);
					textV.setTextAppearance(getActivity(), R.style.situationTextContents);
					textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
					textV.setLayoutParams(lp);
					situationContents.addView(textV);
					textV.setLinkTextColor(Color.DKGRAY);
					Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
					
					if(!selectedContent.questions.get(k).isUrlLegis && selectedContent.questions.get(k).url != null && !selectedContent.questions.get(k).url.equalsIgnoreCase(""))
					{
						textV = new TextView(getActivity());
						textV.setText(selectedContent.questions.get(k).url);
						textV.setTextAppearance(getActivity(), R.style.situationTextContents);
						textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
						textV.setLayoutParams(lp);
						situationContents.addView(textV);
						textV.setLinkTextColor(Color.DKGRAY);
						Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
					}
					
					// Same write of a flagged url onto the situation as in the large version. The
					// legislation check below reads it.
					if(selectedContent.questions.get(k).isUrlLegis && selectedContent.questions.get(k).url != null && !selectedContent.questions.get(k).url.equalsIgnoreCase(""))
					{
						selectedSituationItem.legislationUrl = selectedContent.questions.get(k).url;
					}
					
					if(selectedContent.questions.get(k).complain != null)
					{
						 textV = new TextView(getActivity());
						 textV.setText(selectedContent.questions.get(k).complain.title);
						 textV.setTextAppearance(getActivity(), R.style.situationTextTitle);
						 TableRow.LayoutParams lp2 = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						 lp2.setMargins(5, 15, 5, 0);
						 textV.setLayoutParams(lp2);
						 situationContents.addView(textV);
						 
						 textV = new TextView(getActivity());
						 textV.setText(selectedContent.questions.get(k).complain.content);
						 textV.setTextAppearance(getActivity(), R.style.situationTextContents);
						 textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
						 textV.setLayoutParams(lp2);
						 situationContents.addView(textV);
						 textV.setLinkTextColor(Color.DKGRAY);
						 Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		
						 textV = new TextView(getActivity());
						 textV.setText(selectedContent.questions.get(k).complain.url);
						 textV.setTextAppearance(getActivity(), R.style.situationTextContents);
						 textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
						 textV.setLayoutParams(lp2);
						 situationContents.addView(textV);
						 textV.setLinkTextColor(Color.DKGRAY);
						 Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
					}else
					{
						 textV = new TextView(getActivity());
						 textV.setText(selectedContent.complain.title);
						 textV.setTextAppearance(getActivity(), R.style.situationTextTitle);
						 TableRow.LayoutParams lp3 = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						 lp3.setMargins(5, 15, 5, 0);
						 textV.setLayoutParams(lp3);
						 situationContents.addView(textV);
						 
						 textV = new TextView(getActivity());
						 textV.setText(selectedContent.complain.content);
						 textV.setTextAppearance(getActivity(), R.style.situationTextContents);
						 textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
						 textV.setLayoutParams(lp3);
						 situationContents.addView(textV);
						 textV.setLinkTextColor(Color.DKGRAY);
						 Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
					}
				}
			}else
			{
				situationContents.removeAllViews();
	    		
	    		((ScrollView) getActivity().findViewById(R.id.situation_air_details_contentScroller)).scrollTo(0, 0);
	    		
	    		TextView textV = new TextView(getActivity());
	    		textV.setText(selectedSituationItem.summary);	
	    		textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
	    		textV.setTextAppearance(getActivity(), R.style.situationTextContents);
	    		situationContents.addView(textV);
	    		textV.setLinkTextColor(Color.DKGRAY);
				Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				
				
				 TableRow.LayoutParams lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				 lp.setMargins(5, 15, 5, 0);
				 textV.setLayoutParams(lp);
				 
				 complainBtn.setVisibility(View.GONE); 
			}
			
			// Decided after the question loop above, which may store a legislation url on the situation.
			try
			{
				if(selectedSituationItem.legislationUrl != null && !selectedSituationItem.legislationUrl.equalsIgnoreCase(""))
				{
					 legislationBtn.setVisibility(View.VISIBLE); 
					 legislationBtn.setOnClickListener(new View.OnClickListener() {
				         public void onClick(View v) {
				        	 try
				        	 {	 
				        		 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedSituationItem.legislationUrl));
				        		 startActivity(browserIntent);  	 
				        	 }catch(Exception e)
				        	 {
				        	 }
				         }
				        });
					
				}else
				{
					legislationBtn.setVisibility(View.GONE);
				}
			}catch(Exception e)
			{
				
			}
			
			situationTitle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED); 
			Log.i("LUCAST","setupDetails");
			
			if(CommonUtils.DEBUG) Log.v(TAG,"HAS DETAILS AFTER DETAILS SETUP: "+CommonUtils.activeChildHasDetailsLevel);
	}
	
	/**
	 * Plays the reverse slide and shows the given child. Returning to child 0 also drops the
	 * selection and clears both level flags, so a rebuilt activity does not replay the old
	 * selection.
	 */
	private void goBack(ViewFlipper flipper,int viewIndex)
	{
		setupAnimBack();
		try
		{
			// A null flipper throws here, and the empty catch ignores it.
			flipper.setDisplayedChild(viewIndex);	
		}catch(Exception e)
		{}
		
		if(viewIndex == 0)
		{
			currentSelectedSituationIndex = -1;
			CommonUtils.activeChildHasDetailsLevel = false;
			CommonUtils.air_thirdLevelIsVisible = false;
		}
	}
	
	/**
	 * True when the flipper shows any child other than the main listing, including the contact and
	 * question lists. Before onActivityCreated the flipper is null, and the catch leaves the
	 * result false.
	 */
	public boolean hasDetailsSelected()
	{
		boolean hasDetails = false;
		try
		{
			if(flipper.getDisplayedChild() > 0)
			{
				hasDetails = true;
			}
		}catch(Exception e3)
		{
			
		}
		return hasDetails;
	}
	
	/**
	 * Forward transition: the new child slides in from the right and the old one slides out to the
	 * left. It has to be set before setDisplayedChild, since the flipper uses the animations
	 * current at the switch.
	 */
	private void setupAnim()
	{
		try
		{
			flipper.setInAnimation(CommonUtils.inFromRightAnimation());
			flipper.setOutAnimation(CommonUtils.outToLeftAnimation());	
		}catch(Exception e)
		{}

	}
	
	/**
	 * Backward transition used by goBack, the mirror of setupAnim: the new child enters from the
	 * left and the old one leaves to the right.
	 */
	private void setupAnimBack()
	{
		try
		{
			flipper.setInAnimation(CommonUtils.inFromLeftAnimation());
			flipper.setOutAnimation(CommonUtils.outToRightAnimation());
		}catch(Exception e)
		{}
	}
}
