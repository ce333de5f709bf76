/*
 * Drives the launched game by hand. It starts the server and the launch chain, then reads call
 * lines from a file and hands each one to GameHost.call. After each call it lets the main looper
 * and pending work run, then prints only the toasts, HSE log lines and dialogs that are new since
 * the previous step. The seen array carries the counts from one step to the next, so each print
 * must receive what the previous print returned. The loop stops once the game activity is
 * finishing.
 */
package com.elvalia;

import android.app.Dialog;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;
import java.util.List;

/**
 * The start example (README): starts the SDK server stand-in, launches the app through its launch
 * chain and calls IAPInterface methods read line by line from the file named by -Dcalls (default
 * examples/calls.txt), printing every Unity message, toast and dialog text that results.
 * Not part of the test run: run it with -Dtest=StartExample.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void run() throws Exception {
		GameHost.server();
		IAPInterface game = GameHost.launch();
		// The first print shows what the launch itself produced and returns the counts that every
		// later print starts from; the slots hold toasts, dialogs and log lines, in that order.
		int[] seen = print(new int[3]);
		// An empty -Dcalls value falls back to the default file, just as leaving the property
		// unset does.
		String file = System.getProperty("calls", "");
		BufferedReader in = new BufferedReader(new FileReader(file.isEmpty() ? "examples/calls.txt" : file));
		for (String line; (line = in.readLine()) != null;) {
			// Blank lines and lines whose first non-space character is # are skipped without
			// calling anything.
			if (line.trim().isEmpty() || line.trim().startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			try {
				Object result = GameHost.call(game, line);
				if (result != null) {
					System.out.println("returned: " + result);
				}
			} catch (Exception e) {
				// Prints the wrapped cause when there is one, otherwise the exception itself; a
				// failing line does not stop the remaining lines.
				System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
			}
			// short delays the game posts (e.g. the exit) run too
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			GameHost.settle();
			seen = print(seen);
			// Once a call has finished the activity, later lines have no game to act on, so
			// reading stops here.
			if (game.isFinishing()) {
				System.out.println("the game activity has finished");
				break;
			}
		}
	}

	/** Prints the toasts, dialogs and game log lines (tag HSE) that came after those already seen. */
	private static int[] print(int[] seen) {
		List<String> t = GameHost.toasts();
		for (int i = seen[0]; i < t.size(); i++) {
			System.out.println("toast: " + t.get(i));
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(IAPInterface.TAG);
		for (int i = seen[2]; i < logs.size(); i++) {
			// Lines containing -> onActivity are skipped but still counted, so they are not
			// printed on a later step either.
			if (!logs.get(i).msg.contains("-> onActivity")) {
				System.out.println("game log: " + logs.get(i).msg);
			}
		}
		List<Dialog> d = GameHost.dialogs();
		for (int i = seen[1]; i < d.size(); i++) {
			Dialog dialog = d.get(i);
			System.out.println("dialog: " + dialog.getClass().getSimpleName() + " "
					+ (dialog.getWindow() != null ? GameHost.texts(dialog.getWindow().getDecorView()) : ""));
		}
		// The order must match the slots read above: index 0 is toasts, 1 is dialogs and 2 is
		// logs, even though the logs are read second.
		return new int[] {t.size(), d.size(), logs.size()};
	}
}
