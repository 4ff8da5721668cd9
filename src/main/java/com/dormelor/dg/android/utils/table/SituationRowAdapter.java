/*
 * Binds situations into the shared row layout with their title and, when the app has a drawable
 * named yr_ plus the situation's iconId, that icon.
 */
package com.dormelor.dg.android.utils.table;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelor.dg.android.utils.common.CommonUtils;
import com.dormelor.dg.android.vo.SituationItem;

import java.util.ArrayList;

/**
 * A situation's title and icon.
 */
public class SituationRowAdapter extends TableRowAdapter<SituationItem> {

	public SituationRowAdapter(Context context, int resource, ArrayList<SituationItem> situations) {
		super(context, resource, situations);
	}

	@Override
	protected void bind(SituationItem situation, TextView title, TextView subtitle, ImageView icon) {
		title.setText(situation.title);
		// An iconId of 7 looks up yr_7; getImageId returns null for a missing drawable, and then
		// the icon stays hidden as the base class left it.
		Drawable image = CommonUtils.getImageId(context, "yr_" + situation.iconId);
		if (image != null) {
			icon.setImageDrawable(image);
			icon.setVisibility(View.VISIBLE);
		}
	}

}
