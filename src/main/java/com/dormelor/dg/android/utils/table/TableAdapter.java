/*
 * Flattens several sections into one list: each section takes one header position followed by its
 * adapter's rows, so a section with n rows spans n + 1 positions. getCount, getItem, isHeader and
 * getView all walk the sections in order, subtracting those spans. Counts are read live, so a
 * section adapter that changes size, as a filter does, must also notify this adapter. The two view
 * types keep header views and row views from being recycled into each other.
 */
package com.dormelor.dg.android.utils.table;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormelor.dg.android.R;

import java.util.ArrayList;

/**
 * One list made of sections, each a header row followed by the rows of its adapter. Header rows
 * are not clickable.
 */
public class TableAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0, TYPE_ROW = 1;

	private final Context context;
	private final ArrayList<String> headers = new ArrayList<String>();
	private final ArrayList<Adapter> sections = new ArrayList<Adapter>();

	public TableAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Sections appear in the order added; both lists grow together, so index i pairs a header with
	 * its rows.
	 */
	public void addSection(String header, Adapter rows) {
		headers.add(header);
		sections.add(rows);
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Adapter rows : sections) {
			// One extra position per section for its header.
			count += rows.getCount() + 1;
		}
		return count;
	}

	/**
	 * The header text at a header's position, otherwise the row's own item.
	 */
	@Override
	public Object getItem(int position) {
		// With sections of 2 and 3 rows, position 4 is past the first span of 3, becomes 1 in the
		// second section and returns its row 0.
		for (int i = 0; i < sections.size(); i++) {
			if (position == 0) {
				return headers.get(i);
			}
			int size = sections.get(i).getCount();
			if (position <= size) {
				return sections.get(i).getItem(position - 1);
			}
			position -= size + 1;
		}
		// Positions past the last section give null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isHeader(position) ? TYPE_HEADER : TYPE_ROW;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False makes the ListView ask isEnabled per position, which keeps headers unclickable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isHeader(position);
	}

	private boolean isHeader(int position) {
		for (Adapter rows : sections) {
			if (position == 0) {
				return true;
			}
			position -= rows.getCount() + 1;
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int i = 0;
		// Stops in the section whose span holds the position, where 0 is the header and k is row k
		// - 1; with sections of 2 and 3 rows, position 3 moves past the first and becomes 0, the
		// second header.
		while (position > sections.get(i).getCount()) {
			position -= sections.get(i).getCount() + 1;
			i++;
		}
		if (position > 0) {
			return sections.get(i).getView(position - 1, convertView, parent);
		}
		// A reused header view is only relabeled; otherwise table_header is inflated, and its root
		// must be a TextView.
		TextView header = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.table_header, parent, false));
		header.setText(headers.get(i));
		return header;
	}

}
