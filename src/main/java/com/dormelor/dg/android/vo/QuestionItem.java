/*
 * Question entry with title, content, URL, a boxed isUrlLegis flag and an optional ComplainItem.
 */
package com.dormelor.dg.android.vo;

public class QuestionItem {

	public String title;
	public String content;
	public String url;
	public Boolean isUrlLegis;
	public ComplainItem complain = null;
	
	public QuestionItem() {
	}
	
}
