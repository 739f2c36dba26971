/*
 * Keeps a process-wide handle to the Application object, set in onCreate, and lazily builds one
 * analytics Tracker that every caller shares. getInstance throws IllegalStateException when called
 * before onCreate has stored the instance.
 */
package com.km.autophotocontentremover;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

public class ApplicationController extends Application {
	public static final String LOG_TAG = "KM";

	private static ApplicationController applicationController = null;

	private static final String PROPERTY_ID = "UA-00000000-0";

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before any activity starts, so getInstance works anywhere after application
		// start-up.
		applicationController = this;
	}

	/**
	 * To get ApplicationController object
	 * 
	 * @return ApplicationController object
	 */
	public static ApplicationController getInstance() {
		checkInstance();
		return applicationController;
	}

	/**
	 * check instance is null or not
	 */
	private static void checkInstance() {
		if (applicationController == null)
			throw new IllegalStateException("Application not yet created !");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	private Tracker tracker;

	/**
	 * Synchronized so that concurrent first calls build only one Tracker; every later call returns
	 * the cached one with verbose logging already set.
	 */
	synchronized public Tracker getTracker() {
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

			analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

			tracker = analytics.newTracker(PROPERTY_ID);
			tracker.enableAdvertisingIdCollection(true);
		}

		return tracker;
	}
}
