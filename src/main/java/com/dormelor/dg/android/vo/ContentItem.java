/*
 * Groups content by id with update date, problem text, a QuestionItem list, one ComplainItem and a
 * travelBy string.
 */
package com.dormelor.dg.android.vo;

import java.util.ArrayList;

public class ContentItem {

	
	public String contentId;
	public String dateUpdated;
	public String problem;
	public ArrayList<QuestionItem> questions;
	public ComplainItem complain;
	public String travelBy;
	
	public ContentItem() {
	}

	
}
