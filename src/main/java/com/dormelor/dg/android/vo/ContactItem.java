/*
 * Plain holder of a contact's address, phone, email, URL, company and country strings.
 */
package com.dormelor.dg.android.vo;

public class ContactItem {

	public String address;
	public String tel;
	public String email;
	public String url;

	public String company;
	public String country;
	public String countryFull;
	
	
	public ContactItem() {
	}
	
}
