/*
 * One list shared through getInstance. addActivity appends without checking for duplicates, into
 * an unsynchronized ArrayList.
 */
package com.velvilin.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that registered themselves.
 */
public class ActivityCollector {

	private static ActivityCollector instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	public static synchronized ActivityCollector getInstance() {
		if (instance == null) {
			instance = new ActivityCollector();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
