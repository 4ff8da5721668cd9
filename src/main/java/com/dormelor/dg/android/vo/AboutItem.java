/*
 * Plain holder of a title, content text, content type and icon id, all strings.
 */
package com.dormelor.dg.android.vo;

public class AboutItem {

	public String title;
	public String content;

	public String contentType;
	public String iconId;
	
	public AboutItem() {
	}
	
}
