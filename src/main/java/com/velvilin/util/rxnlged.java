package com.velvilin.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that registered themselves.
 */
public class rxnlged {

	private static rxnlged instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	public static synchronized rxnlged getInstance() {
		if (instance == null) {
			instance = new rxnlged();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
