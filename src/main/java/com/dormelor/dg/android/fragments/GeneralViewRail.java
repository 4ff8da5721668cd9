/*
 * Shows one area of content as a Fragment whose ViewFlipper holds four screens: child 0 lists
 * subsections and their situations, child 1 shows details, child 2 lists the questions of a
 * content that has more than one question, and child 3 lists contacts. setupContents fills the
 * main list and mirrors its rows in contentsData, so a clicked position maps to a situation.
 * Clicks then route to setupThird, setupContacts or a details builder. On a large layout, details
 * are drawn into a side pane instead of child 1. The instance is retained, so
 * currentSelectedSituationIndex survives recreation and loadPendingSelection replays it, while
 * goBack to child 0 clears it.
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
import android.widget.TableRow.LayoutParams;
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

public class GeneralViewRail extends Fragment {
	private final String TAG = "rail View";
	/**
	 * Static, so every instance of this class shares it; setupContents and setupThird reload it
	 * from the database for _areaToLoad before their screens read its titles, icon and internalId.
	 */
	public static SectionsItem sectionData;
	/**
	 * Key passed to getSectionByInternalId and getAllSubSections; contacts are always queried with
	 * the literal "rail" instead.
	 */
	private String _areaToLoad = "rail";
	/**
	 * One entry per row in the order the TableAdapter shows them: a header row for each
	 * subsection, then its situations, then any contacts row. Click positions index straight into
	 * this list, so it must be rebuilt whenever the adapter is.
	 */
	private List<TableRowFullItem> contentsData = new ArrayList<TableRowFullItem>();
	private ViewFlipper mainFlipper;
	/**
	 * Set by checkScreenSize; when true, details go to the side pane through the ...Large builders
	 * instead of flipping to child 1.
	 */
	private boolean isLargeDisplay = false;
	/**
	 * Content of the selected situation, or null when it has no contentId. Button listeners read
	 * this field when clicked, so they act on whatever is selected at that moment.
	 */
	private ContentItem selectedContent;
	private SQLiteController sqlController;
	/**
	 * Position in contentsData of the last clicked row. Kept across recreation by
	 * setRetainInstance so setupContents can replay it, and reset to -1 by goBack to child 0.
	 */
	public int currentSelectedSituationIndex = -1; //no situation selected
	/**
	 * Set true on the contacts paths; nothing in this class sets it back to false.
	 */
	public boolean isInDetailsLevel = false;
	/**
	 * Situation whose details or questions are on screen. Every details builder reads its title,
	 * icon and legislationUrl.
	 */
	private SituationItem selectedSituationItem;
	/**
	 * Recreated by each setupContacts. The filter watcher and the contact click handler reach it
	 * through this field, so they always use the newest adapter.
	 */
	private SimpleTableRowAdapter adapterSituation_contacts;
	private SimpleTableAdapter adapter_contacts;
	/**
	 * Kept so the next setupContacts can remove it from the filter box before adding a new one.
	 */
	private TextWatcher filterWatcher;
	/**
	 * Last tapped contact, used by loadPendingSelection to redraw that contact's details after
	 * recreation.
	 */
	private ContactItem selectedContact;
	
	/**
	 * A null container means the fragment has no place in the layout, so nothing is inflated.
	 * setRetainInstance(true) keeps this instance, and with it the selection fields, across
	 * configuration changes.
	 */
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
		
		if (container == null) {
	      return null;
	    } else {
	    	
	      this.setRetainInstance(true);
			return inflater.inflate(
					R.layout.general_view_rails, container, false);
	    }
	 
	  }
	
	/**
	 * Runs after the activity layout exists, which matters because every view here is found with
	 * getActivity().findViewById rather than through the fragment's own view. The order matters
	 * too: checkScreenSize must set isLargeDisplay before setupContents decides whether to fill
	 * the side pane.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (CommonUtils.DEBUG) Log.v(TAG, "ON ACTIVITY CREATED RAILS, " + _areaToLoad + " | previously sel: " + currentSelectedSituationIndex);
		sqlController = SQLiteController.getSingletonObject(this.getActivity().getApplicationContext());
		
		mainFlipper = (ViewFlipper) this.getActivity().findViewById(
				R.id.rails_flipper);
		
		// Stores the flipper and this fragment in CommonUtils static fields.
		CommonUtils.railsFlipper  = mainFlipper; 
		CommonUtils.railsFragment = this; 
		
		checkScreenSize();
		
		Log.i("LUCAST", "Onactivitycreated");
		setupContents();
	}
	

	
	/**
	 * A layout counts as large when the activity contains the big details title view. findViewById
	 * returns null when that view is absent, and an exception is treated the same way, so both
	 * give the small layout.
	 */
	private void checkScreenSize() {
		TextView screenSizeCheck = null;
		try{
			screenSizeCheck = (TextView) this.getActivity().findViewById(R.id.situation_rails_big_details_situationTitle);
		}catch (Exception ex){
			if (CommonUtils.DEBUG)Log.v(TAG, "CANNOT GET BIG DETAILS");
		}
		
		if (screenSizeCheck != null){
			if (CommonUtils.DEBUG)Log.v(TAG, "LOAD ON BIG");
			isLargeDisplay = true;
		}else{
			if (CommonUtils.DEBUG)Log.v(TAG, "LOAD ON SMALL");
			isLargeDisplay = false;
		}
		
		
	}

	/**
	 * Fills the side pane on large layouts before the user picks anything, using the first
	 * situation row. The routing matches a list click: a content with several questions opens
	 * child 2 and shows its first question, and anything else is drawn by setupDetailsLarge.
	 */
	public void showFirstQuestionLarge(){
		SQLiteController sqlController = SQLiteController.getSingletonObject(this.getActivity());
		// Index 0 is the first section's header row and each header's situation is null, so the
		// first row holding a situation is looked for from index 1. A first section without
		// situations is passed over.
		int first = 1;
		while (this.contentsData.get(first).situation == null) first++;
		selectedSituationItem = this.contentsData.get(first).situation;
		
		if (selectedSituationItem.contentId!= null){
			selectedContent = sqlController.getContent(selectedSituationItem.contentId);
			//is there a third level? Load it if it so
			try{
				// The question list only appears for more than one question; a single question is
				// drawn inline with the rest of the content.
				if (selectedContent.questions.size()>1){
					setupAnim();
					mainFlipper.setDisplayedChild(2);
					CommonUtils.activeChildHasDetailsLevel = true;
					setupThird();
					this.setupDetailsLargeThird(selectedContent.questions.get(0));
				}else{
					this.setupDetailsLarge();
				}
			}catch(Exception ex){
				this.setupDetailsLarge();
			}
		}else{
			// Clearing selectedContent makes setupDetailsLarge take its summary branch instead of
			// drawing an earlier situation's questions.
			selectedContent = null;
			this.setupDetailsLarge();
		}
	}
	
	/**
	 * Rebuilds contentsData and the sectioned list adapter from the database and installs the
	 * click routing. On large layouts it then fills the side pane, and if a position was kept from
	 * an earlier instance it replays that position. Worked example: subsection A with two
	 * situations, a "more" subsection with one situation, and at least one contact give rows 0 A
	 * header, 1–2 A's situations, 3 more header, 4 its situation, 5 the contacts row.
	 */
	public void setupContents() {
		
		sectionData = sqlController.getSectionByInternalId(_areaToLoad);
		// Replaced, not appended to, so repeated calls do not pile up rows and positions start
		// again at 0.
		contentsData = new ArrayList<TableRowFullItem>();
		ListView list = (ListView) this.getActivity().findViewById(
				R.id.rail_contentsTable);
		TextView main = (TextView) this.getActivity()
				.findViewById(R.id.rail_mainTitle);
		TextView sub = (TextView) this.getActivity().findViewById(
				R.id.rail_subTitle);
		ImageView logo = (ImageView) this.getActivity().findViewById(
				R.id.rail_themeLogo);
		// Header views take the section's titles; the logo resource name is "yr_" followed by the
		// section's iconId.
		main.setText(sectionData.mainTitle);
		sub.setText(sectionData.subTitle);
		logo.setImageDrawable(CommonUtils.getImageId(this.getActivity(),
				"yr_" + sectionData.iconId));

		TableAdapter adapter = new TableAdapter(this.getActivity());

		ArrayList<SubSectionItem> sections = sqlController.getAllSubSections(_areaToLoad);
		// haveMore turns true once a subsection counts as the "more" one and stays true until the
		// contacts row is placed, so contacts go after the first such subsection. haveMoreInserted
		// records the insert so the fallback after the loop is skipped.
		Boolean haveMore = false;
		Boolean haveMoreInserted = false;
		
		// Queried once here only to decide whether a contacts row is needed; setupContacts queries
		// again when that screen opens.
		ContactsResultObject contacts = sqlController.getContacts("rail");
		
		for (int k = 0; k < sections.size(); k++) {
			//add section
			TableRowFullItem rowItem = new TableRowFullItem();
			rowItem.section = sections.get(k);
			// Header rows carry no situation; showFirstQuestionLarge relies on this to skip them.
			rowItem.situation = null;
			rowItem.sectionName = sections.get(k).title;
			
			// A subsection is the "more" one if its title equals "more" in any case, or if its
			// desc equals the localized more text. A null title or desc throws inside the try, and
			// the exception is swallowed, leaving haveMore unchanged.
			try{
				if (sections.get(k).title.equalsIgnoreCase("more")){
					haveMore = true;
				}else if (sections.get(k).desc.equalsIgnoreCase(CommonUtils.getDefs().more)){
					haveMore = true;
				}
			}catch(Exception ex){}
			
			contentsData.add(rowItem);
			
			
			//start adding situations
			ArrayList<SituationItem> situations = sections.get(k).situations;
			// Each situation gets its own row in the order the subsection lists them, matching the
			// order the SituationRowAdapter draws them.
			for (int j = 0; j < situations.size(); j++) {
				TableRowFullItem rowItem1 = new TableRowFullItem();
				rowItem1.section = sections.get(k);
				rowItem1.situation = situations.get(j);
				rowItem1.sectionName = sections.get(k).title;
				contentsData.add(rowItem1);
			}
			
			// A synthetic situation, marked by the summary "CONTACTS", is added to the
			// subsection's own situations list so the adapter draws it. It is also appended to
			// contentsData so positions stay aligned, and the click handlers match on that summary
			// to open contacts.
			if (haveMore && contacts.contacts.size()>0){
				//we must add the contacts situation here
				SituationItem contactsSituation = new SituationItem();
				contactsSituation.sectionId = sections.get(k).desc;
				contactsSituation.summary  = "CONTACTS";
				contactsSituation.title  = CommonUtils.getDefs().contacts;
				contactsSituation.iconId  = "30";
				
				situations.add(contactsSituation);
				
				TableRowFullItem rowItem1 = new TableRowFullItem();
				rowItem1.section = sections.get(k);
				rowItem1.situation = contactsSituation;
				rowItem1.sectionName = sections.get(k).title;
				contentsData.add(rowItem1);
				// Reset so a later subsection that also matches "more" does not get a second
				// contacts row.
				haveMore = false;
				haveMoreInserted = true;
			}
			
			// Each subsection becomes one adapter section headed by its desc. The list passed in
			// already holds any contacts situation added above.
			SituationRowAdapter adapterSituations = new SituationRowAdapter(
					this.getActivity(), R.layout.table_complex, situations);
			adapter.addSection(sections.get(k).desc,
					adapterSituations);
		}
		
		// Fallback when no subsection counted as "more" but contacts exist: a synthetic "more"
		// section holding only the contacts situation goes at the end. Both its header row and its
		// item row in contentsData carry the contacts situation, so a click landing on either one
		// opens contacts.
		if (!haveMoreInserted && contacts.contacts.size()>0){
			SubSectionItem more = new SubSectionItem();
			//we have contacts but we havent received a sub section to add them, so we do it here
			ArrayList<SituationItem> moreSitus = new ArrayList<SituationItem>();
			//LETS ADD THE CATEGORY MORE
			SituationItem contactsSituation = new SituationItem();
			contactsSituation.sectionId = CommonUtils.getDefs().more;
			contactsSituation.summary  = "CONTACTS";
			contactsSituation.title  = CommonUtils.getDefs().contacts;
			contactsSituation.iconId  = "30";
			moreSitus.add(contactsSituation);
			
			more.desc = CommonUtils.getDefs().more;
			more.title = CommonUtils.getDefs().more;
			more.situations = moreSitus;
			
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
			
			SituationRowAdapter adapterSituations = new SituationRowAdapter(
					this.getActivity(), R.layout.table_complex, moreSitus);
			adapter.addSection(CommonUtils.getDefs().more, adapterSituations);
		}
		
		
		list.setAdapter(adapter);
		
		// Looks up the clicked row in contentsData and stores its position so it can be replayed
		// after recreation. The contacts marker opens child 3; content with more than one question
		// opens child 2; anything else shows details in the side pane on large layouts, or in
		// child 1 otherwise.
		AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener() { // Create a
		// message
		// handling object
		// as an anonymous
		// class.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.e("LEN",""+contentsData.size());
			selectedSituationItem = (contentsData.get(position).situation);
			
			currentSelectedSituationIndex = position;
			
			SQLiteController sqlController = SQLiteController.getSingletonObject(GeneralViewRail.this.getActivity());
			
			if (selectedSituationItem.summary.equalsIgnoreCase("CONTACTS")){
				//we are on the contacts entry
				setupAnim();
				mainFlipper.setDisplayedChild(3);
				isInDetailsLevel = true;
				CommonUtils.activeChildHasDetailsLevel = true;
				CommonUtils.isInContactFirst = true;
				setupContacts();
			}else{
			
				// Content is read from the database on each click, so the details reflect the
				// stored data at that moment.
				if (selectedSituationItem.contentId!= null){
					selectedContent = sqlController.getContent(selectedSituationItem.contentId);
					//is there a third level? Load it if it so
					try{
						if (selectedContent.questions.size()>1){
							setupAnim();
							mainFlipper.setDisplayedChild(2);
							CommonUtils.activeChildHasDetailsLevel = true;
							setupThird();
						}else{
							if (isLargeDisplay){
								setupDetailsLarge();
							}else{
								setupAnim();
								mainFlipper.setDisplayedChild(1);
								CommonUtils.activeChildHasDetailsLevel = true;
								setupDetails();
							}
						}
					}catch(Exception ex){
						if (isLargeDisplay){
							setupDetailsLarge();
						}else{
							setupAnim();
							mainFlipper.setDisplayedChild(1);
							CommonUtils.activeChildHasDetailsLevel = true;
							setupDetails();
						}
					}
				}else{
					// Cleared so setupDetails, which keeps the old value when contentId is null,
					// draws the summary and not a previous content.
					selectedContent = null;
					if (isLargeDisplay){
						setupDetailsLarge();
					}else{
						setupAnim();
						mainFlipper.setDisplayedChild(1);
						CommonUtils.activeChildHasDetailsLevel = true;
						setupDetails();
					}
				}
			}
			
			
			
		}
		};
		
		// Now hook into our object and set its onItemClickListener member
		// to our class handler object.
		list.setOnItemClickListener(myListener);
		
		// The first situation fills the side pane first; a pending selection replayed just below
		// then overwrites it.
		if (isLargeDisplay) showFirstQuestionLarge();
		
		if (this.currentSelectedSituationIndex>-1){
			//pendingSelection
			loadPendingSelection();
		}
		if (CommonUtils.DEBUG)Log.v(TAG, "HAS DETAILS AFTER PENDING LOAD: " + CommonUtils.activeChildHasDetailsLevel);
		
		// Focus events let screen readers announce the list title of the newly built screen.
		main.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
		Log.i("LUCAST", "setupContents");
	}

	/**
	 * Builds the contacts screen on child 3: new adapters over the rail contacts, a text filter, a
	 * back button to child 0, and a click handler that opens one contact. Callers pick the
	 * displayed flipper child themselves before calling. On large layouts the first contact is
	 * drawn into the side pane at once.
	 */
	private void setupContacts() {
		// General contact setup
		ContactsResultObject contacts = sqlController.getContacts("rail");
		Log.e("SETUP CONTACTS", "GOT: " + contacts.contacts.size());
		LinearLayout ll = (LinearLayout) this.getActivity().findViewById(R.id.contacts_view_rail);
		// Focus request failures are ignored; the rest of the screen is built anyway.
		try{
			ll.requestFocus();
		}catch (Exception ex){
			
		}
		
		ListView list = (ListView) this.getActivity().findViewById(R.id.contacts_contentsTable_rail);
		TextView main = (TextView) this.getActivity().findViewById(R.id.contacts_mainTitle_rail);
		ImageView logo = (ImageView) this.getActivity().findViewById(R.id.contacts_themeLogo_rail);
		ImageView goBackButton = (ImageView) this.getActivity().findViewById(R.id.contacts_back_rail);
		
		// Create filtering
		try{
		list.setTextFilterEnabled(true);
		EditText filter = (EditText) this.getActivity().findViewById(R.id.contacts_filterBox_rail);
		filter.setHint(CommonUtils.getDefs().filter);
		// The watcher of an earlier call is removed first, so one watcher filters per keystroke.
		filter.removeTextChangedListener(filterWatcher);
		filterWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}
			// Filters the row adapter, then notifies the section adapter so the list redraws with
			// the filtered rows.
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				Log.v("WATCHER", "Text Changed to " + s);
				adapterSituation_contacts.getFilter().filter(s);
				adapter_contacts.notifyDataSetChanged();
			}
		};
		filter.addTextChangedListener(filterWatcher);
		} catch (Exception ex) {}
		
		goBackButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		       // Returning to child 0 goes through goBack, which also clears the stored selection
		       // and the detail flags.
		       goBack(mainFlipper, 0);
		    }
		});
	
		main.setText(CommonUtils.getDefs().contacts);
		logo.setImageDrawable(CommonUtils.getImageId(this.getActivity(), "yr_112"));
		
		adapter_contacts = new SimpleTableAdapter(this.getActivity().getApplicationContext());
		adapterSituation_contacts = new SimpleTableRowAdapter(this.getActivity().getApplicationContext(), R.layout.table_complex, contacts.contacts);
		
		// Links the row adapter to its section adapter, which holds it as its only section under
		// the contacts heading.
		adapterSituation_contacts.parentAdapter = adapter_contacts;
		
		
		
		adapter_contacts.addSection(CommonUtils.getDefs().contacts,
				adapterSituation_contacts);
	
		list.setAdapter(adapter_contacts);
		
		// Read here only for the first contact drawn on large layouts. The click handler reads the
		// adapter's list again at click time, so it sees the list as it is then.
		ArrayList<ContactItem> currentContacts = adapterSituation_contacts.contacts;
		
		AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener() { // Create a
		// message
		// handling object
		// as an anonymous
		// class.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position 0 is the section header
			ArrayList<ContactItem> currentContacts = adapterSituation_contacts.contacts;
			Log.e("CLICKED", "Contact: " + currentContacts.get(position-1).company);
			
			// Stored so loadPendingSelection can redraw this contact after recreation.
			selectedContact = currentContacts.get(position-1);
			// On small layouts the contact opens on child 1, and isInDetailsContact lets a later
			// replay restore this view instead of the list.
			if (!isLargeDisplay){
				setupAnim();
				mainFlipper.setDisplayedChild(1);
				isInDetailsLevel = true;
				CommonUtils.activeChildHasDetailsLevel = true;
				CommonUtils.isInDetailsContact = true;
				setupDetailsContact(currentContacts.get(position-1));
				
			}else{
				setupDetailsContactLarge(currentContacts.get(position-1));
			}
			
		}
		};
		
		// Now hook into our object and set its onItemClickListener member
		// to our class handler object.
		list.setOnItemClickListener(myListener);
		Log.e("SETUP CONTACTS", "LIST SET");
		
		// Large layouts show the first contact right away, so the side pane is never left with the
		// previous situation's details.
		if (isLargeDisplay) setupDetailsContactLarge(currentContacts.get(0));
		
	}
	
	/**
	 * Draws one contact in the large side pane. The title is the company, and the body is a
	 * heading plus an address block that Linkify makes tappable. Dial, browse and mail buttons are
	 * shown only for non-empty fields, and the complain and legislation buttons are hidden.
	 */
	private void setupDetailsContactLarge(ContactItem contact) {

    	//contact specific setup
    	ImageView complainBtn = (ImageView) this.getActivity().findViewById(R.id.situation_rails_big_complainBtn);
		ImageView legislationBtn = (ImageView) this.getActivity().findViewById(R.id.situation_rails_big_legislationBtn);
	
		
		//hide these buttons
		legislationBtn.setVisibility(View.GONE);
		complainBtn.setVisibility(View.GONE);
		
		complainBtn.setContentDescription(CommonUtils.getDefs().complain);
		legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
		
		TextView situationTitle = (TextView) this.getActivity().findViewById(R.id.situation_rails_big_details_situationTitle);
		ImageView situationLogo = (ImageView) this.getActivity().findViewById(R.id.situation_rails_big_details_rightLogo);
		LinearLayout situationContents = (LinearLayout) this.getActivity().findViewById(R.id.situation_rails_big_details_contents);
		
		situationTitle.setText(contact.company);
		situationLogo.setImageDrawable(CommonUtils.getImageId(this.getActivity(), "yr_112"));
		
		// Cleared and scrolled to the top so no earlier details stay above or around the new ones.
		situationContents.removeAllViews();
		((ScrollView) getActivity().findViewById(R.id.situation_rails_big_details_contentScroller)).scrollTo(0, 0);

		TextView textV = new TextView(this.getActivity());
		textV.setText(CommonUtils.getDefs().contacts);
		textV.setTextAppearance(this.getActivity(), R.style.situationTextTitleBlack);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 5, 0, 0);
		textV.setLayoutParams(lp);
		situationContents.addView(textV);
		
		TextView textV1 = new TextView(this.getActivity());
		// Block layout: address, country when present, then tel, email and url, with blank lines
		// between them; a null url becomes "". Example: with no country and no url the text is
		// address, newline, tel, blank line, email, then two newlines.
		if (contact.countryFull != null){
			textV1.setText(contact.address +"\n" +contact.countryFull + "\n\n"+contact.tel+"\n\n" + contact.email  + "\n\n" + ((contact.url!= null)?contact.url:""));
		}else{
			textV1.setText(contact.address +"\n"+contact.tel+"\n\n" + contact.email  + "\n\n" + ((contact.url!= null)?contact.url:""));
		}
		
	    textV1.setTextAppearance(this.getActivity(), R.style.situationTextContentsBlack);
	    textV1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	  
	    situationContents.addView(textV1);
	    
	    textV1.setLinkTextColor(Color.DKGRAY);
	    
	    // Linkify turns web addresses, email addresses and phone numbers found in the block into
	    // tappable links.
	    Linkify.addLinks(textV1, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
	    
		
		
		 //add button functionality
	    ImageView phoneBtn = (ImageView) this.getActivity().findViewById(R.id.situation_rail_big_phoneBtn);
	    ImageView urlBtn = (ImageView) this.getActivity().findViewById(R.id.situation_rail_big_urlBtn);
	    ImageView emailBtn = (ImageView) this.getActivity().findViewById(R.id.situation_rail_big_emailBtn);
	    
	    // Final copy so the anonymous listeners below can capture this contact.
	    final ContactItem innerContact = contact;
	    // Each button is hidden when its field is null or empty. A visible button gets a new
	    // listener that replaces the one set for the previous contact.
	    if (contact.tel == null || contact.tel.equalsIgnoreCase("")){
	    	phoneBtn.setVisibility(View.GONE);
	    }else{
	    	phoneBtn.setVisibility(View.VISIBLE);
	    	
	    	phoneBtn.setContentDescription(CommonUtils.getDefs().phone);
	    	phoneBtn.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	try{
			    	Intent phoneIntent = new Intent();
			    	phoneIntent.setAction(Intent.ACTION_DIAL);
			    	// Uri.encode escapes the number so characters such as spaces or '#' cannot
			    	// break the tel: URI; ACTION_DIAL only opens the dialer and does not place the
			    	// call.
			    	phoneIntent.setData(Uri.parse("tel:" + Uri.encode(innerContact.tel)));
			    		// startActivity throws when no app handles the intent; the catch drops
			    		// that so the tap does nothing.
			    		startActivity(phoneIntent);
			    	}catch(Exception ex){}	
			    }
			});  
	    }
	    
	    if (contact.url == null || contact.url.equalsIgnoreCase("")){
	    	urlBtn.setVisibility(View.GONE);
	    }else{
	    	urlBtn.setVisibility(View.VISIBLE);
	    	urlBtn.setContentDescription(CommonUtils.getDefs().website);
		    urlBtn.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	try{
			    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(innerContact.url));
			    		startActivity(browserIntent);
			    	}catch(Exception ex){}	
			    }
			});  
	    }
	    
	    if (contact.email == null || contact.email.equalsIgnoreCase("")){
	    	emailBtn.setVisibility(View.GONE);
	    }else{
	    	emailBtn.setVisibility(View.VISIBLE);
	    	emailBtn.setContentDescription(CommonUtils.getDefs().mail);
	    	emailBtn.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	try{
			    	Intent mailIntent = new Intent();
			    	mailIntent.setAction(Intent.ACTION_SEND); 
			    	mailIntent.setData(Uri.parse("mailto:"));
			    	mailIntent.setType("text/plain");
			    	mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{innerContact.email});
			    	// A chooser lets the user pick which app sends the mail, with the contact's
			    	// address as the recipient.
			    	startActivity(Intent.createChooser(mailIntent, "Send email"));
			    	Log.i("LUCAST", "succ email intent");
			    	}catch(Exception ex){
			    		Log.i("LUCAST", "fail email intent");
			    	}
			    }
			});  
	    }

    	
    
		
	}

	/**
	 * Small-layout version, drawn into child 1's views. Its back button returns to the contacts
	 * list on child 3 and clears isInDetailsContact, so a later replay does not reopen this
	 * contact. Unlike the large version it accepts a null contact: the text is built inside a try
	 * and every button is hidden.
	 */
	private void setupDetailsContact(ContactItem contact) {
    	//contact specific setup
    	ImageView complainBtn = (ImageView) this.getActivity().findViewById(R.id.situation_rails_complain);
		ImageView legislationBtn = (ImageView) this.getActivity().findViewById(R.id.situation_rails_legislation);
		ImageView goBackButton = (ImageView) this.getActivity().findViewById(R.id.situation_rail_back);
		
		complainBtn.setContentDescription(CommonUtils.getDefs().complain);
		legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
		
		goBackButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		       goBack(mainFlipper, 3);
		       CommonUtils.isInDetailsContact = false;
		    }
		});
		//hide these buttons
		legislationBtn.setVisibility(View.GONE);
		complainBtn.setVisibility(View.GONE);
		
		ImageView logo = (ImageView) this.getActivity().findViewById(R.id.situation_rails_details_themeLogo);
		TextView mainTitle = (TextView) this.getActivity().findViewById(R.id.situation_rails_details_mainTitle);
		
		TextView situationTitle = (TextView) this.getActivity().findViewById(R.id.situation_rails_details_situationTitle);
		ImageView situationLogo = (ImageView) this.getActivity().findViewById(R.id.situation_rails_details_rightLogo);
		LinearLayout situationContents = (LinearLayout) this.getActivity().findViewById(R.id.situation_rails_details_contents);
		
		logo.setImageDrawable(CommonUtils.getImageId(this.getActivity(), "yr_112"));
		// The header shows the section title; the situation title below is the contacts
		// situation's own title, and the company becomes the first line of the body.
		mainTitle.setText(sectionData.mainTitle);
		
		situationTitle.setText(selectedSituationItem.title);
		situationLogo.setImageDrawable(CommonUtils.getImageId(this.getActivity(), "yr_30"));
		
		// Cleared and scrolled to the top before the contact's views are added.
		situationContents.removeAllViews();
		((ScrollView) getActivity().findViewById(R.id.situation_rails_details_contentScroller)).scrollTo(0, 0);
		
		try{
		TextView textV = new TextView(this.getActivity());
		textV.setText(contact.company);
		textV.setTextAppearance(this.getActivity(), R.style.situationTextTitle);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(5, 15, 5, 0);
		textV.setLayoutParams(lp);
		situationContents.addView(textV);
		
		TextView textV1 = new TextView(this.getActivity());
		if (contact.countryFull != null){
			textV1.setText(contact.address +"\n" +contact.countryFull + "\n\n"+contact.tel+"\n\n" + contact.email  + "\n\n" + ((contact.url!= null)?contact.url:""));
		}else{
			textV1.setText(contact.address +"\n" +contact.tel+"\n\n" +  contact.email  + "\n\n" + ((contact.url!= null)?contact.url:""));
		}
	    textV1.setTextAppearance(this.getActivity(), R.style.situationTextContentsBlack);
	    textV1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	    // The second setLayoutParams replaces the first, so the body gets the same 5/15/5 margins
	    // as the heading.
	    textV1.setLayoutParams(lp);
	    situationContents.addView(textV1);
	    
	    textV1.setLinkTextColor(Color.DKGRAY);
	    
	    Linkify.addLinks(textV1, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		}catch(Exception ex){}
		
		 //add button functionality
	    ImageView phoneBtn = (ImageView) this.getActivity().findViewById(R.id.situation_rail_phoneBtn);
	    ImageView urlBtn = (ImageView) this.getActivity().findViewById(R.id.situation_rail_urlBtn);
	    ImageView emailBtn = (ImageView) this.getActivity().findViewById(R.id.situation_rail_mailBtn);
	    
	    final ContactItem innerContact = contact;
	    // The null check comes first, so contact.tel is only read when a contact exists; the same
	    // order guards url and email below.
	    if (contact == null || contact.tel == null || contact.tel.equalsIgnoreCase("")){
	    	phoneBtn.setVisibility(View.GONE);
	    }else{
	    	phoneBtn.setVisibility(View.VISIBLE);
	    	
	    	phoneBtn.setContentDescription(CommonUtils.getDefs().phone);
	    	phoneBtn.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	try{
			    	Intent phoneIntent = new Intent();
			    	phoneIntent.setAction(Intent.ACTION_DIAL);
			    	phoneIntent.setData(Uri.parse("tel:" + Uri.encode(innerContact.tel)));
			    		startActivity(phoneIntent);
			    	}catch(Exception ex){}	
			    }
			});  
	    }
	    
	    if (contact == null || contact.url == null || contact.url.equalsIgnoreCase("")){
	    	urlBtn.setVisibility(View.GONE);
	    }else{
	    	urlBtn.setVisibility(View.VISIBLE);
	    	urlBtn.setContentDescription(CommonUtils.getDefs().website);
		    urlBtn.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	try{
			    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(innerContact.url));
			    		startActivity(browserIntent);
			    	}catch(Exception ex){}	
			    }
			});  
	    }
	    
	    if (contact == null || contact.email == null || contact.email.equalsIgnoreCase("")){
	    	emailBtn.setVisibility(View.GONE);
	    }else{
	    	emailBtn.setVisibility(View.VISIBLE);
	    	emailBtn.setContentDescription(CommonUtils.getDefs().mail);
	    	emailBtn.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	try{
			    	Intent mailIntent = new Intent();
			    	mailIntent.setAction(Intent.ACTION_SEND); 
			    	mailIntent.setData(Uri.parse("mailto:"));
			    	mailIntent.setType("text/plain");
			    	mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{innerContact.email});
			    	startActivity(Intent.createChooser(mailIntent, "Send email"));
			    	Log.i("LUCAST", "succ email intent");
			    	}catch(Exception ex){
			    		Log.i("LUCAST", "fail email intent");
			    	}
			    }
			});  
	    }

	}

	/**
	 * Replays the row at currentSelectedSituationIndex once the list is built again, using the
	 * same routing as a list click. For contacts it also checks CommonUtils.isInDetailsContact.
	 * When that flag is set, it rebuilds the contacts list and redraws selectedContact, on child 1
	 * for small layouts or beside child 3 for large ones. When it is not set, it only reopens the
	 * contacts list on child 3.
	 */
	private void loadPendingSelection() {
		selectedSituationItem = (contentsData.get(currentSelectedSituationIndex).situation);
		
		if (selectedSituationItem.summary.equalsIgnoreCase("CONTACTS")){
			//we are on the contacts entry
			if (CommonUtils.DEBUG)Log.e("CONTACTS", "IS A CONTACTS ENTRY");
			if (CommonUtils.isInDetailsContact){
				if (!isLargeDisplay){
					setupAnim();
					mainFlipper.setDisplayedChild(1);
					isInDetailsLevel = true;
					CommonUtils.activeChildHasDetailsLevel = true;
					CommonUtils.isInDetailsContact = true;
					// setupContacts runs before the details so the list on child 3 is already
					// filled when the back button returns to it.
					setupContacts();
					setupDetailsContact(this.selectedContact);
				}
				else{
					setupAnim();
					mainFlipper.setDisplayedChild(3);
					isInDetailsLevel = true;
					CommonUtils.activeChildHasDetailsLevel = true;
					CommonUtils.isInContactFirst = true;
					setupContacts();
					setupDetailsContactLarge(this.selectedContact);
				}
			}else{
				if (CommonUtils.DEBUG)Log.e("CONTACTS", "IS ON MAIN LISTING...");
				if (!isLargeDisplay){
					setupAnim();
					mainFlipper.setDisplayedChild(3);
					isInDetailsLevel = true;
					CommonUtils.activeChildHasDetailsLevel = true;
					CommonUtils.isInContactFirst = true;
					setupContacts();
				}else{
					setupAnim();
					mainFlipper.setDisplayedChild(3);
					isInDetailsLevel = true;
					CommonUtils.activeChildHasDetailsLevel = true;
					CommonUtils.isInContactFirst = true;
					setupContacts();
				}
			}
			
		}else{
		
			SQLiteController sqlController = SQLiteController.getSingletonObject(this.getActivity());
			
			// Same content routing as the list click: several questions open child 2, and
			// otherwise details go to the side pane or to child 1.
			if (selectedSituationItem.contentId!= null){
				selectedContent = sqlController.getContent(selectedSituationItem.contentId);
				//is there a third level? Load it if it so
				try{
					if (selectedContent.questions.size()>1){
						setupAnim();
						mainFlipper.setDisplayedChild(2);
						CommonUtils.activeChildHasDetailsLevel = true;
						setupThird();
					}else{
						if (isLargeDisplay){
							setupDetailsLarge();
							
						}else{
							setupAnim();
							mainFlipper.setDisplayedChild(1);
							CommonUtils.activeChildHasDetailsLevel = true;
							setupDetails();
						}
					}
				}catch(Exception ex){
					if (isLargeDisplay){
						setupDetailsLarge();
					}else{
						setupAnim();
						mainFlipper.setDisplayedChild(1);
						CommonUtils.activeChildHasDetailsLevel = true;
						setupDetails();
					}
				}
			}else{
				selectedContent = null;
				if (isLargeDisplay){
					setupDetailsLarge();
				}else{
					setupAnim();
					mainFlipper.setDisplayedChild(1);
					CommonUtils.activeChildHasDetailsLevel = true;
					setupDetails();
				}
			}
		}
		
	}

	/**
	 * Draws selectedSituationItem into the large side pane. With content, each question adds its
	 * title and body, then its own url if that url is not a legislation url, then either its own
	 * complaint block or the content's general complaint text. Without content only the situation
	 * summary is shown. The complain button follows the content's complaint url, and the
	 * legislation button is decided last.
	 */
	private void setupDetailsLarge() {
		ImageView complainBtn = (ImageView) this.getActivity().findViewById(R.id.situation_rails_big_complainBtn);
		ImageView legislationBtn = (ImageView) this.getActivity().findViewById(R.id.situation_rails_big_legislationBtn);
	
		complainBtn.setContentDescription(CommonUtils.getDefs().complain);
		legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
		
		
		
		TextView situationTitle = (TextView) this.getActivity()
				.findViewById(R.id.situation_rails_big_details_situationTitle);
		ImageView situationLogo = (ImageView) this.getActivity()
				.findViewById(R.id.situation_rails_big_details_rightLogo);
		LinearLayout situationContents = (LinearLayout) this.getActivity().findViewById(
				R.id.situation_rails_big_details_contents);

		situationTitle.setText(selectedSituationItem.title);
		// Uses the situation's own icon when set; otherwise getDefaultImageId picks one from the
		// section's internalId.
		if (selectedSituationItem.iconId != null){
			situationLogo.setImageDrawable(CommonUtils.getImageId(this.getActivity(), "yr_" + selectedSituationItem.iconId));
		}else{
			situationLogo.setImageDrawable(CommonUtils.getDefaultImageId(this.getActivity(), sectionData.internalId));
		}
	
		

		if (selectedContent != null) {
			
			
			// The button is shown only for a non-empty complaint url on the content, and its
			// listener reads selectedContent when clicked.
			if (selectedContent.complain.url != null && !selectedContent.complain.url.equalsIgnoreCase("")){
				complainBtn.setVisibility(View.VISIBLE);
				complainBtn.setOnClickListener(new View.OnClickListener() {
				    public void onClick(View v) {
				    	try{
				     	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedContent.complain.url));
				    		startActivity(browserIntent);
				    	}catch(Exception ex){}	
				    }
				});  
			}
			else
			{
				complainBtn.setVisibility(View.GONE);
			}
			
			situationContents.removeAllViews();
			((ScrollView) getActivity().findViewById(R.id.situation_rails_big_details_contentScroller)).scrollTo(0, 0);
			for (int k=0; k<selectedContent.questions.size();k++){
				TextView textV = new TextView(this.getActivity());
				textV.setText(selectedContent.questions.get(k).title);
				textV.setTextAppearance(this.getActivity(), R.style.situationTextTitleBlack);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// The first title sits 5 from the top and every later one 15, which separates the
				// questions.
				if (k==0){
					lp.setMargins(0, 5, 0, 0);
				}else{
					lp.setMargins(0, 15, 0, 0);
				}
				textV.setLayoutParams(lp);
				situationContents.addView(textV);
				
				
				TextView textV1 = new TextView(this.getActivity());
				textV1.setText(selectedContent.questions.get(k).content);
			    textV1.setTextAppearance(this.getActivity(), R.style.situationTextContentsBlack);
			    textV1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			  
			    situationContents.addView(textV1);
			    
			    textV1.setLinkTextColor(Color.DKGRAY);
			    
			    Linkify.addLinks(textV1, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			    
			    // A question's url that is not a legislation url is shown as linked text under its
			    // body.
			    if (!(selectedContent.questions.get(k).isUrlLegis) && selectedContent.questions.get(k).url != null && !selectedContent.questions.get(k).url.equalsIgnoreCase("")){
					TextView textV2 = new TextView(this.getActivity());
					textV2.setText(selectedContent.questions.get(k).url);
					textV2.setTextAppearance(this.getActivity(), R.style.situationTextContentsBlack);
					textV2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
					
					situationContents.addView(textV2);
					
					textV2.setLinkTextColor(Color.DKGRAY);
				    Linkify.addLinks(textV2, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				}
			    
			    // A legislation url is not displayed; it is written into the situation's
			    // legislationUrl, and with several such questions the last one wins. The value
			    // stays on the situation object after this call.
			    if (selectedContent.questions.get(k).isUrlLegis && selectedContent.questions.get(k).url != null && !selectedContent.questions.get(k).url.equalsIgnoreCase("")){
			    	selectedSituationItem.legislationUrl = selectedContent.questions.get(k).url;
				}
			    
			    // A question with its own complaint gets that complaint's title, content and url,
			    // each as a separate view.
			    if (selectedContent.questions.get(k).complain != null){
			    	
			    	TextView textV2 = new TextView(this.getActivity());
					textV2.setText( selectedContent.questions.get(k).complain.title);
					textV2.setTextAppearance(this.getActivity(), R.style.situationTextTitleBlack);
					LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lp2.setMargins(0, 15, 0, 0);
					textV2.setLayoutParams(lp2);
					situationContents.addView(textV2);
			    	
					TextView textV3 = new TextView(this.getActivity());
					textV3.setText( selectedContent.questions.get(k).complain.content );
				    textV3.setTextAppearance(this.getActivity(), R.style.situationTextContentsBlack);
				    textV3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				    situationContents.addView(textV3);
				    
				    textV3.setLinkTextColor(Color.DKGRAY);
				    
				    Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				    
				    TextView textV4 = new TextView(this.getActivity());
				    textV4.setText(selectedContent.questions.get(k).complain.url);
				    textV4.setTextAppearance(this.getActivity(), R.style.situationTextContentsBlack);
				    textV4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				    situationContents.addView(textV4);
				    
				    textV4.setLinkTextColor(Color.DKGRAY);
				    
				    Linkify.addLinks(textV4, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				    
				    
			    }else{
			    	TextView textV2 = new TextView(this.getActivity());
					textV2.setText(selectedContent.complain.title);
					textV2.setTextAppearance(this.getActivity(), R.style.situationTextTitleBlack);
					LayoutParams lp3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lp3.setMargins(0, 15, 0, 0);
					textV2.setLayoutParams(lp3);
					situationContents.addView(textV2);
			    	
					TextView textV3 = new TextView(this.getActivity());
					textV3.setText(selectedContent.complain.content);
				    textV3.setTextAppearance(this.getActivity(), R.style.situationTextContentsBlack);
				    textV3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				    situationContents.addView(textV3);
				    
				    textV3.setLinkTextColor(Color.DKGRAY);
				    
				    Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			    }
			}
			
		
		} else {
			// With no content the pane shows only the situation summary, with Linkify applied.
			situationContents.removeAllViews();
			((ScrollView) getActivity().findViewById(R.id.situation_rails_big_details_contentScroller)).scrollTo(0, 0);
			
	
			
			TextView textV = new TextView(this.getActivity());
			textV.setText(selectedSituationItem.summary);
			textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			textV.setTextAppearance(this.getActivity(), R.style.situationTextContentsBlack);
			situationContents.addView(textV);
			
			textV.setLinkTextColor(Color.DKGRAY);
			
			Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			
			// These margins replace the plain parameters set above, giving the summary a top gap
			// of 15.
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 15, 0, 0);
			textV.setLayoutParams(lp);
			complainBtn.setVisibility(View.GONE);
		}
		// Decided after the question loop above, so a URL it wrote into legislationUrl shows the
		// button and is the one that opens.
		if(selectedSituationItem.legislationUrl != null && !selectedSituationItem.legislationUrl.equalsIgnoreCase("")){
			legislationBtn.setVisibility(View.VISIBLE);
			legislationBtn.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	try{
			    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedSituationItem.legislationUrl));
			    		startActivity(browserIntent);
			    	}catch(Exception ex){}	
			    }
			});   
		}else{
			legislationBtn.setVisibility(View.GONE);
		}
		// Focus goes to the situation title so screen readers announce the new details.
		situationTitle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
		Log.i("LUCAST", "setupDetailslarge");
	}

	/**
	 * Fills child 2 with selectedContent's questions under a header of the content's problem text,
	 * so selectedContent and selectedSituationItem must be set first. Clicking a question shows it
	 * in the side pane on large layouts, or in child 1 otherwise. The back button returns to child
	 * 0.
	 */
	private void setupThird() {
		
		// Reloaded so the header and the details screens use this area's section, even if another
		// instance changed the shared static field.
		sectionData = sqlController.getSectionByInternalId(_areaToLoad);

		ListView list = (ListView) this.getActivity().findViewById(
				R.id.rails_third_contentsTable);
		TextView main = (TextView) this.getActivity().findViewById(
				R.id.rails_third_mainTitle);
		TextView sub = (TextView) this.getActivity().findViewById(
				R.id.rails_third_subTitle);
		ImageView logo = (ImageView) this.getActivity().findViewById(
				R.id.rails_third_themeLogo);
		
		ImageView goBackButton = (ImageView) this.getActivity().findViewById(R.id.rails_third_back);
		
		goBackButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		       goBack(mainFlipper, 0);
		    }
		});
		
		main.setText(sectionData.mainTitle);
		sub.setText(sectionData.subTitle);
		logo.setImageDrawable(CommonUtils.getImageId(this.getActivity(),
				"yr_" + sectionData.iconId));

		TableAdapter adapter = new TableAdapter(this.getActivity().getApplicationContext());
		SituationThirdRowAdapter adapterSituations = new SituationThirdRowAdapter(this.getActivity().getApplicationContext(),
				R.layout.table_complex, selectedContent.questions);
		
		// The row adapter is given the situation the questions belong to.
		adapterSituations.situation = selectedSituationItem;
		
		adapter.addSection(selectedContent.problem,adapterSituations);
	
		list.setAdapter(adapter);
		
		AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener() { // Create a
		// message
		// handling object
		// as an anonymous
		// class.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position 0 is the section header
			if (isLargeDisplay){
				// Index 0 of questions is the row right after the header, hence position-1.
				setupDetailsLargeThird(selectedContent.questions.get(position-1));
			}else{
				setupAnim();
				mainFlipper.setDisplayedChild(1);
				CommonUtils.activeChildHasDetailsLevel = true;
				setupDetailsThird(selectedContent.questions.get(position-1));
			}
			
		}
		};
		
		// Now hook into our object and set its onItemClickListener member
		// to our class handler object.
		list.setOnItemClickListener(myListener);
		
		// Large layouts show the first question at once, so the side pane matches the new list.
		if (isLargeDisplay) setupDetailsLargeThird(selectedContent.questions.get(0));
		
		
	
			
		main.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
		Log.i("LUCAST", "setupThird");
		
	}


	/**
	 * Shows one question in the large side pane and sets rails_thirdLevelIsVisible. The complain
	 * button follows the content's complaint url, the same rule setupDetailsLarge uses.
	 */
	private void setupDetailsLargeThird(QuestionItem selectedQuestion) {
		CommonUtils.rails_thirdLevelIsVisible = true;
		ImageView complainBtn = (ImageView) this.getActivity().findViewById(R.id.situation_rails_big_complainBtn);
		ImageView legislationBtn = (ImageView) this.getActivity().findViewById(R.id.situation_rails_big_legislationBtn);
	
		complainBtn.setContentDescription(CommonUtils.getDefs().complain);
		legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
		
		if (selectedContent.complain.url != null && !selectedContent.complain.url.equalsIgnoreCase("")){
			complainBtn.setVisibility(View.VISIBLE);
			complainBtn.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	try{
			     	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedContent.complain.url));
			    		startActivity(browserIntent);
			    	}catch(Exception ex){}	
			    }
			});
		}else{
			complainBtn.setVisibility(View.GONE);
		}
		
		// A legislation URL of the question itself goes to the button instead of being shown;
		// otherwise the situation's own.
		final String legislationUrl = (selectedQuestion.isUrlLegis && selectedQuestion.url != null && !selectedQuestion.url.equalsIgnoreCase("")) ? selectedQuestion.url : selectedSituationItem.legislationUrl;
		// The listener captures this final value, so it opens the url chosen for this question
		// even if another question is shown later.
		if(legislationUrl != null && !legislationUrl.equalsIgnoreCase("")){
			legislationBtn.setVisibility(View.VISIBLE);
			legislationBtn.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	try{
			    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(legislationUrl));
			    		startActivity(browserIntent);
			    	}catch(Exception ex){}	
			    }
			});   
		}else{
			legislationBtn.setVisibility(View.GONE);
		}
		
		TextView situationTitle = (TextView) this.getActivity()
				.findViewById(R.id.situation_rails_big_details_situationTitle);
		ImageView situationLogo = (ImageView) this.getActivity()
				.findViewById(R.id.situation_rails_big_details_rightLogo);
		LinearLayout situationContents = (LinearLayout) this.getActivity().findViewById(
				R.id.situation_rails_big_details_contents);

		situationTitle.setText(selectedSituationItem.title);
		if (selectedSituationItem.iconId != null){
			situationLogo.setImageDrawable(CommonUtils.getImageId(this.getActivity(), "yr_" + selectedSituationItem.iconId));
		}else{
			situationLogo.setImageDrawable(CommonUtils.getDefaultImageId(this.getActivity(), sectionData.internalId));
		}
		

	
		// Cleared and scrolled to the top so only the chosen question is shown.
		situationContents.removeAllViews();
		((ScrollView) getActivity().findViewById(R.id.situation_rails_big_details_contentScroller)).scrollTo(0, 0);
			 
		TextView textV = new TextView(this.getActivity());
		textV.setText(selectedQuestion.title);
		textV.setTextAppearance(this.getActivity(), R.style.situationTextTitleBlack);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 5, 0, 0);
		textV.setLayoutParams(lp);
		situationContents.addView(textV);
		
		
		TextView textV1 = new TextView(this.getActivity());
		textV1.setText(selectedQuestion.content);
	    textV1.setTextAppearance(this.getActivity(), R.style.situationTextContentsBlack);
	    textV1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	    situationContents.addView(textV1);
	    
	    textV1.setLinkTextColor(Color.DKGRAY);
	    
	    Linkify.addLinks(textV1, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
	    
	    // A url that is not a legislation url is shown under the body as linked text.
	    if (!selectedQuestion.isUrlLegis&&selectedQuestion.url!=null&&!selectedQuestion.url.equalsIgnoreCase("")){
	    	TextView textV2 = new TextView(this.getActivity());
			textV2.setText(selectedQuestion.url);
			textV2.setTextAppearance(this.getActivity(), R.style.situationTextContentsBlack);
			textV2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			
			situationContents.addView(textV2);
			
			textV2.setLinkTextColor(Color.DKGRAY);
		    
		    Linkify.addLinks(textV2, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
	    }
	    
	    // The question's own complaint block is used when it has one; otherwise the content's
	    // general complaint title and text are used.
	    if (selectedQuestion.complain != null){
	    	
	    	TextView textV2 = new TextView(this.getActivity());
			textV2.setText(selectedQuestion.complain.title);
			textV2.setTextAppearance(this.getActivity(), R.style.situationTextTitleBlack);
			LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp2.setMargins(0, 15, 0, 0);
			textV2.setLayoutParams(lp2);
			situationContents.addView(textV2);
	    	
			TextView textV3 = new TextView(this.getActivity());
			textV3.setText(selectedQuestion.complain.content);
		    textV3.setTextAppearance(this.getActivity(), R.style.situationTextContentsBlack);
		    textV3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		    situationContents.addView(textV3);
		    
		    textV3.setLinkTextColor(Color.DKGRAY);
		    
		    Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		    
		    TextView textV4 = new TextView(this.getActivity());
		    textV4.setText(selectedQuestion.complain.url);
		    textV4.setTextAppearance(this.getActivity(), R.style.situationTextContentsBlack);
		    textV4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		    situationContents.addView(textV4);
		    
		    textV4.setLinkTextColor(Color.DKGRAY);
		    
		    Linkify.addLinks(textV4, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		    
		    
	    }else{
	    	TextView textV2 = new TextView(this.getActivity());
			textV2.setText(selectedContent.complain.title);
			textV2.setTextAppearance(this.getActivity(), R.style.situationTextTitleBlack);
			LayoutParams lp3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp3.setMargins(0, 15, 0, 0);
			textV2.setLayoutParams(lp3);
			situationContents.addView(textV2);
	    	
			TextView textV3 = new TextView(this.getActivity());
			textV3.setText(selectedContent.complain.content);
		    textV3.setTextAppearance(this.getActivity(), R.style.situationTextContentsBlack);
		    textV3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		    situationContents.addView(textV3);
		    
		    textV3.setLinkTextColor(Color.DKGRAY);
		    
		    Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
	    }
	    
	    situationTitle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
		Log.i("LUCAST", "setupDetailsLargeThird");
	}
	
	/**
	 * Small-layout version drawn into child 1. The back button returns to child 2, the question
	 * list, and not to child 0, so the stored selection is kept.
	 */
	private void setupDetailsThird(QuestionItem selectedQuestion) {
	CommonUtils.rails_thirdLevelIsVisible = true;
	ImageView complainBtn = (ImageView) this.getActivity().findViewById(R.id.situation_rails_complain);
	ImageView legislationBtn = (ImageView) this.getActivity().findViewById(R.id.situation_rails_legislation);
	ImageView goBackButton = (ImageView) this.getActivity().findViewById(R.id.situation_rail_back);
	
	complainBtn.setContentDescription(CommonUtils.getDefs().complain);
	legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
	
	goBackButton.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
	       goBack(mainFlipper, 2);
	    }
	});
	
	
	if (selectedContent.complain.url != null && !selectedContent.complain.url.equalsIgnoreCase("")){
		complainBtn.setVisibility(View.VISIBLE);
		complainBtn.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	try{
		     	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedContent.complain.url));
		    		startActivity(browserIntent);
		    	}catch(Exception ex){}	
		    }
		});
	}else{
		complainBtn.setVisibility(View.GONE);
	}
	
	// A legislation URL of the question itself goes to the button instead of being shown;
	// otherwise the situation's own.
	final String legislationUrl = (selectedQuestion.isUrlLegis && selectedQuestion.url != null && !selectedQuestion.url.equalsIgnoreCase("")) ? selectedQuestion.url : selectedSituationItem.legislationUrl;
	if(legislationUrl != null && !legislationUrl.equalsIgnoreCase("")){
		legislationBtn.setVisibility(View.VISIBLE);
		legislationBtn.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	try{
		    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(legislationUrl));
		    		startActivity(browserIntent);
		    	}catch(Exception ex){}	
		    }
		});   
	}else{
		legislationBtn.setVisibility(View.GONE);
	}
	
	ImageView logo = (ImageView) this.getActivity().findViewById(
			R.id.situation_rails_details_themeLogo);
	TextView mainTitle = (TextView) this.getActivity().findViewById(
			R.id.situation_rails_details_mainTitle);
	
	TextView situationTitle = (TextView) this.getActivity()
			.findViewById(R.id.situation_rails_details_situationTitle);
	ImageView situationLogo = (ImageView) this.getActivity()
			.findViewById(R.id.situation_rails_details_rightLogo);
	LinearLayout situationContents = (LinearLayout) this.getActivity().findViewById(
			R.id.situation_rails_details_contents);

	logo.setImageDrawable(CommonUtils.getImageId(this.getActivity(),
			"yr_" + sectionData.iconId));
	// The header uses the section's title and icon, and the situation's title and icon go beside
	// the question.
	mainTitle.setText(sectionData.mainTitle);

	situationTitle.setText(selectedSituationItem.title);
	if (selectedSituationItem.iconId != null){
		situationLogo.setImageDrawable(CommonUtils.getImageId(this.getActivity(), "yr_" + selectedSituationItem.iconId));
	}else{
		situationLogo.setImageDrawable(CommonUtils.getDefaultImageId(this.getActivity(), sectionData.internalId));
	}
	

	situationContents.removeAllViews();
	((ScrollView) getActivity().findViewById(R.id.situation_rails_details_contentScroller)).scrollTo(0, 0);
		 
	TextView textV = new TextView(this.getActivity());
	textV.setText(selectedQuestion.title);
	textV.setTextAppearance(this.getActivity(), R.style.situationTextTitle);
	LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	lp.setMargins(5, 15, 5, 0);
	textV.setLayoutParams(lp);
	situationContents.addView(textV);
	
	
	TextView textV1 = new TextView(this.getActivity());
	textV1.setText(selectedQuestion.content);
    textV1.setTextAppearance(this.getActivity(), R.style.situationTextContents);
    textV1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    // The second setLayoutParams replaces the first, giving the body the same 5/15/5 margins as
    // its title.
    textV1.setLayoutParams(lp);
    situationContents.addView(textV1);
    
    textV1.setLinkTextColor(Color.DKGRAY);
    
    Linkify.addLinks(textV1, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
    
    if (!selectedQuestion.isUrlLegis&&selectedQuestion.url!=null&&!selectedQuestion.url.equalsIgnoreCase("")){
    	TextView textV2 = new TextView(this.getActivity());
		textV2.setText(selectedQuestion.url);
		textV2.setTextAppearance(this.getActivity(), R.style.situationTextContents);
		textV2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		textV2.setLayoutParams(lp);
		situationContents.addView(textV2);
		
	    textV2.setLinkTextColor(Color.DKGRAY);
	    
	    Linkify.addLinks(textV2, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
    }
    
    // Same choice as the large version: the question's own complaint if present, else the
    // content's.
    if (selectedQuestion.complain != null){
    	
    	TextView textV2 = new TextView(this.getActivity());
		textV2.setText(selectedQuestion.complain.title);
		textV2.setTextAppearance(this.getActivity(), R.style.situationTextTitle);
		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp2.setMargins(5, 15, 5, 0);
		textV2.setLayoutParams(lp2);
		situationContents.addView(textV2);
    	
		TextView textV3 = new TextView(this.getActivity());
		textV3.setText(selectedQuestion.complain.content);
	    textV3.setTextAppearance(this.getActivity(), R.style.situationTextContents);
	    textV3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	    textV3.setLayoutParams(lp2);
	    situationContents.addView(textV3);
	    
	    textV3.setLinkTextColor(Color.DKGRAY);
	    
	    Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
	    
	    TextView textV4 = new TextView(this.getActivity());
	    textV4.setText(selectedQuestion.complain.url);
	    textV4.setTextAppearance(this.getActivity(), R.style.situationTextContents);
	    textV4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	    textV4.setLayoutParams(lp2);
	    situationContents.addView(textV4);
	    textV4.setLinkTextColor(Color.DKGRAY);
	    
	    Linkify.addLinks(textV4, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
	    
	    
    }else{
    	// Any exception from the content's complaint, such as a null complaint, leaves the block
    	// out while the screen above stays drawn.
    	try{
    	TextView textV2 = new TextView(this.getActivity());
		textV2.setText(selectedContent.complain.title);
		textV2.setTextAppearance(this.getActivity(), R.style.situationTextTitle);
		LayoutParams lp3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp3.setMargins(5, 15, 5, 0);
		textV2.setLayoutParams(lp3);
		situationContents.addView(textV2);
    	
		TextView textV3 = new TextView(this.getActivity());
		textV3.setText(selectedContent.complain.content);
	    textV3.setTextAppearance(this.getActivity(), R.style.situationTextContents);
	    textV3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	    textV3.setLayoutParams(lp3);
	    situationContents.addView(textV3);
	    
	    textV3.setLinkTextColor(Color.DKGRAY);
	    
	    Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
    	}catch(Exception ex){
    		
    	}
    }
    
    situationTitle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
	Log.i("LUCAST", "setupDetailsThird");
	
	
}
	
	
	/**
	 * Small-layout details for a situation on child 1; it clears rails_thirdLevelIsVisible because
	 * this screen is reached from the main list. It reloads selectedContent when contentId is set
	 * but keeps the old value when contentId is null, which is why callers clear it first to get
	 * the summary branch. The rest matches setupDetailsLarge, with the small layout's ids, styles
	 * and margins.
	 */
	private void setupDetails(){
		CommonUtils.rails_thirdLevelIsVisible = false;
		ImageView complainBtn = (ImageView) this.getActivity().findViewById(R.id.situation_rails_complain);
		ImageView legislationBtn = (ImageView) this.getActivity().findViewById(R.id.situation_rails_legislation);
		ImageView goBackButton = (ImageView) this.getActivity().findViewById(R.id.situation_rail_back);
		
		complainBtn.setContentDescription(CommonUtils.getDefs().complain);
		legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
		
		goBackButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		       // Back goes to child 0, and goBack then clears the selection and the detail flags.
		       goBack(mainFlipper, 0);
		    }
		});
		
		
		ImageView logo = (ImageView) this.getActivity().findViewById(
				R.id.situation_rails_details_themeLogo);
		TextView mainTitle = (TextView) this.getActivity().findViewById(
				R.id.situation_rails_details_mainTitle);
		
		TextView situationTitle = (TextView) this.getActivity()
				.findViewById(R.id.situation_rails_details_situationTitle);
		ImageView situationLogo = (ImageView) this.getActivity()
				.findViewById(R.id.situation_rails_details_rightLogo);
		LinearLayout situationContents = (LinearLayout) this.getActivity().findViewById(
				R.id.situation_rails_details_contents);

		logo.setImageDrawable(CommonUtils.getImageId(this.getActivity(),
				"yr_" + sectionData.iconId));
		mainTitle.setText(sectionData.mainTitle);

		situationTitle.setText(selectedSituationItem.title);
		if (selectedSituationItem.iconId != null){
			situationLogo.setImageDrawable(CommonUtils.getImageId(this.getActivity(), "yr_" + selectedSituationItem.iconId));
		}else{
			situationLogo.setImageDrawable(CommonUtils.getDefaultImageId(this.getActivity(), sectionData.internalId));
		}
		
		

		SQLiteController sqlController = SQLiteController.getSingletonObject(this.getActivity());
		// Read again here, so a call reached from the list uses the stored content even if
		// selectedContent came from elsewhere.
		if (selectedSituationItem.contentId!= null){
			selectedContent = sqlController.getContent(selectedSituationItem.contentId);
		}
		
		if (selectedContent != null) {
			
			if (selectedContent.complain.url != null && !selectedContent.complain.url.equalsIgnoreCase("")){
				complainBtn.setVisibility(View.VISIBLE);
				complainBtn.setOnClickListener(new View.OnClickListener() {
				    public void onClick(View v) {
					    	try{
					    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedContent.complain.url));
					    		startActivity(browserIntent);
					    	}catch(Exception ex){}	
					    }
					   
				});
			}else{
				complainBtn.setVisibility(View.GONE);
			}

			situationContents.removeAllViews();
			((ScrollView) getActivity().findViewById(R.id.situation_rails_details_contentScroller)).scrollTo(0, 0);
			// Each question's title and body, plus its optional url and complaint, are appended in
			// order; every view uses the 5/15/5 margins.
			for (int k=0; k<selectedContent.questions.size();k++){
				TextView textV = new TextView(this.getActivity());
				textV.setText(selectedContent.questions.get(k).title);
				textV.setTextAppearance(this.getActivity(), R.style.situationTextTitle);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(5, 15, 5, 0);
				textV.setLayoutParams(lp);
				situationContents.addView(textV);
				
				
				TextView textV1 = new TextView(this.getActivity());
				textV1.setText(selectedContent.questions.get(k).content);
			    textV1.setTextAppearance(this.getActivity(), R.style.situationTextContents);
			    textV1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			    textV1.setLayoutParams(lp);
			    situationContents.addView(textV1);
			    
			    textV1.setLinkTextColor(Color.DKGRAY);
			    
			    Linkify.addLinks(textV1, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			    
			    if (!(selectedContent.questions.get(k).isUrlLegis)&&selectedContent.questions.get(k).url!=null&&!selectedContent.questions.get(k).url.equalsIgnoreCase("")){
					TextView textV2 = new TextView(this.getActivity());
					textV2.setText(selectedContent.questions.get(k).url);
					textV2.setTextAppearance(this.getActivity(), R.style.situationTextContents);
					textV2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
					textV2.setLayoutParams(lp);
					situationContents.addView(textV2);
					
				    textV2.setLinkTextColor(Color.DKGRAY);
				    
				    Linkify.addLinks(textV2, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			    }
			    
			    // Same rule as the large pane: the last legislation url among the questions is
			    // kept on the situation for the button below.
			    if (selectedContent.questions.get(k).isUrlLegis && selectedContent.questions.get(k).url != null && !selectedContent.questions.get(k).url.equalsIgnoreCase("")){
			    	selectedSituationItem.legislationUrl = selectedContent.questions.get(k).url;
				}
			    
			    if (selectedContent.questions.get(k).complain != null){
			    	
			    	TextView textV2 = new TextView(this.getActivity());
					textV2.setText( selectedContent.questions.get(k).complain.title);
					textV2.setTextAppearance(this.getActivity(), R.style.situationTextTitle);
					LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lp2.setMargins(5, 15, 5, 0);
					textV2.setLayoutParams(lp2);
					situationContents.addView(textV2);
			    	
					TextView textV3 = new TextView(this.getActivity());
					textV3.setText( selectedContent.questions.get(k).complain.content );
				    textV3.setTextAppearance(this.getActivity(), R.style.situationTextContents);
				    textV3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				    textV3.setLayoutParams(lp2);
				    situationContents.addView(textV3);
				    
				    textV3.setLinkTextColor(Color.DKGRAY);
				    
				    Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				    
				    TextView textV4 = new TextView(this.getActivity());
				    textV4.setText(selectedContent.questions.get(k).complain.url);
				    textV4.setTextAppearance(this.getActivity(), R.style.situationTextContents);
				    textV4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				    textV4.setLayoutParams(lp2);
				    situationContents.addView(textV4);
				    
				    textV4.setLinkTextColor(Color.DKGRAY);
				    
				    Linkify.addLinks(textV4, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				    
				    
			    }else{
			    	TextView textV2 = new TextView(this.getActivity());
					textV2.setText(selectedContent.complain.title);
					textV2.setTextAppearance(this.getActivity(), R.style.situationTextTitle);
					LayoutParams lp3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lp3.setMargins(5, 15, 5, 0);
					textV2.setLayoutParams(lp3);
					situationContents.addView(textV2);
			    	
					TextView textV3 = new TextView(this.getActivity());
					textV3.setText(selectedContent.complain.content);
				    textV3.setTextAppearance(this.getActivity(), R.style.situationTextContents);
				    textV3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				    textV3.setLayoutParams(lp3);
				    situationContents.addView(textV3);
				    
				    textV3.setLinkTextColor(Color.DKGRAY);
				    
				    Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			    }
			}

		} else {
			situationContents.removeAllViews();
			((ScrollView) getActivity().findViewById(R.id.situation_rails_details_contentScroller)).scrollTo(0, 0);
			
			TextView textV = new TextView(this.getActivity());
			textV.setText(selectedSituationItem.summary);
			textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			textV.setTextAppearance(this.getActivity(), R.style.situationTextContents);
			situationContents.addView(textV);
			
			textV.setLinkTextColor(Color.DKGRAY);
			
			Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 15, 5, 0);
			textV.setLayoutParams(lp);
			complainBtn.setVisibility(View.GONE);
		}
		// Decided after the question loop above, which may write a URL into legislationUrl.
		if (selectedSituationItem.legislationUrl != null && !selectedSituationItem.legislationUrl.equalsIgnoreCase("")){
			legislationBtn.setVisibility(View.VISIBLE);
			legislationBtn.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	try{
			    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedSituationItem.legislationUrl));
			    		startActivity(browserIntent);
			    	}catch(Exception ex){}	
			    }
			});
		}else{
			legislationBtn.setVisibility(View.GONE);
		}
	
		situationTitle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
		Log.i("LUCAST", "setupDetails");
	
	}
	/**
	 * Plays the backward slide, then shows viewIndex; errors from the flipper are ignored. Only a
	 * return to child 0 clears the stored index and the detail flags, so returning to child 2 or 3
	 * keeps currentSelectedSituationIndex for a replay.
	 */
	private void goBack(ViewFlipper flipper, int viewIndex)
    {
		setupAnimBack();
		try{
			flipper.setDisplayedChild(viewIndex);
		}catch (Exception e){}
		
		if (viewIndex==0){
			currentSelectedSituationIndex = -1;
			CommonUtils.activeChildHasDetailsLevel = false;
			CommonUtils.rails_thirdLevelIsVisible = false;
		}
    }
	
	/**
	 * True while any screen other than the main list is shown. A null flipper, before
	 * onActivityCreated has run, throws inside the try and gives false.
	 */
	public boolean hasDetailsSelected(){
		boolean hasDetails = false;
		try{
			if (this.mainFlipper.getDisplayedChild() > 0){
				hasDetails = true;
			}else{
				hasDetails = false;
			}
		}catch (Exception ex){
			hasDetails = false;
		}
		
		return hasDetails;
	}
	
	/**
	 * Forward transition: the new screen slides in from the right and the old one out to the left.
	 * It must be set before setDisplayedChild for the change to use it; errors such as a null
	 * flipper are ignored.
	 */
	private void setupAnim(){
		try{
		mainFlipper.setInAnimation(CommonUtils.inFromRightAnimation());
		mainFlipper.setOutAnimation(CommonUtils.outToLeftAnimation());
		}catch(Exception ex){}
	}
	/**
	 * Mirror of setupAnim for going back, used by goBack before it changes the displayed child.
	 */
	private void setupAnimBack(){
		try{
		mainFlipper.setInAnimation(CommonUtils.inFromLeftAnimation());
		mainFlipper.setOutAnimation(CommonUtils.outToRightAnimation());
		}catch(Exception ex){}
	}
}
