/*
 * Serves pages to a FragmentPagerAdapter from a caller-supplied fragment list, and for a tab index
 * reports either a short type label or whether that fragment has a detail item selected. The page
 * count, the page lookup and both helpers read the same list, so a tab index names the same
 * fragment in each.
 */
package com.dormelor.dg.android.utils.viewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dormelor.dg.android.fragments.AboutView;
import com.dormelor.dg.android.fragments.GeneralViewAir;
import com.dormelor.dg.android.fragments.GeneralViewBoat;
import com.dormelor.dg.android.fragments.GeneralViewRail;
import com.dormelor.dg.android.fragments.GeneralViewRoad;
import com.dormelor.dg.android.fragments.NewsView;
import com.dormelor.dg.android.fragments.SettingsView;

import java.util.List;

public class ViewPageAdapter extends FragmentPagerAdapter {

	/**
	 * Kept by reference, so later changes to the caller's list change the pages, the count and the
	 * labels.
	 */
	private List<Fragment> fragments;
	public static Context ctx = null;
	public FragmentManager fMan;

	public ViewPageAdapter(FragmentManager fm, List<Fragment> frags) {
		super(fm);
		fragments = frags;
	}
	
	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		// A position outside 0 to size minus one makes List.get throw IndexOutOfBoundsException.
		return fragments.get(position);
	}

	/**
	 * Tests the fragment's runtime class in a fixed order; for example a NewsView at index 3 gives
	 * "news", and any unlisted class gives "other".
	 */
	public String getCurrentFragmentName(int selectedTabIndex) {
		Fragment fragToInform = fragments.get(selectedTabIndex);
		
		String type = "other";
		
		if (fragToInform instanceof GeneralViewAir) {
			type = "air";
		} else if (fragToInform instanceof GeneralViewBoat) {
			type = "boat";
		} else if (fragToInform instanceof GeneralViewRail) {
			type = "rail";
		} else if (fragToInform instanceof GeneralViewRoad) {
			type = "road";
		} else if (fragToInform instanceof NewsView) {
			type = "news";
		} else if (fragToInform instanceof SettingsView) {
			type = "settings";
		} else if (fragToInform instanceof AboutView) {
			type = "about";
		}
		
		return type;
	}
	
	/**
	 * Only the four GeneralView classes and NewsView are asked through hasDetailsSelected;
	 * AboutView, SettingsView and other classes give false.
	 */
	public boolean hasDetailsView(int selectedTabIndex) {
		boolean hasDetails = false;
				
		Fragment fragToInform = fragments.get(selectedTabIndex);
		
		if (fragToInform instanceof GeneralViewAir) {
			hasDetails = ((GeneralViewAir) fragToInform).hasDetailsSelected();
		} else if (fragToInform instanceof GeneralViewBoat) {
			hasDetails = ((GeneralViewBoat) fragToInform).hasDetailsSelected();
		} else if (fragToInform instanceof GeneralViewRail) {
			hasDetails = ((GeneralViewRail) fragToInform).hasDetailsSelected();
		} else if (fragToInform instanceof GeneralViewRoad) {
			hasDetails = ((GeneralViewRoad) fragToInform).hasDetailsSelected();
		} else if (fragToInform instanceof NewsView) {
			hasDetails = ((NewsView) fragToInform).hasDetailsSelected();
		} else if (fragToInform instanceof AboutView) {
		} else if (fragToInform instanceof SettingsView) {
		}
		
		return hasDetails;
	}
	
}
