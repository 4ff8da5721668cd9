package com.dormelor.dg.android.config;

public class OnlineLinks {
	/**
	 * The content server's folder; the system property content.server points the app elsewhere.
	 */
	public final static String server=System.getProperty("content.server", "https://ec.europa.eu/transport/passenger-rights-app/XML/");
	/**
	 * news, areas, content and about are bare file names without the server prefix; the others are
	 * full addresses.
	 */
	public final static String updatesUrl = server+"update.xml",
			news="news.xml",
			areas="areas.xml",
			content="content.xml",
			about="about.xml",
			contactsRAIL=server+"rail_contacts.xml",
			contactsBOAT=server+"boat_contacts.xml",
			contactsROAD=server+"road_contacts.xml",
			contactsAIR=server+"air_contacts.xml";
}
