/*
 * Wraps a list of SectionsItem trees as one result object, null until assigned.
 */
package com.dormelor.dg.android.vo.online;

import com.dormelor.dg.android.vo.SectionsItem;

import java.util.ArrayList;

public class AreasResultObject {

	
	public ArrayList<SectionsItem> sections;
	

	public AreasResultObject() {
		
	}
	
	
	
}
