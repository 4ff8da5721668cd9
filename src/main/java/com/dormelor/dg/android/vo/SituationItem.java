/*
 * Leaf of the section tree: title, summary, content, icon and section ids, law text and two URLs.
 */
package com.dormelor.dg.android.vo;

public class SituationItem {

	public String title;
	public String contentId;
	public String summary;
	public String iconId;
	public String sectionId;
	
	public String nationalLaws;
	public String legislationUrl;
	public String url;
	
	
	
	public SituationItem() {
	}
	
}
