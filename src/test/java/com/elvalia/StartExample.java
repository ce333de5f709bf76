package com.elvalia;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The start example (README): starts the SDK server stand-in, launches the app through its launch
 * chain and calls IAPInterface methods read line by line from the file named by -Dcalls (or from
 * standard input), printing every Unity message, toast and dialog text that results.
 * Not part of the test run: run it with -Dtest=StartExample.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void run() throws Exception {
		GameHost.server();
		IAPInterface game = GameHost.launch();
		int toasts = 0, dialogs = 0;
		toasts = print(toasts, dialogs)[0];
		dialogs = GameHost.dialogs().size();
		String file = System.getProperty("calls");
		BufferedReader in = new BufferedReader(file == null || file.isEmpty()
				? new InputStreamReader(System.in) : new FileReader(file));
		for (String line; (line = in.readLine()) != null;) {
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
				System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
			}
			int[] seen = print(toasts, dialogs);
			toasts = seen[0];
			dialogs = seen[1];
		}
	}

	private static int[] print(int toasts, int dialogs) {
		List<String> t = GameHost.toasts();
		for (int i = toasts; i < t.size(); i++) {
			System.out.println("toast: " + t.get(i));
		}
		List<Dialog> d = GameHost.dialogs();
		for (int i = dialogs; i < d.size(); i++) {
			Dialog dialog = d.get(i);
			System.out.println("dialog: " + dialog.getClass().getSimpleName() + " "
					+ (dialog.getWindow() != null ? GameHost.texts(dialog.getWindow().getDecorView()) : ""));
		}
		return new int[] {t.size(), d.size()};
	}
}
