/*
 * Application subclass whose onCreate adds nothing beyond the default behaviour.
 */
package com.dormelor.dg.android;

import android.app.Application;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
