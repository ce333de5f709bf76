/*
 * Stand-in for Umeng game analytics' com.umeng.analytics.game.UMGameAgent, not the vendor's code:
 * nothing is sent anywhere. Each call is recorded as one line "method(arg, arg, ...)" in events.
 */
package com.umeng.analytics.game;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UMGameAgent {

	/** Recorded calls, oldest first (Context arguments are left out). */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	private static void record(String method, Object... args) {
		StringBuilder sb = new StringBuilder(method).append('(');
		for (int i = 0; i < args.length; i++) {
			if (i > 0)
				sb.append(", ");
			Object a = args[i];
			// Sorted copy so the recorded line does not depend on the map's order.
			sb.append(a instanceof Map ? new TreeMap<Object, Object>((Map<?, ?>) a) : a);
		}
		events.add(sb.append(')').toString());
	}

	public static void setDebugMode(boolean debug) {
		record("setDebugMode", debug);
	}

	public static void init(Context context) {
		record("init");
	}

	public static void onPause(Context context) {
		record("onPause");
	}

	public static void onResume(Context context) {
		record("onResume");
	}

	public static void startLevel(String level) {
		record("startLevel", level);
	}

	public static void finishLevel(String level) {
		record("finishLevel", level);
	}

	public static void setPlayerLevel(int level) {
		record("setPlayerLevel", level);
	}

	public static void onEvent(Context context, String eventId) {
		record("onEvent", eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		record("onEvent", eventId, label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		record("onEvent", eventId, map);
	}

	public static void use(String item, int amount, double price) {
		record("use", item, amount, price);
	}

	public static void buy(String item, int amount, double price) {
		record("buy", item, amount, price);
	}

	public static void pay(double money, String item, int amount, double price, int source) {
		record("pay", money, item, amount, price, source);
	}

	public static void pay(double money, double coin, int source) {
		record("pay", money, coin, source);
	}
}
