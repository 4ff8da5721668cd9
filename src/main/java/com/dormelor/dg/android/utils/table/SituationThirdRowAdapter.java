/*
 * Binds one situation's questions into the shared row layout by title alone, so the second line
 * and icon that TableRowAdapter hides before each bind stay hidden.
 */
package com.dormelor.dg.android.utils.table;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelor.dg.android.vo.QuestionItem;
import com.dormelor.dg.android.vo.SituationItem;

import java.util.ArrayList;

/**
 * The questions of one situation, by title.
 */
public class SituationThirdRowAdapter extends TableRowAdapter<QuestionItem> {

	public SituationItem situation;

	public SituationThirdRowAdapter(Context context, int resource, ArrayList<QuestionItem> questions) {
		super(context, resource, questions);
	}

	@Override
	protected void bind(QuestionItem question, TextView title, TextView subtitle, ImageView icon) {
		title.setText(question.title);
	}

}
