package com.elvalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import brasaria.android.account.prompt.Brasaria_Prompt_Protocol_Activity;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria_server.Brasaria_SdkServer;

/**
 * Plays the Unity engine's part for tests and the start example: starts the SDK server stand-in,
 * launches the app through its launch chain under Robolectric, calls IAPInterface methods the way
 * the game's scripts do, and lets the main looper and background work settle.
 */
public final class GameHost {
	private GameHost() {
	}

	/** Starts the SDK server stand-in on port 80 of 127.0.0.1 with empty state (a running one is stopped first). */
	public static void server() throws Exception {
		Brasaria_SdkServer.start(80);
	}

	/** Launcher (consent popup, confirmed) -> UC logo activity -> the game activity. */
	public static IAPInterface launch() {
		// The logo screen is the intent the launcher started while its popup was confirmed. The
		// game is the intent the logo screen starts, so the chain must end on a class that is both
		// an Activity and an IAPInterface, or the cast throws ClassCastException.
		Activity logo = start(shadowOf(consent()).getNextStartedActivity());
		settle();
		return (IAPInterface) start(shadowOf(logo).getNextStartedActivity());
	}

	/** Starts the launcher and confirms its consent popup; returns the launcher, which has started the next activity. */
	public static Activity consent() {
		// Clearing the static list drops controllers left by an earlier launch, so start() never
		// pauses or destroys activities from a previous run or test.
		running.clear();
		running.add(Robolectric.buildActivity(Brasaria_Prompt_Protocol_Activity.class, new Intent(Intent.ACTION_MAIN)).setup());
		Activity prompt = running.get(0).get();
		settle();
		// When no popup is showing (null or already dismissed), the click is skipped and the
		// launcher is returned as it is.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			popup.getContentView().findViewById(
					Brasaria_GetResId.GetId(prompt, "brasaria_tip_confirm_btn", "id")).performClick();
		}
		return prompt;
	}

	/** Activities started here and not yet ended, by their controllers. */
	private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();

	/**
	 * Creates, starts and resumes the activity an intent names, then stops and destroys the activities
	 * that had finished before it, as the system would.
	 */
	public static Activity start(Intent intent) {
		try {
			// Only the intent's component class name is used, so an intent without a component
			// fails here.
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// Finishing activities are gathered before the new one is built, and they are torn
			// down only after its setup(). The new activity is therefore created and resumed
			// before the finished ones are stopped and destroyed.
			List<ActivityController<? extends Activity>> ended = new ArrayList<>();
			for (ActivityController<? extends Activity> r : running) {
				if (r.get().isFinishing()) ended.add(r);
			}
			ActivityController<? extends Activity> a = Robolectric.buildActivity(c, intent).setup();
			for (ActivityController<? extends Activity> r : ended) {
				r.pause().stop().destroy();
			}
			running.removeAll(ended);
			running.add(a);
			settle();
			return a.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The controller of an activity started here and not yet ended (e.g. to send the game to the background). */
	public static ActivityController<? extends Activity> controller(Activity activity) {
		for (ActivityController<? extends Activity> r : running) {
			if (r.get() == activity) return r;
		}
		throw new IllegalArgumentException("not started by GameHost: " + activity);
	}

	/** Runs the main looper until it and the background work posting to it stay quiet. */
	public static void settle() {
		// Returns once the looper has stayed idle for more than 400 ms. After 15 s it returns
		// without error even if work keeps arriving. Example: a background reply posted after 300
		// ms of quiet is run, and the 400 ms wait starts again.
		long end = System.currentTimeMillis() + 15000;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).idle();
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 400) {
				return;
			}
			try {
				// The 20 ms sleeps leave background threads time to post to the looper. An
				// interrupt ends settle at once.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Calls a public IAPInterface method from a line such as: doPay 1001 Gold "100 gold" 600 g1 false */
	public static Object call(IAPInterface game, String line) throws Exception {
		// Example: doPay 1001 Gold "100 gold" 600 g1 false gives the name doPay and six words, so
		// only six-parameter doPay methods are tried.
		List<String> words = words(line);
		String name = words.remove(0);
		for (Method m : IAPInterface.class.getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			if (!m.getName().equals(name) || types.length != words.size()) {
				continue;
			}
			Object[] args = new Object[types.length];
			// A word that does not convert moves on to the next overload with the same name and
			// arity; NumberFormatException is an IllegalArgumentException. The first method in
			// getMethods order whose words all convert is invoked.
			try {
				for (int i = 0; i < types.length; i++) {
					args[i] = value(types[i], words.get(i));
				}
			} catch (IllegalArgumentException e) {
				continue;
			}
			// invoke wraps anything the method throws in InvocationTargetException, which call()
			// passes on to the test.
			Object result = m.invoke(game, args);
			settle();
			return result;
		}
		throw new IllegalArgumentException("no IAPInterface method for: " + line);
	}

	private static Object value(Class<?> type, String word) {
		if (type == String.class) return word;
		if (type == int.class) return Integer.parseInt(word);
		if (type == double.class) return Double.parseDouble(word);
		if (type == boolean.class) {
			// Boolean.parseBoolean maps any other text to false. Without this check every word
			// would fit a boolean parameter, and overloads could not be told apart.
			if (!word.equals("true") && !word.equals("false")) throw new IllegalArgumentException(word);
			return Boolean.parseBoolean(word);
		}
		// The bytes use the platform's default charset.
		if (type == byte[].class) return word.getBytes();
		throw new IllegalArgumentException(type.getName());
	}

	private static List<String> words(String line) {
		List<String> out = new ArrayList<>();
		StringBuilder cur = null;
		boolean quoted = false;
		// A quote toggles quoting and always opens a word, so "" gives an empty argument. The
		// quotes themselves are dropped and whitespace inside them is kept, so "100 gold" becomes
		// the single word 100 gold. An unclosed quote keeps the rest of the line in one word.
		for (char ch : line.trim().toCharArray()) {
			if (ch == '"') {
				quoted = !quoted;
				if (cur == null) cur = new StringBuilder();
			} else if (Character.isWhitespace(ch) && !quoted) {
				if (cur != null) out.add(cur.toString());
				cur = null;
			} else {
				if (cur == null) cur = new StringBuilder();
				cur.append(ch);
			}
		}
		if (cur != null) out.add(cur.toString());
		return out;
	}

	/** The Unity messages sent so far, as "object.method(text)". */
	public static List<String> messages() {
		List<String> out = new ArrayList<>();
		// Each entry is read as object, method and text at indexes 0 to 2, and the list's monitor
		// is held while copying.
		synchronized (UnityPlayer.messages) {
			for (String[] m : UnityPlayer.messages) {
				out.add(m[0] + "." + m[1] + "(" + m[2] + ")");
			}
		}
		return out;
	}

	/** The last Unity message sent to the given method, or null. */
	public static String lastMessage(String method) {
		synchronized (UnityPlayer.messages) {
			// Scans from the newest entry, so the latest message to the method wins.
			for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
				if (UnityPlayer.messages.get(i)[1].equals(method)) return UnityPlayer.messages.get(i)[2];
			}
		}
		return null;
	}

	/** Texts of the toasts shown so far. */
	public static List<String> toasts() {
		List<String> out = new ArrayList<>();
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			try {
				// The text is taken from ShadowToast's private text field by reflection, once for
				// each toast.
				Field text = ShadowToast.class.getDeclaredField("text");
				text.setAccessible(true);
				out.add(String.valueOf(text.get(shadowOf(t))));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return out;
	}

	/** The dialogs shown so far. */
	public static List<Dialog> dialogs() {
		return ShadowDialog.getShownDialogs();
	}

	/** The web view a dialog shows, or null. */
	public static WebView webView(Dialog d) {
		return webView(d.getWindow().getDecorView());
	}

	private static WebView webView(View v) {
		if (v instanceof WebView) return (WebView) v;
		// The search is depth-first in child order, and the first WebView found wins. The loop
		// condition also guards the cast, so a plain View gives null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = webView(((ViewGroup) v).getChildAt(i));
			if (w != null) return w;
		}
		return null;
	}

	/** All texts a view tree shows. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// Only this view's own visibility is checked, so a visible TextView inside a hidden parent
		// still counts. Buttons count too, since Button extends TextView. Example result:
		// [Title][OK].
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
			sb.append('[').append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
