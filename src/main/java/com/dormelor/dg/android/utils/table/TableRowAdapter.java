/*
 * Base for the section row adapters: it counts and returns items from a list shared with the
 * subclass, inflates the given row layout when no view can be reused, and leaves the filling to
 * bind. Because the second line and icon are hidden before each bind, a recycled row never keeps
 * what an earlier item showed.
 */
package com.dormelor.dg.android.utils.table;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelor.dg.android.R;

import java.util.List;

/**
 * Rows of one section on the given row layout: a title, a second line and an icon.
 */
public abstract class TableRowAdapter<T> extends BaseAdapter {

	protected final Context context;
	private final int resource;
	/**
	 * Protected and not final so a subclass can point it at a new list, as SimpleTableRowAdapter's
	 * filter does.
	 */
	protected List<T> items;

	public TableRowAdapter(Context context, int resource, List<T> items) {
		this.context = context;
		this.resource = resource;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout must contain row_title, row_subtitle and row_icon, or the casts and
		// setVisibility calls fail.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(resource, parent, false);
		TextView subtitle = (TextView) row.findViewById(R.id.row_subtitle);
		ImageView icon = (ImageView) row.findViewById(R.id.row_icon);
		subtitle.setVisibility(View.GONE);
		icon.setVisibility(View.GONE);
		bind(items.get(position), (TextView) row.findViewById(R.id.row_title), subtitle, icon);
		return row;
	}

	/**
	 * Fills a row; the second line and the icon stay hidden unless shown here.
	 */
	protected abstract void bind(T item, TextView title, TextView subtitle, ImageView icon);

}
