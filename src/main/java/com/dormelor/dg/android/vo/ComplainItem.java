/*
 * Plain holder of a title, content text and URL, all public strings.
 */
package com.dormelor.dg.android.vo;

public class ComplainItem {

	public String title;
	public String content;
	public String url;
	
	public ComplainItem() {
	}
		
	
}
