/*
 * Adds no behavior to TableAdapter; it gives the contact table its own type, the one
 * SimpleTableRowAdapter.parentAdapter holds.
 */
package com.dormelor.dg.android.utils.table;

import android.content.Context;

/**
 * The contact lists' table: a TableAdapter whose rows come from a SimpleTableRowAdapter.
 */
public class SimpleTableAdapter extends TableAdapter {

	public SimpleTableAdapter(Context context) {
		super(context);
	}

}
