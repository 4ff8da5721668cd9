package com.dormelor.dg.android.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelor.dg.android.R;
import com.dormelor.dg.android.utils.SQLiteController;
import com.dormelor.dg.android.utils.common.CommonUtils;
import com.dormelor.dg.android.vo.AboutItem;

/**
 * Shows the about record from the database. The static sectionData holds the last item loaded.
 */
public class AboutView extends Fragment {

	public static AboutItem sectionData;
	private SQLiteController sqlController;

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
			// Retained across activity re-creation, so the same fragment instance is reused.
			setRetainInstance(true);
			return inflater.inflate(R.layout.about_view, container, false);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		sqlController = SQLiteController.getSingletonObject(getActivity()
				.getApplicationContext());
		// prepare the ordered helper structures
		setupContents();

	}

	public void setupContents() {

		// Views are found through the activity, so this only works once the fragment view is
		// attached, which is why onActivityCreated calls it.
		sectionData = sqlController.getAbout();

		TextView main = (TextView) getActivity().findViewById(
				R.id.about_mainTitle);
		TextView full = (TextView) getActivity().findViewById(
				R.id.about_mainText);

		ImageView logo = (ImageView) getActivity().findViewById(
				R.id.about_themeLogo);

		// setting image stuff
		main.setText(sectionData.title);
		full.setText(sectionData.content);
		full.setLinkTextColor(Color.DKGRAY);
		// Linkify works on the text already set, so it has to follow setText.
		Linkify.addLinks(full, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES
				| Linkify.PHONE_NUMBERS);
		// A missing icon is ignored and the layout's own image stays.
		try {
			logo.setImageDrawable(CommonUtils.getImageId(getActivity(), "yr_"
					+ sectionData.iconId));
		} catch (Exception e) {

		}

		full.setTextAppearance(getActivity(), R.style.situationTextContents);

	}

}
