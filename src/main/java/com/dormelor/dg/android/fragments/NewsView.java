package com.dormelor.dg.android.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dormelor.dg.android.R;
import com.dormelor.dg.android.utils.SQLiteController;
import com.dormelor.dg.android.utils.common.CommonUtils;
import com.dormelor.dg.android.utils.table.NewsRowAdapter;
import com.dormelor.dg.android.utils.table.TableAdapter;
import com.dormelor.dg.android.vo.NewsItem;
import com.dormelor.dg.android.vo.SectionsItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lists news items with their details. Small layouts flip a ViewFlipper from the list at child 0
 * to a details child; large layouts fill a side pane instead.
 */
public class NewsView extends Fragment {

	private ArrayList<NewsItem> news;
	private String _areaToLoad = "news";
	private boolean isLargeDisplay = false;
	/**
	 * Adapter position of the open row, header included, or -1 when none is open. The news index
	 * is one less: position 1 is news.get(0).
	 */
	public int currentSelectedSituationIndex = -1;
	public static SectionsItem sectionData;
	private ViewFlipper mainFlipper;

	private final String TAG = "Genereal View";
	private SQLiteController sqlController;

	private static NewsView instance = null;

	/**
	 * All callers share one instance; each call overwrites the section to load, so the last
	 * caller's section wins.
	 */
	public static NewsView getMe(String section) {
		if (instance == null) {
			instance = new NewsView();
		}

		instance._areaToLoad = section;
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The last two arguments ensure LayoutParams are inflated
		// properly.

		if (container == null) {
			// We have different layouts, and in one of them this
			// fragment's containing frame doesn't exist. The fragment
			// may still be created from its saved state, but there is
			// no reason to try to create its view hierarchy because it
			// won't be displayed. Note this is not needed -- we could
			// just run the code below, where we would create and return
			// the view hierarchy; it would just never be used.
			return null;
		} else {
			// Keeps fields such as the open row across activity re-creation, so onActivityCreated
			// can reopen it.
			setRetainInstance(true);
			return inflater.inflate(R.layout.news_view, container, false);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (CommonUtils.DEBUG) {
			Log.v(TAG, "ON ACTIVITY CREATED AIR, " + _areaToLoad
					+ " | previously sel: " + currentSelectedSituationIndex);

		}
		sqlController = SQLiteController.getSingletonObject(getActivity()
				.getApplicationContext());

		mainFlipper = (ViewFlipper) getActivity().findViewById(
				R.id.news_flipper);
		// Published for shared code in CommonUtils; each onActivityCreated replaces both
		// references.
		CommonUtils.newsFlipper = mainFlipper;
		CommonUtils.newsFragment = this;

		// Must run before setupContents, which branches on isLargeDisplay.
		checkScreenSize();

		// prepare the ordered helper structures
		setupContents();

	}

	private void checkScreenSize() {
		// check if large display
		TextView bigDetails = null;
		try {
			bigDetails = (TextView) getActivity().findViewById(
					R.id.situation_news_big_details_situationTitle);
		} catch (Exception e) {
			if (CommonUtils.DEBUG) {
				Log.v(TAG, "CANNOT GET BIG DETAILS");
			}
		}

		// The large layout is recognised only by the presence of its details title view.
		if (bigDetails != null) {
			if (CommonUtils.DEBUG) {
				Log.v(TAG, "LOAD ON BIG");
			}
			isLargeDisplay = true;
		} else {
			if (CommonUtils.DEBUG) {
				Log.v(TAG, "LOAD ON SMALL");
			}
			isLargeDisplay = false;
		}
	}

	/**
	 * Needs at least one news item; the news tab is only added when news exist.
	 */
	public void showFirstNewLarge() {
		setupDetailsLarge(news.get(0));
	}

	public void setupContents() {

		sectionData = sqlController.getSectionByInternalId(_areaToLoad);

		ListView list = (ListView) getActivity().findViewById(
				R.id.news_contentsTable);
		TextView main = (TextView) getActivity().findViewById(
				R.id.news_mainTitle);
		TextView sub = (TextView) getActivity().findViewById(R.id.news_subTitle);

		ImageView logo = (ImageView) getActivity().findViewById(
				R.id.news_themeLogo);

		// setting image stuff
		main.setText(sectionData.mainTitle);
		sub.setText(sectionData.subTitle);
		logo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_"
				+ sectionData.iconId));

		// this will be used to set the aresas and their listener
		TableAdapter adapter = new TableAdapter(getActivity()
				.getApplicationContext());
		// generate the content for the intenral areas

		news = sqlController.getNews();
		NewsRowAdapter adapterSituations = new NewsRowAdapter(
				getActivity().getApplicationContext(), R.layout.table_complex,
				news);
		adapter.addSection("News", adapterSituations);
		// sets the content onto the linear layout returned by default
		list.setAdapter(adapter);

		// position - 1 skips the section header row
		AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Stored with the header offset, so loadPendingDetails subtracts one as well.
				currentSelectedSituationIndex = position;

				if (isLargeDisplay) {
					// load on the details fragment
					setupDetailsLarge(news.get(position - 1));
				} else {
					// switches animations
					setupAnim();
					// execute the switch
					mainFlipper.showNext();
					// setting the new state for detailed
					CommonUtils.activeChildHasDetailsLevel = true;
					// setup the cliked article on the details view
					setupDetails(news.get(position - 1));

				}

			}
		};

		// setting the listener onto the list
		list.setOnItemClickListener(myListener);

		// On large layouts the first item is shown by default; a pending selection below then
		// replaces it.
		if (isLargeDisplay)
			showFirstNewLarge();

		// Reopens the row that was open before the retained fragment was attached again, and sets
		// the detail flag again.
		if (currentSelectedSituationIndex > -1)
			loadPendingDetails();

		if (CommonUtils.DEBUG) {
			Log.v(TAG, "HAS DETAILS AFTER PENDING LOAD: "
					+ CommonUtils.activeChildHasDetailsLevel);
		}

	}

	// sets the pending view into the details view after the fragment is
	// resumed by the tab holder
	private void loadPendingDetails() {

		if (isLargeDisplay) {
			setupDetailsLarge(news.get(currentSelectedSituationIndex - 1));
		} else {
			setupAnim();
			mainFlipper.showNext();
			CommonUtils.activeChildHasDetailsLevel = true;
			setupDetails(news.get(currentSelectedSituationIndex - 1));
		}

	}

	private void setupDetailsLarge(NewsItem item) {

		TextView title = (TextView) getActivity().findViewById(
				R.id.situation_news_big_details_situationTitle);
		TextView content = (TextView) getActivity().findViewById(
				R.id.news_big_content);

		// pubDate holds seconds since the epoch as text, so "1400000000" becomes 1400000000000 ms.
		// Non-numeric text throws NumberFormatException here.
		long timestamp = Long.parseLong(item.pubDate) * 1000;
		Date d = new Date(timestamp);

		// Day, abbreviated month name and four-digit year, in the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");

		title.setText(sdf.format(d) + " - ");
		title.append(item.title);
		content.setText(item.content);
		content.setLinkTextColor(Color.DKGRAY);
		Linkify.addLinks(content, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES
				| Linkify.PHONE_NUMBERS);

		content.setTextAppearance(getActivity(),
				R.style.situationTextContentsBlack);
		title.setTextAppearance(getActivity(), R.style.situationTextTitleBlack);

	}

	private void setupDetails(NewsItem item) {

		TextView title = (TextView) getActivity().findViewById(
				R.id.news_details_newTitle);
		TextView date = (TextView) getActivity().findViewById(
				R.id.news_details_subTitle);
		TextView content = (TextView) getActivity().findViewById(
				R.id.news_details_mainText);
		ImageView logo = (ImageView) getActivity().findViewById(
				R.id.news_details_themeLogo);
		TextView mainTitle = (TextView) getActivity().findViewById(
				R.id.news_details_mainTitle);

		ImageView goBackButton = (ImageView) getActivity().findViewById(
				R.id.news_details_back);

		goBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack(mainFlipper);
			}

		});

		title.setText(item.title);
		mainTitle.setText(sectionData.mainTitle);

		Date d;
		try {
			long timestamp = Long.parseLong(item.pubDate) * 1000;
			d = new Date(timestamp);
		} catch (Exception e) {
			d = new Date();
		}

		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");

		date.setText(sdf.format(d));
		content.setText(item.content);
		content.setLinkTextColor(Color.DKGRAY);
		Linkify.addLinks(content, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES
				| Linkify.PHONE_NUMBERS);

		logo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_"
				+ sectionData.iconId));

		content.setTextAppearance(getActivity(), R.style.situationTextContents);
		title.setTextAppearance(getActivity(), R.style.situationTextTitle);

	}

	// DETAILS SWITCHING --------------------------------------------------

	private void goBack(ViewFlipper flipper) {
		// setting switch animations
		try {
			flipper.setInAnimation(CommonUtils.inFromLeftAnimation());
			flipper.setOutAnimation(CommonUtils.outToRightAnimation());
		} catch (Exception e) {

		}

		// flipping
		flipper.showPrevious();

		// Selection and detail flag are cleared only once the list child shows again; from a
		// deeper child they stay set.
		if (flipper.getDisplayedChild() == 0) {
			// we are back on the home page as the layout is flipped so
			// restoring state
			currentSelectedSituationIndex = -1;
			CommonUtils.activeChildHasDetailsLevel = false;
		}
	}

	/**
	 * Steps back one child when details are showing. The detail flag is cleared in any case, but
	 * the selection only when a step was taken.
	 */
	public void backClicked() {
		// => when back is clicked, VISUALLY the view is on details one => we
		// have to to flip on the list

		setupAnimBack();
		try {
			if (mainFlipper.getDisplayedChild() > 0) {
				mainFlipper.setDisplayedChild(mainFlipper.getDisplayedChild() - 1);
				currentSelectedSituationIndex = -1;
			}
		} catch (Exception e) {

		}

		CommonUtils.activeChildHasDetailsLevel = false;

	}

	/**
	 * Also false when the flipper is not set up yet.
	 */
	public boolean hasDetailsSelected() {
		try {
			if (mainFlipper.getDisplayedChild() > 0) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			return false;
		}

	}

	private void setupAnim() {

		try {
			// Forward flips slide in from the right; if the animations cannot be created the flip
			// still happens without them.
			mainFlipper.setInAnimation(CommonUtils.inFromRightAnimation());
			mainFlipper.setOutAnimation(CommonUtils.outToLeftAnimation());
		} catch (Exception e) {

		}

	}

	private void setupAnimBack() {

		try {
			mainFlipper.setInAnimation(CommonUtils.inFromLeftAnimation());
			mainFlipper.setOutAnimation(CommonUtils.outToRightAnimation());
		} catch (Exception e) {

		}

	}

}
