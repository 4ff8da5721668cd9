/*
 * Pairs one SectionsItem with a list of NewsItem entries; no constructor is declared, so both
 * fields start null.
 */
package com.dormelor.dg.android.vo.online;

import com.dormelor.dg.android.vo.NewsItem;
import com.dormelor.dg.android.vo.SectionsItem;

import java.util.ArrayList;

public class NewsResultObject {

	public SectionsItem section;
	public ArrayList<NewsItem> news;
	
}
