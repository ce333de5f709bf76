/*
 * Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent, not the vendor's code: nothing
 * is sent anywhere. Each call is recorded as one line "method(arg, arg, ...)" in events.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MobclickAgent {

	public enum EScenarioType {
		E_UM_GAME
	}

	/** Recorded calls, oldest first (the Context argument is left out). */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public static void setScenarioType(Context context, EScenarioType type) {
		events.add("setScenarioType(" + type + ")");
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
		// Sorted copy so the recorded line does not depend on the map's order.
		events.add("onEventValue(" + eventId + ", " + (map == null ? null : new TreeMap<String, String>(map)) + ", " + value + ")");
	}
}
