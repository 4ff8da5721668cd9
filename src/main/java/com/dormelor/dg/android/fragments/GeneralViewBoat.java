/*
 * Shows the boat area's situations as a sectioned list read from SQLiteController, and on a click
 * moves a ViewFlipper to the page that fits the row: child 1 for a situation's details, child 2
 * for a list of its questions when it has more than one, and child 3 for the contacts list. When
 * the layout carries a large details pane, which checkScreenSize detects, details and contacts are
 * drawn into that pane beside the list instead of on child 1. Click handlers store the choice in
 * selectedSituationItem, selectedContent, selectedContact and currentSelectedSituationIndex, and
 * the setup methods read those fields, so the fields must be set before a setup method runs.
 * onActivityCreated must run first: it fetches the controller and flipper and decides the display
 * size before setupContents builds the list and reopens any selection kept by the retained
 * instance. Navigation state is also written to static flags in CommonUtils, and goBack to the
 * main list clears them.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class GeneralViewBoat extends Fragment {
		
	private final String TAG = "BOAT View";
	/**
	 * Area key passed to getSectionByInternalId and getAllSubSections; getContacts is called with
	 * the literal "boat" instead of this field.
	 */
	private String _areaToLoad = "boat";
	private SQLiteController sqlController;
	
	/**
	 * Rows in the same order as the main list's positions: a header row per section, then that
	 * section's situations, so a clicked position indexes straight into this list. A header row's
	 * situation is null, except in the added More section, where the header row carries the
	 * contacts entry.
	 */
	private List<TableRowFullItem> contentsData = new ArrayList<TableRowFullItem>();
	
	/**
	 * Current selection, shared between the click handlers and the setup methods, which read these
	 * fields instead of taking arguments.
	 */
	private SituationItem selectedSituationItem;
	private ContentItem selectedContent;
	private ContactItem selectedContact;
	
	/**
	 * Set by checkScreenSize. When true, details go into the big pane beside the list instead of
	 * flipping to child 1.
	 */
	private boolean isLargeDisplay = false;
	/**
	 * Position in contentsData of the last main-list click; -1 means none. It survives activity
	 * recreation with the retained instance, setupContents replays it through
	 * loadPendingSelection, and goBack to child 0 resets it.
	 */
	public int currentSelectedSituationIndex = -1;
	/**
	 * Within this class it is only ever set to true, on the paths that open contacts or contact
	 * details.
	 */
	public boolean isInDetailsLevel = false;
	/**
	 * Static, so every instance shares it; setupContents and setupThird reload it from the
	 * controller.
	 */
	public static SectionsItem sectionData = null;
	
	/**
	 * Children as used here: 0 main list, 1 details page, 2 question list, 3 contacts list.
	 */
	private ViewFlipper mainFlipper = null;
	
	private SimpleTableAdapter adapter_contacts;
	/**
	 * Kept so the next setupContacts call can remove this watcher before adding a new one.
	 */
	private TextWatcher filterWatcher;
	private SimpleTableRowAdapter adapterSituation_contacts;

	/**
	 * Returns null when there is no container, so in that case no view is created for this
	 * fragment.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    						 Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		
		// Keeps this fragment object when the activity is recreated for a configuration change, so
		// currentSelectedSituationIndex and selectedContact are still set when onActivityCreated
		// runs again and setupContents reopens the selection.
		this.setRetainInstance(true);
		return inflater.inflate(R.layout.general_view_boat, container, false);
	}
		
	/**
	 * Runs once the activity's views exist; the findViewById calls on getActivity(), here and in
	 * every setup method, depend on that. checkScreenSize must set isLargeDisplay before
	 * setupContents runs, because setupContents reads it to decide whether to draw the first
	 * situation in the large pane.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // Needed before setupContents, which reads sections, situations and contacts from this
	    // controller.
	    sqlController = SQLiteController.getSingletonObject(getActivity().getApplicationContext());
	    
	    mainFlipper = (ViewFlipper) getActivity().findViewById(R.id.boat_flipper);
	    // Publishes the flipper and this fragment in static fields of CommonUtils, so code outside
	    // this class can reach them.
	    CommonUtils.boatFlipper = mainFlipper;
	    CommonUtils.boatFragment = this;
	    
	    checkScreenSize();
	    setupContents();	    
	}
		
	/**
	 * Sets isLargeDisplay by looking up the big details title view in the activity; that view is
	 * found only when the layout in use contains the large details pane. A failed lookup is logged
	 * and counts as a small display.
	 */
	private void checkScreenSize() {
		
		TextView bigDetails = null;
		
		try {
			bigDetails = (TextView) getActivity().findViewById(R.id.situation_boat_big_details_situationTitle);	
		} catch (Exception e) {
			if (CommonUtils.DEBUG) Log.v(TAG, "CANNOT GET BIG DETAILS");
		}
		
		if (bigDetails != null) {
			if (CommonUtils.DEBUG) Log.v(TAG, "LOAD ON BIG");
			isLargeDisplay = true;
		} else {
			if (CommonUtils.DEBUG) Log.v(TAG, "LOAD ON SMALL");
			isLargeDisplay = false;
		}
	}
		
	
	/**
	 * Fills the large pane with the first situation of the list; setupContents calls it only on a
	 * large display. With more than one question it also flips to the question list on child 2 and
	 * shows question 0. Otherwise it draws the whole situation with setupDetailsLarge.
	 */
	public void showFirstQuestionLarge () {
		SQLiteController sqlController = SQLiteController.getSingletonObject(getActivity());
		
		// Position 0 is the header row of the first section. Header rows hold no situation, so the
		// first row after it that holds one is shown: position 1 unless the first section is empty.
		// This needs at least one section with a situation or a contacts row.
		int first = 1;
		while (contentsData.get(first).situation == null) {
			first++;
		}
		selectedSituationItem = contentsData.get(first).situation;
		
		if (selectedSituationItem.contentId != null) {
			selectedContent = sqlController.getContent(selectedSituationItem.contentId);
			
			// A null content from getContent makes the size check throw. The catch then calls
			// setupDetailsLarge, which draws the summary when selectedContent is null.
			try {
				if (selectedContent.questions.size() > 1) {
					setupAnim();
					
					mainFlipper.setDisplayedChild(2);
					// Tells CommonUtils that a page other than the main list is now showing.
					CommonUtils.activeChildHasDetailsLevel = true;
					setupThird();
					setupDetailsLargeThird(selectedContent.questions.get(0));
					
				} else {
					// just one question, show the details
					setupDetailsLarge();
				}
				
			} catch (Exception e) {
				setupDetailsLarge();
			}
			
		} else {
			// Cleared so setupDetailsLarge draws this situation's summary and not the content of
			// an earlier choice.
			selectedContent = null;
			setupDetailsLarge();
		}
	}
	
	/**
	 * Builds contentsData and the sectioned list adapter side by side, so that list positions
	 * match indexes in contentsData, and adds a contacts entry when getContacts returns any
	 * contacts. Example: section A with a1 and a2, plus section B titled More with b1, gives rows
	 * [A, a1, a2, B, b1, Contacts] at positions 0 to 5. Without a More section the rows are [A,
	 * a1, a2, More, Contacts]. It then sets the click listener, shows the first situation on a
	 * large display and reopens a pending selection.
	 */
	public void setupContents() {
		sectionData = sqlController.getSectionByInternalId(_areaToLoad);
		
		// A new list on each call, so rows from an earlier build are not carried into a rebuilt
		// list.
		contentsData = new ArrayList<TableRowFullItem>();
		
		ListView list = (ListView) getActivity().findViewById(R.id.boat_contentsTable);
		
		TextView main = (TextView) getActivity().findViewById(R.id.boat_mainTitle);
		TextView sub = (TextView) getActivity().findViewById(R.id.boat_subTitle);
		
		ImageView logo = (ImageView) getActivity().findViewById(R.id.boat_themeLogo);
		
		main.setText(sectionData.mainTitle);
		sub.setText(sectionData.subTitle);
		logo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_" + sectionData.iconId));
		
		TableAdapter adapter = new TableAdapter(getActivity().getApplicationContext());		
		
		ArrayList<SubSectionItem> sections = sqlController.getAllSubSections(_areaToLoad);
		
		// haveMore marks the current section as the More section, so the contacts entry goes at
		// its end. haveMoreInserted records that this happened, so no separate More section is
		// added after the loop.
		Boolean haveMore = false;
		Boolean haveMoreInserted = false;
		final ContactsResultObject contacts = sqlController.getContacts("boat");
				
		// get all section data
		for (int k = 0; k < sections.size(); k++) {
			
			TableRowFullItem rowItem = new TableRowFullItem();
			rowItem.section = sections.get(k);
			rowItem.situation = null;
			rowItem.sectionName = sections.get(k).title;
			
			// A section counts as More when its title is "more" in any letter case, or when its
			// desc equals the more text from getDefs.
			if (sections.get(k).title.equalsIgnoreCase("more")) {
				haveMore = true;
			} else {
				if (sections.get(k).desc.equalsIgnoreCase(CommonUtils.getDefs().more))
					haveMore = true;
			}
						
			// The header row goes in before the section's situations, matching the header position
			// at the top of each section in the list.
			contentsData.add(rowItem);
			
			ArrayList<SituationItem> situations = sections.get(k).situations;
			
			for (int j = 0; j < situations.size(); j++) {				
				
				TableRowFullItem rowItem1 = new TableRowFullItem();
				rowItem1.section = sections.get(k);
				rowItem1.situation = situations.get(j);
				rowItem1.sectionName = sections.get(k).title;
				contentsData.add(rowItem1);
			}
            
			// Runs at most once while contacts exist, because haveMore is cleared right after. The
			// contacts situation is appended to the section's own situations list before the
			// section adapter is built from that list, so the adapter and contentsData both end
			// the section with it.
			if (haveMore && contacts.contacts.size() > 0) {
				SituationItem contactsSituation = new SituationItem();
				
				// tell who has the situation
				contactsSituation.sectionId = sections.get(k).desc;
				
				// tell it is a contact entry
				contactsSituation.summary = "CONTACTS";
				contactsSituation.title = CommonUtils.getDefs().contacts;
				contactsSituation.iconId = "30";
				
				situations.add(contactsSituation);
				
				TableRowFullItem rowItem1 = new TableRowFullItem();
				rowItem1.section = sections.get(k);
				rowItem1.situation = contactsSituation;
				rowItem1.sectionName = sections.get(k).title;
				contentsData.add(rowItem1);
				
				haveMore = false;
				
				haveMoreInserted = true;
			}
			
			// Each section gets its own row adapter over its situations list, added to the list
			// adapter under the section's desc.
			SituationRowAdapter adapterSituations = new SituationRowAdapter(getActivity().getApplicationContext(), R.layout.table_complex, situations);
			adapter.addSection(sections.get(k).desc, adapterSituations);
		}
		
		// When no section matched More, a new More section holding only the contacts entry is
		// appended. Both its header row and its item row carry contactsSituation, so a lookup at
		// either index finds the contacts entry.
		if (!haveMoreInserted && contacts.contacts.size() > 0) {
			
			SubSectionItem more = new SubSectionItem();
			ArrayList<SituationItem> moreSitus = new ArrayList<SituationItem>();
			
			SituationItem contactsSituation = new SituationItem();
			
			// tell who has the situation
			contactsSituation.sectionId = CommonUtils.getDefs().more;
			
			// tell it is a contact entry
			contactsSituation.summary = "CONTACTS";
			contactsSituation.title = CommonUtils.getDefs().contacts;
			contactsSituation.iconId = "30";
			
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
			
			SituationRowAdapter adapterSituations = new SituationRowAdapter(getActivity(), R.layout.table_complex, moreSitus);
			adapter.addSection(CommonUtils.getDefs().more, adapterSituations);
		}
		
		
		list.setAdapter(adapter);
		
		// The handler maps the position into contentsData and records it as
		// currentSelectedSituationIndex before any view changes, so a recreated fragment can
		// replay the same choice. Contacts go to child 3, and a content with more than one
		// question goes to the question list on child 2. Anything else is drawn in the large pane,
		// or on child 1 after setupAnim on a small display.
		OnItemClickListener myListener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedSituationItem = contentsData.get(position).situation;
				
				currentSelectedSituationIndex = position;
				
				SQLiteController sqlController = SQLiteController.getSingletonObject(getActivity());
				
				// The contacts entry is recognised only by a summary equal to "CONTACTS", ignoring
				// case, so any situation with that summary opens the contacts list; the summary
				// must not be null.
				if (selectedSituationItem.summary.equalsIgnoreCase("CONTACTS")) {
					// is a contacts entry!
					Log.e("CONTACTS", "IS A CONTACTS ENTRY");
					// setupAnim runs before setDisplayedChild so this flip uses the forward slide.
					// The static flags that follow record for other code that the contacts list is
					// showing.
					setupAnim();
					mainFlipper.setDisplayedChild(3);
					isInDetailsLevel = true;
					CommonUtils.activeChildHasDetailsLevel = true;
					CommonUtils.isInContactFirst = true;
					setupContacts();
				} else {
					if (selectedSituationItem.contentId != null) {
						selectedContent = sqlController.getContent(selectedSituationItem.contentId);
						
						try {
							// More than one question opens the question list. One question, or a
							// failure while reading the questions, shows the whole content
							// instead.
							if (selectedContent.questions.size() > 1) {
								setupAnim();
								
								mainFlipper.setDisplayedChild(2);
								CommonUtils.activeChildHasDetailsLevel = true;
								setupThird();
								
							} else {
								// just one question, show the details
								if (isLargeDisplay) {
									setupDetailsLarge();
								} else {
									setupAnim();
									mainFlipper.setDisplayedChild(1);
									CommonUtils.activeChildHasDetailsLevel = true;
									setupDetails();
								}
								
							}
							
						} catch (Exception e) {
							if (isLargeDisplay) {
								setupDetailsLarge();
							} else {
								setupAnim();
								mainFlipper.setDisplayedChild(1);
								CommonUtils.activeChildHasDetailsLevel = true;
								setupDetails();
							}
						}
						
					} else {
						// Cleared because setupDetails fetches content again only when contentId
						// is set, and it would otherwise show the content of an earlier selection.
						selectedContent = null;
						
						if (isLargeDisplay) {
							setupDetailsLarge();
						} else {
							
							// remember to tell we are in situation details level!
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
		
		// if we are in a large screen, setup the first visible options
		if (isLargeDisplay) {
			showFirstQuestionLarge();
		}
		
		// The index is above -1 when an earlier selection survived, as it does with this retained
		// fragment after activity recreation; goBack to the list resets it to -1, so the first
		// build of the list skips this.
		if (currentSelectedSituationIndex > -1) {
			// try to select the pending selection ...
			loadPendingSelection();
		}
		
		if (CommonUtils.DEBUG) Log.v(TAG, "HAS DETAILS AFTER LOAD: " + CommonUtils.activeChildHasDetailsLevel);
	}
	
	/**
	 * Fills the contacts page on child 3 with the boat contacts in one filterable section, and
	 * wires the filter box and the back arrow. On a large display it also draws the first contact
	 * in the big pane. Each call replaces the previous adapters and watcher, so it can run every
	 * time the page opens.
	 */
	private void setupContacts() {
		final ContactsResultObject contacts = sqlController.getContacts("boat");
		
		LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.contacts_view_boat);
		try {
			// Any failure while moving focus to the contacts layout is ignored, and setup
			// continues.
			ll.requestFocus();
		} catch (Exception e) {
			
		}
		
		ListView list = (ListView) getActivity().findViewById(R.id.contacts_contentsTable_boat);
				
		TextView main = (TextView) getActivity().findViewById(R.id.contacts_mainTitle_boat);
		
		ImageView logo = (ImageView) getActivity().findViewById(R.id.contacts_themeLogo_boat);
		ImageView goBackButton = (ImageView) getActivity().findViewById(R.id.contacts_back_boat);
		
		list.setTextFilterEnabled(true);
		
		final EditText filter = (EditText) getActivity().findViewById(R.id.contacts_filterBox_boat);	
		
		filter.setHint(CommonUtils.getDefs().filter);
		
		// The watcher of an earlier call is removed first, so one watcher filters per keystroke.
		filter.removeTextChangedListener(filterWatcher);
		// The watcher reads the adapter fields at each keystroke, so it filters the adapters
		// assigned further down in this call and not the ones from an earlier call.
		filterWatcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.v("WATCHER", "Text Changed to " + s);
				// Filters the contacts row adapter by the typed text, then tells the outer section
				// adapter that its data changed so the list redraws.
				adapterSituation_contacts.getFilter().filter(s);
				adapter_contacts.notifyDataSetChanged();
			}
		};
		filter.addTextChangedListener(filterWatcher);
		
		// Back from the contacts list returns to the main list, which also clears the selection
		// index and the details flags.
		goBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack(mainFlipper, 0);	
			}
		});
		
		main.setText(CommonUtils.getDefs().contacts);
		logo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_113"));
		
		adapter_contacts = new SimpleTableAdapter(getActivity().getApplicationContext());
		adapterSituation_contacts = new SimpleTableRowAdapter(getActivity().getApplicationContext(), R.layout.table_complex, contacts.contacts);
		adapterSituation_contacts.parentAdapter = adapter_contacts;
		adapter_contacts.addSection(CommonUtils.getDefs().contacts, adapterSituation_contacts);
		
		list.setAdapter(adapter_contacts);
		
		// Taken once, for showing the first contact on a large display at the end of this method.
		final ArrayList<ContactItem> currentContacts = adapterSituation_contacts.contacts;
		
		// Position 0 is the section header, so the row at position p is contact p - 1; the first
		// contact sits at position 1.
		OnItemClickListener myListener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Read again at each click instead of taken from the outer variable, so whatever
				// list the adapter holds at that moment is the one indexed.
				final ArrayList<ContactItem> currentContacts = adapterSituation_contacts.contacts;
				
				// user has selected one thingy ...
				Log.e("CLICKED", "Contact: " + currentContacts.get(position - 1).company);
				selectedContact = currentContacts.get(position - 1);
				
				// On a small display the contact opens on child 1, and back leads to child 3. On a
				// large display it is drawn in the big pane beside the list.
				if (!isLargeDisplay) {
					setupAnim();
					mainFlipper.setDisplayedChild(1);
					isInDetailsLevel = true;
					CommonUtils.activeChildHasDetailsLevel = true;
					CommonUtils.isInDetailsContact = true;
					setupDetailsContact(currentContacts.get(position - 1));
				} else {
					setupDetailsContactLarge(currentContacts.get(position - 1));
				}
			}
		};
		
		list.setOnItemClickListener(myListener);	
		
		
		// Needs at least one contact; setupContents adds the contacts entry only when getContacts
		// returned some.
		if (isLargeDisplay) {
			setupDetailsContactLarge(currentContacts.get(0));
		}
	}
	
	/**
	 * Draws one contact in the large details pane: the company as the title, then one linkified
	 * block with address, country when known, phone, email and website. The complain and
	 * legislation buttons are hidden. The phone, website and email buttons show only for fields
	 * that are set and not empty.
	 */
	private void setupDetailsContactLarge(ContactItem contact) {
		ImageView complainBtn = (ImageView) getActivity().findViewById(R.id.situation_boat_big_complainBtn);
		ImageView legislationBtn = (ImageView) getActivity().findViewById(R.id.situation_boat_big_legislationBtn);
		
		complainBtn.setContentDescription(CommonUtils.getDefs().complain);
		legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
		
		legislationBtn.setVisibility(View.GONE);
		complainBtn.setVisibility(View.GONE);			
		
		TextView situationTitle = (TextView) getActivity().findViewById(R.id.situation_boat_big_details_situationTitle);
		ImageView situationLogo = (ImageView) getActivity().findViewById(R.id.situation_boat_big_details_rightLogo);
		LinearLayout situationContents = (LinearLayout) getActivity().findViewById(R.id.situation_boat_big_details_contents);
		
		situationTitle.setText(contact.company);
		situationLogo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_113"));
				
		situationContents.removeAllViews();
		((ScrollView) getActivity().findViewById(R.id.situation_boat_big_details_contentScroller)).scrollTo(0, 0);
		
		// Final copy for the button listeners below, which run after this method returns.
		final ContactItem innerContact = contact;
		
		TextView textV = new TextView(getActivity());					
		textV.setText(CommonUtils.getDefs().contacts);
		textV.setTextAppearance(getActivity(), R.style.situationTextTitleBlack);
		
		TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 5, 0, 0);
		
		textV.setLayoutParams(lp);
		
		situationContents.addView(textV);
		
		TextView textV1 = new TextView(getActivity());
		
		// The country line is included only when countryFull is set; otherwise the phone line
		// follows the address directly.
		if (contact.countryFull != null)
        {
            textV1.setText(
            		contact.address     + "\n" +
                    contact.countryFull + "\n\n" +
                    contact.tel         + "\n\n" +
                    contact.email       + "\n\n" +
                    (contact.url != null ? contact.url : "")
            );
        }
        else
        {
        	textV1.setText(
                    contact.address     + "\n" +
                    contact.tel         + "\n\n" +
                    contact.email       + "\n\n" +
                    (contact.url != null ? contact.url : "")
            );
        }
		
		textV1.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);					
		textV1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));				
		
		situationContents.addView(textV1);
		
		textV1.setLinkTextColor(Color.DKGRAY);
		// Turns web addresses, emails and phone numbers in the text into tappable links, coloured
		// dark gray by the line above.
		Linkify.addLinks(textV1, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		
		ImageView phoneBtn = (ImageView) getActivity().findViewById(R.id.situation_boat_big_phoneBtn);
		ImageView urlBtn = (ImageView) getActivity().findViewById(R.id.situation_boat_big_urlBtn);
		ImageView emailBtn = (ImageView) getActivity().findViewById(R.id.situation_boat_big_emailBtn);
		
		// Visibility is set on every call, so a button shown for an earlier contact is hidden when
		// this contact lacks the field.
		if (contact.tel != null && ! contact.tel.equalsIgnoreCase("")) {
			phoneBtn.setVisibility(View.VISIBLE);
			phoneBtn.setContentDescription(CommonUtils.getDefs().phone);
			
			phoneBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent phoneIntent = new Intent();
					    phoneIntent.setAction(Intent.ACTION_DIAL);
					    // Uri.encode escapes characters such as spaces in the number before it
					    // follows tel:, and ACTION_DIAL opens the dialer with the number filled
					    // in, without placing the call. A failure to start it, such as no app to
					    // handle it, is dropped.
					    phoneIntent.setData(Uri.parse("tel:" + Uri.encode(innerContact.tel)));
					    startActivity(phoneIntent);    
					    
					} catch (Exception e) {
					}
				}
			});
			
		} else {
			phoneBtn.setVisibility(View.GONE);
		}
		
		
		if (contact.url != null && ! contact.url.equalsIgnoreCase("")) {
			urlBtn.setVisibility(View.VISIBLE);
			
			urlBtn.setContentDescription(CommonUtils.getDefs().website);
			
			urlBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Opens the stored address in whatever app handles ACTION_VIEW for it; a
						// failure to start is ignored.
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(innerContact.url));
					    startActivity(browserIntent);    
					    
					} catch (Exception e) {
					}
					
				}
			});
		} else {
			urlBtn.setVisibility(View.GONE);
		}
		
		
		if (contact.email != null && ! contact.email.equalsIgnoreCase("")) {
			emailBtn.setVisibility(View.VISIBLE);
			
			emailBtn.setContentDescription(CommonUtils.getDefs().mail);
			
			emailBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						
						// Sends a plain-text ACTION_SEND with the address in EXTRA_EMAIL through a
						// chooser; whether it started or failed is only logged.
						Intent mailIntent = new Intent();
						mailIntent.setAction(Intent.ACTION_SEND);
						mailIntent.setData(Uri.parse("mailto:"));
						
					    mailIntent.setType("text/plain");
					    mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{innerContact.email});
					    startActivity(Intent.createChooser(mailIntent, "Send email"));
					    
					    Log.i("MAILER", "succ email intent");
					} catch (Exception e){
						Log.i("MAILER", "fail email intent");
					}
				}
			});
		} else {
			emailBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Small-display counterpart of setupDetailsContactLarge. It draws into the child 1 details
	 * page with the non-Black text styles, and its back arrow leads to the contacts list on child
	 * 3. The situation title shows selectedSituationItem's title, which for the contacts entry is
	 * the contacts label, while the company goes into the body.
	 */
	private void setupDetailsContact (ContactItem contact) {
		ImageView complainBtn = (ImageView) getActivity().findViewById(R.id.situation_boat_complain);
		ImageView legislationBtn = (ImageView) getActivity().findViewById(R.id.situation_boat_legislation);
		ImageView goBackButton = (ImageView) getActivity().findViewById(R.id.situation_boat_back);
		
		complainBtn.setContentDescription(CommonUtils.getDefs().complain);
		legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
		
		goBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back returns to the contacts list and clears isInDetailsContact, so a later
				// loadPendingSelection reopens the list instead of this contact.
				goBack(mainFlipper, 3);	
				CommonUtils.isInDetailsContact = false;
			}
		});
		
		legislationBtn.setVisibility(View.GONE);
		complainBtn.setVisibility(View.GONE);

		ImageView logo = (ImageView) getActivity().findViewById(R.id.situation_boat_details_themeLogo);
		TextView mainTitle = (TextView) getActivity().findViewById(R.id.situation_boat_details_mainTitle);
		TextView situationTitle = (TextView) getActivity().findViewById(R.id.situation_boat_details_situationTitle);
		ImageView situationLogo = (ImageView) getActivity().findViewById(R.id.situation_boat_details_rightLogo);
		LinearLayout situationContents = (LinearLayout) getActivity().findViewById(R.id.situation_boat_details_contents);
		
		logo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_113"));
		mainTitle.setText(sectionData.mainTitle);
		situationTitle.setText(selectedSituationItem.title);
		situationLogo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_30"));
		
		situationContents.removeAllViews();
		((ScrollView) getActivity().findViewById(R.id.situation_boat_details_contentScroller)).scrollTo(0, 0);
		
		final ContactItem innerContact = contact;
		
		// fill the data specifically regarding contents
		try {
			TextView textV = new TextView(getActivity());					
			textV.setText(contact.company);
			textV.setTextAppearance(getActivity(), R.style.situationTextTitle);
			
			TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 15, 5, 0);
			
			textV.setLayoutParams(lp);
			
			situationContents.addView(textV);
			
			TextView textV1 = new TextView(getActivity());
			
			if (contact.countryFull != null)
	        {
	            textV1.setText(
                        contact.address     + "\n" +
                        contact.countryFull + "\n\n" +
                        contact.tel         + "\n\n" +
                        contact.email       + "\n\n" +
                        (contact.url != null ? contact.url : "")
	            );
	        }
	        else
	        {
	            textV1.setText(
                        contact.address     + "\n" +
                        contact.tel         + "\n\n" +
                        contact.email       + "\n\n" +
                        (contact.url != null ? contact.url : "")
	            );
	        }
			
			textV1.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);					
			textV1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));				
			// This call replaces the full-width params set just before, so the body gets the same
			// 5, 15, 5 margins as the company title.
			textV1.setLayoutParams(lp);
			
			situationContents.addView(textV1);
			
			textV1.setLinkTextColor(Color.DKGRAY);
			Linkify.addLinks(textV1, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		} catch (Exception e) {
			
		}
		
		ImageView phoneBtn = (ImageView) getActivity().findViewById(R.id.situation_boat_phoneBtn);
		ImageView urlBtn = (ImageView) getActivity().findViewById(R.id.situation_boat_urlBtn);
		ImageView emailBtn = (ImageView) getActivity().findViewById(R.id.situation_boat_mailBtn);
		
		// contact is checked for null here because a null contact would already have failed in the
		// caught text block above.
		if (contact != null && contact.tel != null && ! contact.tel.equalsIgnoreCase("")) {
			phoneBtn.setVisibility(View.VISIBLE);
			phoneBtn.setContentDescription(CommonUtils.getDefs().phone);
			phoneBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent phoneIntent = new Intent();
					    phoneIntent.setAction(Intent.ACTION_DIAL);
					    phoneIntent.setData(Uri.parse("tel:" + Uri.encode(innerContact.tel)));
					    startActivity(phoneIntent);    
					    
					} catch (Exception e) {
					}
				}
			});
			
		} else {
			phoneBtn.setVisibility(View.GONE);
		}
		
		if (contact != null && contact.url != null && ! contact.url.equalsIgnoreCase("")) {
			urlBtn.setVisibility(View.VISIBLE);
			
			urlBtn.setContentDescription(CommonUtils.getDefs().website);
			
			urlBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(innerContact.url));
					    startActivity(browserIntent);    
					    
					} catch (Exception e) {
					}
					
				}
			});
		} else {
			urlBtn.setVisibility(View.GONE);
		}
		
		
		if (contact != null && contact.email != null && ! contact.email.equalsIgnoreCase("")) {
			emailBtn.setVisibility(View.VISIBLE);
			
			emailBtn.setContentDescription(CommonUtils.getDefs().mail);
			
			emailBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						
						
						Intent mailIntent = new Intent();
						mailIntent.setAction(Intent.ACTION_SEND);
						mailIntent.setData(Uri.parse("mailto:"));
						
					    mailIntent.setType("text/plain");
					    mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{innerContact.email});
					    startActivity(Intent.createChooser(mailIntent, "Send email"));
					    
					    Log.i("MAILER", "succ email intent");
					} catch (Exception e){
						Log.i("MAILER", "fail email intent");
					}
				}
			});
		} else {
			emailBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Replays the row at currentSelectedSituationIndex after the views are rebuilt, using the same
	 * rules as the click handler. For the contacts entry, isInDetailsContact decides whether to
	 * reopen one contact's details or only the contacts list. The index must lie inside
	 * contentsData, so the list must be built the same way as when the index was stored.
	 */
	private void loadPendingSelection () {
		selectedSituationItem = contentsData.get(currentSelectedSituationIndex).situation;
		
		if (selectedSituationItem.summary.equalsIgnoreCase("CONTACTS")) {
			if (CommonUtils.DEBUG) Log.e("CONTACTS", "IS A CONTACTS ENTRY");
			if (CommonUtils.isInDetailsContact) {
				// On a small display the contacts list is rebuilt on child 3 before the contact
				// opens on child 1, so back from the details finds the list ready. On a large
				// display setupContacts first draws contact 0 in the big pane, and the stored
				// contact then replaces it.
				if (!isLargeDisplay) {
					setupAnim();
					mainFlipper.setDisplayedChild(1);
					isInDetailsLevel = true;
					CommonUtils.activeChildHasDetailsLevel = true;
					CommonUtils.isInDetailsContact = true;
					setupContacts();
					// selectedContact is the field kept by the retained instance from the last
					// contact click.
					setupDetailsContact(selectedContact);
				} else {
					setupAnim();
					mainFlipper.setDisplayedChild(3);
					isInDetailsLevel = true;
					CommonUtils.activeChildHasDetailsLevel = true;
					CommonUtils.isInContactFirst = true;
					setupContacts();
					setupDetailsContactLarge(selectedContact);
				}
				
			} else {
				if (CommonUtils.DEBUG) Log.e("CONTACTS", "IS ON MAIN LISTING...");
				// Both display sizes take the same steps here: the contacts list opens on child 3
				// with no contact drawn.
				if (!isLargeDisplay) {
					setupAnim();
					mainFlipper.setDisplayedChild(3);
					isInDetailsLevel = true;
					CommonUtils.activeChildHasDetailsLevel = true;
					CommonUtils.isInContactFirst = true;
					setupContacts();
				} else {
					setupAnim();
					mainFlipper.setDisplayedChild(3);
					isInDetailsLevel = true;
					CommonUtils.activeChildHasDetailsLevel = true;
					CommonUtils.isInContactFirst = true;
					setupContacts();
				}
				
			}
			
		} else {
			SQLiteController sqlController = SQLiteController.getSingletonObject(getActivity());
			if (selectedSituationItem.contentId != null) {
				selectedContent = sqlController.getContent(selectedSituationItem.contentId);
				
				try {
					// Same branching as the click handler for rows that are not contacts.
					if (selectedContent.questions.size() > 1) {
						setupAnim();
						mainFlipper.setDisplayedChild(2);
						CommonUtils.activeChildHasDetailsLevel = true;
						setupThird();
					} else {
						// just one question, show the details				
						if (isLargeDisplay) {
							setupDetailsLarge();
						} else {
							// remember to tell we are in situation details level!
							setupAnim();
							mainFlipper.setDisplayedChild(1);
							CommonUtils.activeChildHasDetailsLevel = true;
							setupDetails();
						}
					}
					
				} catch (Exception e) {
					// just one question, show the details				
					if (isLargeDisplay) {						
						setupDetailsLarge();
					} else {							
						// remember to tell we are in situation details level!
						setupAnim();
						mainFlipper.setDisplayedChild(1);
						CommonUtils.activeChildHasDetailsLevel = true;
						setupDetails();
					}
				}			
			} else {
				selectedContent = null;
				if (isLargeDisplay) {
					setupDetailsLarge();
				} else {
					// remember to tell we are in situation details level!
					setupAnim();
					mainFlipper.setDisplayedChild(1);
					CommonUtils.activeChildHasDetailsLevel = true;
					setupDetails();
				}
			}
		}
	}
	
	/**
	 * Draws the selected situation in the large details pane. With content, it writes for each
	 * question the title, the text, a plain url line unless that url is a legislation url, and a
	 * complaint block from the question, or from the content when the question has none. Without
	 * content it writes only the situation summary. The complain button follows the content's
	 * complaint url, and the legislation button follows the situation's legislationUrl.
	 */
	private void setupDetailsLarge() {
		ImageView complainBtn = (ImageView) getActivity().findViewById(R.id.situation_boat_big_complainBtn);
		ImageView legislationBtn = (ImageView) getActivity().findViewById(R.id.situation_boat_big_legislationBtn);
		
		complainBtn.setContentDescription(CommonUtils.getDefs().complain);
		legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
		
		TextView situationTitle = (TextView) getActivity().findViewById(R.id.situation_boat_big_details_situationTitle);
		ImageView situationLogo = (ImageView) getActivity().findViewById(R.id.situation_boat_big_details_rightLogo);
		LinearLayout situationContents = (LinearLayout) getActivity().findViewById(R.id.situation_boat_big_details_contents);
		
		situationTitle.setText(selectedSituationItem.title);
		
		// Without an icon id, the default image for the section's internalId is used.
		if (selectedSituationItem.iconId != null) {
			situationLogo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_" + selectedSituationItem.iconId));
		} else {
			situationLogo.setImageDrawable(CommonUtils.getDefaultImageId(getActivity(), sectionData.internalId));
		}
		
		if (selectedContent != null) {
			// Needs selectedContent.complain to be set; the button shows only for a complaint url
			// that is not empty.
			if (selectedContent.complain.url != null && ! selectedContent.complain.url.equalsIgnoreCase("")) {
				complainBtn.setVisibility(View.VISIBLE);
				complainBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener reads selectedContent when clicked, so it follows whatever
						// content is selected at that moment.
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedContent.complain.url));
					    startActivity(browserIntent);    
						
					}
				});
			} else {
				complainBtn.setVisibility(View.GONE);
			}
						
			// Earlier views are removed and the scroller is sent to the top, so a new situation
			// starts at its first line.
			situationContents.removeAllViews();
			
			((ScrollView) getActivity().findViewById(R.id.situation_boat_big_details_contentScroller)).scrollTo(0, 0);
			
			// fill the data specifically regarding contents
			for (int k = 0; k < selectedContent.questions.size(); k++) {
				TextView textV = new TextView(getActivity());					
				textV.setText(selectedContent.questions.get(k).title);
				textV.setTextAppearance(getActivity(), R.style.situationTextTitleBlack);
				
				TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
				
				// The first question title gets a 5 pixel top margin and later ones 15, which
				// separates each question from the block above; three questions get 5, 15 and 15.
				if (k == 0) {
					lp.setMargins(0, 5, 0, 0);
				} else {
					lp.setMargins(0, 15, 0, 0);
				}
				
				
				textV.setLayoutParams(lp);
				
				situationContents.addView(textV);
				
				TextView textV1 = new TextView(getActivity());					
				textV1.setText(selectedContent.questions.get(k).content);
				textV1.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);					
				textV1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));				
				
				situationContents.addView(textV1);
				
				textV1.setLinkTextColor(Color.DKGRAY);
				Linkify.addLinks(textV1, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				
				// A question url not marked isUrlLegis is shown as its own linkified line. A url
				// marked as legislation is not shown here but is stored on the situation below.
				if (! selectedContent.questions.get(k).isUrlLegis && selectedContent.questions.get(k).url != null && ! selectedContent.questions.get(k).url.equalsIgnoreCase("")) {
					TextView textV2 = new TextView(getActivity());							
					textV2.setText(selectedContent.questions.get(k).url);
					textV2.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);					
					textV2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));				
					
					situationContents.addView(textV2);
					
					textV2.setLinkTextColor(Color.DKGRAY);
					Linkify.addLinks(textV2, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				}
				
				// Each legislation url overwrites the one before, so with several the last
				// question's url is kept. It also stays on the situation item, where
				// setupDetailsLargeThird and setupDetailsThird later fall back to it.
				if (selectedContent.questions.get(k).isUrlLegis && selectedContent.questions.get(k).url != null && ! selectedContent.questions.get(k).url.equalsIgnoreCase("")) {
					selectedSituationItem.legislationUrl = selectedContent.questions.get(k).url;
				}
				
				// A question with its own complain shows that block's title, content and url.
				// Otherwise the content's complaint title and content are repeated under this
				// question.
				if (selectedContent.questions.get(k).complain != null) {
					TextView textV2 = new TextView(getActivity());							
					textV2.setText(selectedContent.questions.get(k).complain.title);
					textV2.setTextAppearance(getActivity(), R.style.situationTextTitleBlack);
					
					TableRow.LayoutParams lp2 = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
					lp2.setMargins(0, 15, 0, 0);
					
					textV2.setLayoutParams(lp2);
					
					situationContents.addView(textV2);
					
					TextView textV3 = new TextView(getActivity());							
					textV3.setText(selectedContent.questions.get(k).complain.content);
					textV3.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);					
					textV3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));				
					
					situationContents.addView(textV3);
					
					textV3.setLinkTextColor(Color.DKGRAY);
					Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
					
					TextView textV4 = new TextView(getActivity());							
					textV4.setText(selectedContent.questions.get(k).complain.url);
					textV4.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);					
					textV4.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));				
					
					situationContents.addView(textV4);
					
					textV4.setLinkTextColor(Color.DKGRAY);
					Linkify.addLinks(textV4, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				} else {
					TextView textV2 = new TextView(getActivity());							
					textV2.setText(selectedContent.complain.title);
					textV2.setTextAppearance(getActivity(), R.style.situationTextTitleBlack);
					
					TableRow.LayoutParams lp3 = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
					lp3.setMargins(0, 15, 0, 0);
					
					textV2.setLayoutParams(lp3);
					
					situationContents.addView(textV2);
					
					TextView textV3 = new TextView(getActivity());							
					textV3.setText(selectedContent.complain.content);
					textV3.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);					
					textV3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));				
					
					situationContents.addView(textV3);
					
					textV3.setLinkTextColor(Color.DKGRAY);
					Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				}				
				
				
				
			}
		} else {
			// Without content, the situation summary is the only text and the complain button is
			// hidden.
			situationContents.removeAllViews();
			
			((ScrollView) getActivity().findViewById(R.id.situation_boat_big_details_contentScroller)).scrollTo(0, 0);
			
			TextView textV = new TextView(getActivity());					
			textV.setText(selectedSituationItem.summary);
			textV.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			textV.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);
			situationContents.addView(textV);
			
			textV.setLinkTextColor(Color.DKGRAY);
			Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			
			// These params replace the ones set above, which puts the summary 15 below the top of
			// the pane.
			TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 15, 0, 0);
			
			textV.setLayoutParams(lp);
			
			complainBtn.setVisibility(View.GONE);
		}
		
		// Decided after the question loop above, which may store a legislation url on the situation.
		if (selectedSituationItem.legislationUrl != null && ! selectedSituationItem.legislationUrl.equalsIgnoreCase("")) {
			legislationBtn.setVisibility(View.VISIBLE);
			legislationBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedSituationItem.legislationUrl));
				    startActivity(browserIntent);    
					
				}
			});
		} else {
			legislationBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds the question list on child 2 for selectedContent: one section headed by the content's
	 * problem text, and a back arrow to the main list. It needs selectedContent with questions,
	 * and its callers reach it only after questions.size() > 1. A click opens a question in the
	 * big pane, or on a small display on child 1 with back leading here.
	 */
	private void setupThird() {
		sectionData = sqlController.getSectionByInternalId(_areaToLoad);
		
		ListView list = (ListView) getActivity().findViewById(R.id.boat_third_contentsTable);
		
		TextView main = (TextView) getActivity().findViewById(R.id.boat_third_mainTitle);
		TextView sub = (TextView) getActivity().findViewById(R.id.boat_third_subTitle);
		
		ImageView logo = (ImageView) getActivity().findViewById(R.id.boat_third_themeLogo);
		ImageView goBackButton = (ImageView) getActivity().findViewById(R.id.boat_third_back);
		
		goBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack(mainFlipper, 0);	
			}
		});
		
		main.setText(sectionData.mainTitle);
		sub.setText(sectionData.subTitle);
		logo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_" + sectionData.iconId));
		
		TableAdapter adapter = new TableAdapter(getActivity().getApplicationContext());
		
		// Each row stands for one question, in the order of selectedContent.questions.
		SituationThirdRowAdapter adapterSituations = new SituationThirdRowAdapter(getActivity().getApplicationContext(), R.layout.table_complex, selectedContent.questions);
		adapterSituations.situation = selectedSituationItem;
		adapter.addSection(selectedContent.problem, adapterSituations);
		
		list.setAdapter(adapter);
		
		// Position 0 is the section header, so question i sits at position i + 1; a click at
		// position 2 opens question 1.
		OnItemClickListener myListener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if (isLargeDisplay) {
					setupDetailsLargeThird(selectedContent.questions.get(position - 1));
				} else {
					// remember to tell we are in situation details level!
					setupAnim();
					mainFlipper.setDisplayedChild(1);
					CommonUtils.activeChildHasDetailsLevel = true;
					setupDetailsThird(selectedContent.questions.get(position - 1));
				}
				
			}
		};
		
		list.setOnItemClickListener(myListener);
		
		// if large screen, try to show details already ...
		if (isLargeDisplay) {
			setupDetailsLargeThird(selectedContent.questions.get(0));
		}
	}
	
	/**
	 * Draws one question in the large pane: its title, its text, a plain url line when the url is
	 * not a legislation url, and its complain block, or the content's complaint when the question
	 * has none. It marks the third level visible in CommonUtils; setupDetails and goBack to the
	 * list clear that flag.
	 */
	private void setupDetailsLargeThird (QuestionItem selectedQuestion) {
		
		CommonUtils.boat_thirdLevelIsVisible = true;
		
		ImageView complainBtn = (ImageView) getActivity().findViewById(R.id.situation_boat_big_complainBtn);
		ImageView legislationBtn = (ImageView) getActivity().findViewById(R.id.situation_boat_big_legislationBtn);
		
		complainBtn.setContentDescription(CommonUtils.getDefs().complain);
		legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
		
		// The complain button follows the content's complaint url, not the question's, and reads
		// selectedContent when clicked.
		if (selectedContent.complain.url != null && ! selectedContent.complain.url.equalsIgnoreCase("")) {
			complainBtn.setVisibility(View.VISIBLE);
			complainBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedContent.complain.url));
				    startActivity(browserIntent);    
					
				}
			});
		} else {
			complainBtn.setVisibility(View.GONE);
		}
		
		// A legislation url of the question itself goes to the button; otherwise the situation's own.
		final String legislationUrl = selectedQuestion.isUrlLegis && selectedQuestion.url != null && ! selectedQuestion.url.equalsIgnoreCase("") ? selectedQuestion.url : selectedSituationItem.legislationUrl;
		// Captured as a final local, so the listener opens the url chosen now even if the
		// situation changes later.
		if (legislationUrl != null && ! legislationUrl.equalsIgnoreCase("")) {
			legislationBtn.setVisibility(View.VISIBLE);
			legislationBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(legislationUrl));
				    startActivity(browserIntent);    
					
				}
			});
		} else {
			legislationBtn.setVisibility(View.GONE);
		}
		
		TextView situationTitle = (TextView) getActivity().findViewById(R.id.situation_boat_big_details_situationTitle);
		ImageView situationLogo = (ImageView) getActivity().findViewById(R.id.situation_boat_big_details_rightLogo);
		LinearLayout situationContents = (LinearLayout) getActivity().findViewById(R.id.situation_boat_big_details_contents);
		
		situationTitle.setText(selectedSituationItem.title);
		
		if (selectedSituationItem.iconId != null) {
			situationLogo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_" + selectedSituationItem.iconId));
		} else {
			situationLogo.setImageDrawable(CommonUtils.getDefaultImageId(getActivity(), sectionData.internalId));
		}				
		
		// Old views are removed and the scroller reset, so the new question starts at the top.
		situationContents.removeAllViews();
		
		((ScrollView) getActivity().findViewById(R.id.situation_boat_big_details_contentScroller)).scrollTo(0, 0);
		
		TextView textV = new TextView(getActivity());					
		textV.setText(selectedQuestion.title);
		textV.setTextAppearance(getActivity(), R.style.situationTextTitleBlack);
		
		TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 5, 0, 0);
		textV.setLayoutParams(lp);
		
		situationContents.addView(textV);
		
		TextView textV1 = new TextView(getActivity());					
		textV1.setText(selectedQuestion.content);
		textV1.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);					
		textV1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));				
		
		situationContents.addView(textV1);
		
		textV1.setLinkTextColor(Color.DKGRAY);
		Linkify.addLinks(textV1, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		
		// Only a url not marked isUrlLegis gets its own line; a legislation url went to the button
		// above.
		if (! selectedQuestion.isUrlLegis && selectedQuestion.url != null && ! selectedQuestion.url.equalsIgnoreCase("")) {
			TextView textV2 = new TextView(getActivity());							
			textV2.setText(selectedQuestion.url);
			textV2.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);					
			textV2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));				
			
			situationContents.addView(textV2);
			
			textV2.setLinkTextColor(Color.DKGRAY);
			Linkify.addLinks(textV2, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		}
		
		// The question's own complain block takes precedence; otherwise the content-level
		// complaint title and content are shown.
		if (selectedQuestion.complain != null) {
			TextView textV2 = new TextView(getActivity());							
			textV2.setText(selectedQuestion.complain.title);
			textV2.setTextAppearance(getActivity(), R.style.situationTextTitleBlack);
			
			TableRow.LayoutParams lp2 = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			lp2.setMargins(0, 15, 0, 0);
			
			textV2.setLayoutParams(lp2);
			
			situationContents.addView(textV2);
			
			TextView textV3 = new TextView(getActivity());							
			textV3.setText(selectedQuestion.complain.content);
			textV3.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);					
			textV3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));				
			
			situationContents.addView(textV3);
			
			textV3.setLinkTextColor(Color.DKGRAY);
			Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			
			TextView textV4 = new TextView(getActivity());							
			textV4.setText(selectedQuestion.complain.url);
			textV4.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);					
			textV4.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));				
			
			situationContents.addView(textV4);
			
			textV4.setLinkTextColor(Color.DKGRAY);
			Linkify.addLinks(textV4, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		} else {
			TextView textV2 = new TextView(getActivity());							
			textV2.setText(selectedContent.complain.title);
			textV2.setTextAppearance(getActivity(), R.style.situationTextTitleBlack);
			
			TableRow.LayoutParams lp3 = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			lp3.setMargins(0, 15, 0, 0);
			
			textV2.setLayoutParams(lp3);
			
			situationContents.addView(textV2);
			
			TextView textV3 = new TextView(getActivity());							
			textV3.setText(selectedContent.complain.content);
			textV3.setTextAppearance(getActivity(), R.style.situationTextContentsBlack);					
			textV3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));				
			
			situationContents.addView(textV3);
			
			textV3.setLinkTextColor(Color.DKGRAY);
			Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		}			
	}
	
	/**
	 * Small-display version of setupDetailsLargeThird on the child 1 page, showing the section
	 * logo and main title. Its back arrow returns to the question list on child 2 and keeps the
	 * selection.
	 */
	private void setupDetailsThird (QuestionItem selectedQuestion) {
		
		CommonUtils.boat_thirdLevelIsVisible = true;
		
		ImageView complainBtn = (ImageView) getActivity().findViewById(R.id.situation_boat_complain);
		ImageView legislationBtn = (ImageView) getActivity().findViewById(R.id.situation_boat_legislation);
		ImageView goBackButton = (ImageView) getActivity().findViewById(R.id.situation_boat_back);
		
		complainBtn.setContentDescription(CommonUtils.getDefs().complain);
		legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
		
		goBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// goBack clears the index and flags only for child 0, so returning to the question
				// list keeps the current situation selected.
				goBack(mainFlipper, 2);	
			}
		});
		
		// Same rule as the large pane: the content's complaint url drives the button, read from
		// selectedContent at click time.
		if (selectedContent.complain.url != null && ! selectedContent.complain.url.equalsIgnoreCase("")) {
			complainBtn.setVisibility(View.VISIBLE);
			complainBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedContent.complain.url));
				    startActivity(browserIntent);    
					
				}
			});
		} else {
			complainBtn.setVisibility(View.GONE);
		}
		
		// A legislation url of the question itself goes to the button; otherwise the situation's own.
		final String legislationUrl = selectedQuestion.isUrlLegis && selectedQuestion.url != null && ! selectedQuestion.url.equalsIgnoreCase("") ? selectedQuestion.url : selectedSituationItem.legislationUrl;
		if (legislationUrl != null && ! legislationUrl.equalsIgnoreCase("")) {
			legislationBtn.setVisibility(View.VISIBLE);
			legislationBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(legislationUrl));
				    startActivity(browserIntent);    
					
				}
			});
		} else {
			legislationBtn.setVisibility(View.GONE);
		}
		
		ImageView logo = (ImageView) getActivity().findViewById(R.id.situation_boat_details_themeLogo);
		TextView mainTitle = (TextView) getActivity().findViewById(R.id.situation_boat_details_mainTitle);
		TextView situationTitle = (TextView) getActivity().findViewById(R.id.situation_boat_details_situationTitle);
		ImageView situationLogo = (ImageView) getActivity().findViewById(R.id.situation_boat_details_rightLogo);
		LinearLayout situationContents = (LinearLayout) getActivity().findViewById(R.id.situation_boat_details_contents);
		
		logo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_" + sectionData.iconId));
		mainTitle.setText(sectionData.mainTitle);
		situationTitle.setText(selectedSituationItem.title);
		
		if (selectedSituationItem.iconId != null) {
			situationLogo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_" + selectedSituationItem.iconId));
		} else {
			situationLogo.setImageDrawable(CommonUtils.getDefaultImageId(getActivity(), sectionData.internalId));
		}	
		
		situationContents.removeAllViews();
		
		((ScrollView) getActivity().findViewById(R.id.situation_boat_details_contentScroller)).scrollTo(0, 0);
		
		TextView textV = new TextView(getActivity());					
		textV.setText(selectedQuestion.title);
		textV.setTextAppearance(getActivity(), R.style.situationTextTitle);
		
		TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		lp.setMargins(5, 15, 5, 0);
		
		textV.setLayoutParams(lp);
		
		situationContents.addView(textV);
		
		TextView textV1 = new TextView(getActivity());					
		textV1.setText(selectedQuestion.content);
		textV1.setTextAppearance(getActivity(), R.style.situationTextContents);					
		textV1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		// The shared lp replaces the full-width params, so the content and url lines get the same
		// 5, 15, 5 margins as the title.
		textV1.setLayoutParams(lp);
		
		situationContents.addView(textV1);
		
		textV1.setLinkTextColor(Color.DKGRAY);
		Linkify.addLinks(textV1, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		
		if (! selectedQuestion.isUrlLegis && selectedQuestion.url != null && ! selectedQuestion.url.equalsIgnoreCase("")) {
			TextView textV2 = new TextView(getActivity());							
			textV2.setText(selectedQuestion.url);
			textV2.setTextAppearance(getActivity(), R.style.situationTextContents);					
			textV2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));				
			
			textV2.setLayoutParams(lp);
			
			situationContents.addView(textV2);
			
			textV2.setLinkTextColor(Color.DKGRAY);
			Linkify.addLinks(textV2, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		}
		
		// The question's complain block wins; otherwise the content-level complaint follows the
		// question.
		if (selectedQuestion.complain != null) {
			TextView textV2 = new TextView(getActivity());							
			textV2.setText(selectedQuestion.complain.title);
			textV2.setTextAppearance(getActivity(), R.style.situationTextTitle);
			
			TableRow.LayoutParams lp2 = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			lp2.setMargins(5, 15, 5, 0);
			
			textV2.setLayoutParams(lp2);
			
			situationContents.addView(textV2);
			
			TextView textV3 = new TextView(getActivity());							
			textV3.setText(selectedQuestion.complain.content);
			textV3.setTextAppearance(getActivity(), R.style.situationTextContents);					
			textV3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));				
			
			textV3.setLayoutParams(lp2);
			
			situationContents.addView(textV3);
			
			textV3.setLinkTextColor(Color.DKGRAY);
			Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			
			TextView textV4 = new TextView(getActivity());							
			textV4.setText(selectedQuestion.complain.url);
			textV4.setTextAppearance(getActivity(), R.style.situationTextContents);					
			textV4.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));				
			
			textV4.setLayoutParams(lp2);
			
			situationContents.addView(textV4);
			
			textV4.setLinkTextColor(Color.DKGRAY);
			Linkify.addLinks(textV4, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		} else {
			TextView textV2 = new TextView(getActivity());							
			textV2.setText(selectedContent.complain.title);
			textV2.setTextAppearance(getActivity(), R.style.situationTextTitle);
			
			TableRow.LayoutParams lp3 = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			lp3.setMargins(5, 15, 5, 0);
			
			textV2.setLayoutParams(lp3);
			
			situationContents.addView(textV2);
			
			TextView textV3 = new TextView(getActivity());							
			textV3.setText(selectedContent.complain.content);
			textV3.setTextAppearance(getActivity(), R.style.situationTextContents);					
			textV3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));				
			
			textV3.setLayoutParams(lp3);
			
			situationContents.addView(textV3);
			
			textV3.setLinkTextColor(Color.DKGRAY);
			Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		}			
	}
		
	/**
	 * Draws the selected situation on the child 1 page for small displays. It uses the same blocks
	 * as setupDetailsLarge, but with the non-Black styles and 5, 15, 5 margins on every block. It
	 * clears the third-level flag because the page shows the whole situation, and back returns to
	 * the main list.
	 */
	private void setupDetails() {
		
		CommonUtils.boat_thirdLevelIsVisible = false;
		
		ImageView complainBtn = (ImageView) getActivity().findViewById(R.id.situation_boat_complain);
		ImageView legislationBtn = (ImageView) getActivity().findViewById(R.id.situation_boat_legislation);
		ImageView goBackButton = (ImageView) getActivity().findViewById(R.id.situation_boat_back);
		
		complainBtn.setContentDescription(CommonUtils.getDefs().complain);
		legislationBtn.setContentDescription(CommonUtils.getDefs().legislation);
		
		goBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack(mainFlipper, 0);	
			}
		});
		
		ImageView logo = (ImageView) getActivity().findViewById(R.id.situation_boat_details_themeLogo);
		TextView mainTitle = (TextView) getActivity().findViewById(R.id.situation_boat_details_mainTitle);
		TextView situationTitle = (TextView) getActivity().findViewById(R.id.situation_boat_details_situationTitle);
		ImageView situationLogo = (ImageView) getActivity().findViewById(R.id.situation_boat_details_rightLogo);
		LinearLayout situationContents = (LinearLayout) getActivity().findViewById(R.id.situation_boat_details_contents);
		
		logo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_" + sectionData.iconId));
		mainTitle.setText(sectionData.mainTitle);
		situationTitle.setText(selectedSituationItem.title);
		
		if (selectedSituationItem.iconId != null) {
			situationLogo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_" + selectedSituationItem.iconId));
		} else {
			situationLogo.setImageDrawable(CommonUtils.getDefaultImageId(getActivity(), sectionData.internalId));
		}
		
		// Reloads selectedContent when the situation has a contentId. Otherwise the caller's value
		// stays, and callers set it to null in that case.
		SQLiteController sqlController = SQLiteController.getSingletonObject(getActivity());
		if (selectedSituationItem.contentId != null) {
			selectedContent = sqlController.getContent(selectedSituationItem.contentId);
		}				
		
		// With content, each question gets its blocks. Without content, only the summary is shown
		// and the complain button is hidden.
		if (selectedContent != null) {
			if (selectedContent.complain.url != null && ! selectedContent.complain.url.equalsIgnoreCase("")) {
				complainBtn.setVisibility(View.VISIBLE);
				complainBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedContent.complain.url));
					    startActivity(browserIntent);    					
					}
				});
			} else {
				complainBtn.setVisibility(View.GONE);
			}			
			
			situationContents.removeAllViews();
			
			((ScrollView) getActivity().findViewById(R.id.situation_boat_details_contentScroller)).scrollTo(0, 0);
			
			// fill the data specifically regarding contents
			for (int k = 0; k < selectedContent.questions.size(); k++) {
				TextView textV = new TextView(getActivity());					
				textV.setText(selectedContent.questions.get(k).title);
				textV.setTextAppearance(getActivity(), R.style.situationTextTitle);
				
				TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
				lp.setMargins(5, 15, 5, 0);
				
				textV.setLayoutParams(lp);
				
				situationContents.addView(textV);
				
				TextView textV1 = new TextView(getActivity());					
				textV1.setText(selectedContent.questions.get(k).content);
				textV1.setTextAppearance(getActivity(), R.style.situationTextContents);					
				textV1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				
				textV1.setLayoutParams(lp);
				
				situationContents.addView(textV1);
				
				textV1.setLinkTextColor(Color.DKGRAY);
				Linkify.addLinks(textV1, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				
				// A url not marked as legislation becomes a visible linkified line below the
				// question text.
				if (! selectedContent.questions.get(k).isUrlLegis && selectedContent.questions.get(k).url != null && ! selectedContent.questions.get(k).url.equalsIgnoreCase("")) {
					TextView textV2 = new TextView(getActivity());							
					textV2.setText(selectedContent.questions.get(k).url);
					textV2.setTextAppearance(getActivity(), R.style.situationTextContents);					
					textV2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));				
					
					textV2.setLayoutParams(lp);
					
					situationContents.addView(textV2);
					
					textV2.setLinkTextColor(Color.DKGRAY);
					Linkify.addLinks(textV2, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				}
				
				// As in setupDetailsLarge, the last legislation url among the questions is kept on
				// the situation and drives the button below.
				if (selectedContent.questions.get(k).isUrlLegis && selectedContent.questions.get(k).url != null && ! selectedContent.questions.get(k).url.equalsIgnoreCase("")) {
					selectedSituationItem.legislationUrl = selectedContent.questions.get(k).url;
				}
				
				// A question's own complain block replaces the content-level complaint for that
				// question.
				if (selectedContent.questions.get(k).complain != null) {
					TextView textV2 = new TextView(getActivity());							
					textV2.setText(selectedContent.questions.get(k).complain.title);
					textV2.setTextAppearance(getActivity(), R.style.situationTextTitle);
					
					TableRow.LayoutParams lp2 = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
					lp2.setMargins(5, 15, 5, 0);
					
					textV2.setLayoutParams(lp2);
					
					situationContents.addView(textV2);
					
					TextView textV3 = new TextView(getActivity());							
					textV3.setText(selectedContent.questions.get(k).complain.content);
					textV3.setTextAppearance(getActivity(), R.style.situationTextContents);					
					textV3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));				
					
					textV3.setLayoutParams(lp2);
					
					situationContents.addView(textV3);
					
					textV3.setLinkTextColor(Color.DKGRAY);
					Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
					
					TextView textV4 = new TextView(getActivity());							
					textV4.setText(selectedContent.questions.get(k).complain.url);
					textV4.setTextAppearance(getActivity(), R.style.situationTextContents);					
					textV4.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));				
					
					textV4.setLayoutParams(lp2);
					
					situationContents.addView(textV4);
					
					textV4.setLinkTextColor(Color.DKGRAY);
					Linkify.addLinks(textV4, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				} else {
					TextView textV2 = new TextView(getActivity());							
					textV2.setText(selectedContent.complain.title);
					textV2.setTextAppearance(getActivity(), R.style.situationTextTitle);
					
					TableRow.LayoutParams lp3 = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
					lp3.setMargins(5, 15, 5, 0);
					
					textV2.setLayoutParams(lp3);
					
					situationContents.addView(textV2);
					
					TextView textV3 = new TextView(getActivity());							
					textV3.setText(selectedContent.complain.content);
					textV3.setTextAppearance(getActivity(), R.style.situationTextContents);					
					textV3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));				
					
					textV3.setLayoutParams(lp3);
					
					situationContents.addView(textV3);
					
					textV3.setLinkTextColor(Color.DKGRAY);
					Linkify.addLinks(textV3, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				}				
				
				
				
			}
		} else {
			// No content: the situation summary is the only text, with margins applied after
			// linkifying.
			situationContents.removeAllViews();
			
			((ScrollView) getActivity().findViewById(R.id.situation_boat_details_contentScroller)).scrollTo(0, 0);
			
			TextView textV = new TextView(getActivity());					
			textV.setText(selectedSituationItem.summary);
			textV.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			textV.setTextAppearance(getActivity(), R.style.situationTextContents);
			situationContents.addView(textV);
			
			textV.setLinkTextColor(Color.DKGRAY);
			Linkify.addLinks(textV, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			
			TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 15, 5, 0);
			
			textV.setLayoutParams(lp);
			
			complainBtn.setVisibility(View.GONE);
		}
		
		// Decided after the question loop above, which may store a legislation url on the situation.
		if (selectedSituationItem.legislationUrl != null && ! selectedSituationItem.legislationUrl.equalsIgnoreCase("")) {
			legislationBtn.setVisibility(View.VISIBLE);
			legislationBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedSituationItem.legislationUrl));
				    startActivity(browserIntent);    					
				}
			});
		} else {
			legislationBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Plays the backward slide and shows child viewIndex; a failure to flip is ignored. Only a
	 * return to child 0 ends the selection: the index goes back to -1, so the next build skips
	 * loadPendingSelection, and the details and third-level flags are cleared.
	 */
	private void goBack(ViewFlipper flipper, int viewIndex) {
		setupAnimBack();
		try {
			flipper.setDisplayedChild(viewIndex);
		} catch (Exception e) {
			
		}
		
		if (viewIndex == 0) {
			currentSelectedSituationIndex = -1;
			// reset when there is no details anymore!
			CommonUtils.activeChildHasDetailsLevel = false;			
			CommonUtils.boat_thirdLevelIsVisible = false;
		}
	}
	
	/**
	 * True when the flipper shows any page other than the main list. It is also false when the
	 * flipper is not set yet, since that exception is swallowed.
	 */
	public boolean hasDetailsSelected() {
		boolean hasDetails = false;
		
		try {
			if (mainFlipper.getDisplayedChild() > 0)
				hasDetails = true;
		} catch (Exception e) {
			
		}
		
		return hasDetails;
	}
	
    /**
     * Sets the forward slide, with the new page in from the right and the old one out to the left.
     * It must run before setDisplayedChild to apply to that flip; errors, such as a null flipper,
     * are ignored.
     */
    private void setupAnim() {
		try {
			mainFlipper.setInAnimation(CommonUtils.inFromRightAnimation());
			
			mainFlipper.setOutAnimation(CommonUtils.outToLeftAnimation());
		} catch (Exception e) {
			
		}
	}
    
    /**
     * Reverse slide used by goBack: the new page comes in from the left and the old one leaves to
     * the right.
     */
    private void setupAnimBack() {
		try {
			mainFlipper.setInAnimation(CommonUtils.inFromLeftAnimation());
			
			mainFlipper.setOutAnimation(CommonUtils.outToRightAnimation());
		} catch (Exception e) {
			
		}
	}
}
