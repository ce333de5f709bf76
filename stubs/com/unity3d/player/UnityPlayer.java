/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer, not the vendor's code: there is no game
 * engine here. UnitySendMessage prints one line per message to System.out and keeps every message
 * for whoever drives the game (tests, the start example).
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

	/**
	 * Every message sent so far, oldest first, each as {gameObject, method, message}. The list is
	 * synchronized; callers that iterate it lock on it.
	 */
	public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

	/**
	 * Unity calls method on GameObject obj; here nothing is called.
	 */
	public static void UnitySendMessage(String obj, String method, String msg) {
		System.out.println("UnitySendMessage " + obj + "." + method + "(" + msg + ")");
		messages.add(new String[] { obj, method, msg });
	}
}
