/*
 * Holds a string-to-string map of updates and an availableLanguages string, both null until
 * assigned.
 */
package com.dormelor.dg.android.vo.online;

import java.util.HashMap;

public class UpdateObject {

	public HashMap<String, String> updates;
	
	public String availableLanguages;

	public UpdateObject() {
	}

	
}
