/*
 * Binds news items into the shared row layout: the title always, and the publication date as the
 * second line only when pubDate parses as a whole number.
 */
package com.dormelor.dg.android.utils.table;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelor.dg.android.vo.NewsItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * A news item's title and its date.
 */
public class NewsRowAdapter extends TableRowAdapter<NewsItem> {

	public NewsRowAdapter(Context context, int resource, ArrayList<NewsItem> news) {
		super(context, resource, news);
	}

	@Override
	protected void bind(NewsItem item, TextView title, TextView subtitle, ImageView icon) {
		title.setText(item.title);
		// A null or non-numeric pubDate throws NumberFormatException, which is swallowed so the
		// second line stays hidden as TableRowAdapter left it; a value of "1000" becomes 1,000,000
		// ms.
		try {
			// pubDate holds seconds since the epoch
			subtitle.setText(new SimpleDateFormat("dd MMM, yyyy").format(new Date(Long.parseLong(item.pubDate) * 1000)));
			subtitle.setVisibility(View.VISIBLE);
		} catch (NumberFormatException e) {
		}
	}

}
