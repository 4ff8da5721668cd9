/*
 * Middle level of the section tree: a title, a description and its SituationItem list.
 */
package com.dormelor.dg.android.vo;

import java.util.ArrayList;

public class SubSectionItem {

	public String title;
	public String desc;
	public ArrayList<SituationItem> situations;
	
	public SubSectionItem() {
	}
	
}
