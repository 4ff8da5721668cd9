/*
 * Wraps a list of ContentItem entries as one result object, the list null until set.
 */
package com.dormelor.dg.android.vo.online;

import com.dormelor.dg.android.vo.ContentItem;

import java.util.ArrayList;

public class ContentResultObject {

	
	public ArrayList<ContentItem> items;

	public ContentResultObject() {
	}
	
}
