/*
 * Shows contacts in the shared row layout and filters them through Android's Filter:
 * performFiltering scans every contact on a worker thread, and publishResults swaps the matches
 * into contacts and the base class's items on the main thread. Each swap refreshes this adapter
 * and, when parentAdapter is set, the enclosing table, whose row count follows this adapter's.
 */
package com.dormelor.dg.android.utils.table;

import android.content.Context;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelor.dg.android.vo.ContactItem;

import java.util.ArrayList;

/**
 * A contact's company and country. The filter narrows the rows to the contacts whose company or
 * country holds the typed text; contacts always holds the rows on screen.
 */
public class SimpleTableRowAdapter extends TableRowAdapter<ContactItem> implements Filterable {

	public ArrayList<ContactItem> contacts;
	public SimpleTableAdapter parentAdapter;
	/**
	 * Never replaced, so every filter starts from all contacts rather than from the previous
	 * result.
	 */
	private final ArrayList<ContactItem> allContacts;

	public SimpleTableRowAdapter(Context context, int resource, ArrayList<ContactItem> contacts) {
		super(context, resource, contacts);
		this.contacts = contacts;
		this.allContacts = contacts;
	}

	@Override
	protected void bind(ContactItem contact, TextView title, TextView subtitle, ImageView icon) {
		title.setText(contact.company);
		// Shows the full country name, or the code when countryFull is null.
		subtitle.setText(contact.countryFull != null ? contact.countryFull : contact.country);
		subtitle.setVisibility(View.VISIBLE);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// A null or blank constraint becomes "", which every non-null field contains, so
				// clearing the box restores every contact that has at least one non-null field.
				String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
				ArrayList<ContactItem> found = new ArrayList<ContactItem>();
				for (ContactItem c : allContacts) {
					// Case-insensitive substring match on company, full country or code; "ire"
					// matches a country of "Ireland".
					if (contains(c.company, text) || contains(c.countryFull, text) || contains(c.country, text)) {
						found.add(c);
					}
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				contacts = (ArrayList<ContactItem>) results.values;
				// items must follow too, since getCount and getView read items, not contacts.
				items = contacts;
				notifyDataSetChanged();
				if (parentAdapter != null) {
					parentAdapter.notifyDataSetChanged();
				}
			}
		};
	}

	private static boolean contains(String value, String text) {
		// A null field never matches.
		return value != null && value.toLowerCase().contains(text);
	}

}
