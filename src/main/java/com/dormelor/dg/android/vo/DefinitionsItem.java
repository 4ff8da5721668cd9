/*
 * Plain holder of display strings, all public and null until assigned: app name, the three
 * acc-prefixed labels, filter, more, contact and complain captions, update and language labels,
 * exit text and screen name.
 */
package com.dormelor.dg.android.vo;

public class DefinitionsItem {

	public String appName;
	
	public String accMainMenu;
	public String accDisplayMore;
	public String accExtLink;
	
	public String filter;

	public String more;
	public String contacts;
	public String legislation;
	public String complain;
	
	public String mail;
	public String phone;
	public String address;
	public String website;

	public String updates;
	public String language;
	
	public String exitText;
	
	public String selLanguage;
	
	public String settings;
	
	public String screenName;
	
	
	public DefinitionsItem() {
	}
	
}
