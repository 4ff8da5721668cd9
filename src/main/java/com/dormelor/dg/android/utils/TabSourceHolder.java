/*
 * Keeps the tab fragments and tab ids in static lists shared across the app, and maps short tab
 * ids to fragment class names. getFragment and getCurrentTabFragment both read tabViews by
 * position, and reset replaces both lists with empty ones.
 */
package com.dormelor.dg.android.utils;

import android.support.v4.app.Fragment;

import com.dormelor.dg.android.fragments.AboutView;
import com.dormelor.dg.android.fragments.GeneralViewAir;
import com.dormelor.dg.android.fragments.GeneralViewBoat;
import com.dormelor.dg.android.fragments.GeneralViewRail;
import com.dormelor.dg.android.fragments.GeneralViewRoad;
import com.dormelor.dg.android.fragments.NewsView;
import com.dormelor.dg.android.fragments.SettingsView;

import java.util.ArrayList;
import java.util.List;

//This class is for returning a view for a given tab
public class TabSourceHolder {
	
	public static List<Fragment> tabViews = new ArrayList<Fragment>();
	public static List<String> tabIds = new ArrayList<String>();
	
	/**
	 * Several aliases share a view: "sea" and "water" give GeneralViewBoat's name, and "car" or
	 * "land" give GeneralViewRoad's. An unknown id such as "faq" comes back unchanged, and a null
	 * id throws NullPointerException at the first equals.
	 */
	public static String getClassName(String id) {
		if (id.equals("air")) {
			id = GeneralViewAir.class.getName();
		} else if (id.equals("rail")) {
			id = GeneralViewRail.class.getName();
		} else if (id.equals("boat") || id.equals("sea") || id.equals("water")) {
			id = GeneralViewBoat.class.getName();
		} else if (id.equals("road") || id.equals("car") || id.equals("land")) {
			id = GeneralViewRoad.class.getName();
		} else if (id.equals("news")) {
			id = NewsView.class.getName();
		} else if (id.equals("about")) {
			id = AboutView.class.getName();
		} else if (id.equals("settings")) {
			id = SettingsView.class.getName();
		}
		return id;
	}
	
	//Returns view with a given index
	public static Fragment getFragment(int id) {
		// Throws IndexOutOfBoundsException if the index is outside tabViews.
		return tabViews.get(id);
	}
	
	//Returns actual tab view
	public static Fragment getCurrentTabFragment(int currentTabId) {
		Fragment frag = tabViews.get(currentTabId);
		
		return frag;
	}
	
	//Resets values
	public static void reset() {
		// New lists are assigned instead of clearing the old ones, so code still holding the
		// previous lists keeps their contents.
		tabViews = new ArrayList<Fragment>();
		tabIds = new ArrayList<String>();
	}
}
