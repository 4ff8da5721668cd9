/*
 * Groups a ContactItem list with area and last-update strings; no constructor is declared.
 */
package com.dormelor.dg.android.vo.online;

import com.dormelor.dg.android.vo.ContactItem;

import java.util.ArrayList;

public class ContactsResultObject {

	public ArrayList<ContactItem> contacts;
	public String area;
	public String lastUpdate;
	
}
