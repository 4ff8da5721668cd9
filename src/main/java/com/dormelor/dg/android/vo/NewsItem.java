/*
 * Plain holder of a news entry's publication date, title and content, all strings.
 */
package com.dormelor.dg.android.vo;

public class NewsItem {

	public String pubDate;
	public String title;
	public String content;

	public NewsItem() {
	}
	
}
