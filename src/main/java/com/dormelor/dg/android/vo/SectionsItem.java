/*
 * Top of a tree: titles, icon and internal ids, and SubSectionItem entries that each hold
 * SituationItem lists.
 */
package com.dormelor.dg.android.vo;

import java.util.ArrayList;

public class SectionsItem {

	public String mainTitle;
	public String subTitle;
	public ArrayList<SubSectionItem> subSections;
	public String iconId;
	public String internalId;
	
	public SectionsItem() {
	}
	
}
