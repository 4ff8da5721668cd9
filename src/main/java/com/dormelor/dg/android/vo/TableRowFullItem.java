package com.dormelor.dg.android.vo;

/**
 * A table row holding a sub section, a situation and a section name.
 */
public class TableRowFullItem {
	
	/**
	 * All three fields start null, so a row may carry only some of them.
	 */
	public SituationItem situation = null;
	public SubSectionItem section = null;
	public String sectionName = null;

	public TableRowFullItem() {
	}
	
}
