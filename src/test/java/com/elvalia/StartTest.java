/*
 * Checks how the game process starts under Robolectric. It covers the launch chain and its
 * foreground and background messages to Unity, the consent popup and its agreement links, launches
 * whose class names fail to load, implicit login across two starts, and SDK init with the server
 * stopped. Each test begins as a new process through the @Before reset, uses GameHost to start the
 * server and launch, and reads results back from Brasaria_SdkServer's accounts and logs, the HSE
 * log tag and the Unity messages. A second start inside a test is prepared the same way, by
 * resetting UCGameSdk before launching again.
 */
package com.elvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brasaria.android.account.prompt.Brasaria_Prompt_Protocol_Activity;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria_server.Brasaria_SdkServer;
import cn.uc.gamesdk.UCGameSdk;

/** The start: launch chain, SDK init, implicit login, init without a server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * These are the Unity message strings sent when the activity moves to the foreground and to
	 * the background; the tests compare GameHost.messages() entries against them whole.
	 */
	private static final String FOREGROUND = "UMCUnityPlayerReceiver.OnActivityStartedCallback()";
	private static final String BACKGROUND = "UMCUnityPlayerReceiver.OnActivityStoppedCallback()";

	@Before
	public void newProcess() {
		UCGameSdk.resetForTest(); // a start is a new process: no UC receivers or Unity messages of an earlier one
		// UnityPlayer.messages is a static list, so without this clear an earlier test's messages
		// would be counted here.
		UnityPlayer.messages.clear();
	}

	@Test
	public void launchChainInitsTheSdkAndTellsUnityOfForegroundAndBackground() throws Exception {
		GameHost.server();
		IAPInterface game = GameHost.launch();
		// consent -> UC logo -> game: one move to the foreground for the whole chain
		assertEquals(Arrays.asList(FOREGROUND), GameHost.messages());
		// Brasaria_InitSuccess: the game's listener logs it once (UC channel init)
		assertEquals(1, ShadowLog.getLogsForTag("HSE").stream().filter(l -> "掌趣SDK初始化成功".equals(l.msg)).count());
		// net init ok -> statistics start: sdk-init, and the logs kept before it (ReSendLogs)
		List<String> logs = new ArrayList<>();
		// Each server log is reduced to its logName plus the data's function, which is empty when
		// absent because optString is used; sdk-init therefore appears as "sdk-init " with a
		// trailing space.
		for (JSONObject l : Brasaria_SdkServer.getLogs()) {
			logs.add(l.getString("logName") + " " + l.getJSONObject("data").optString("function"));
		}
		// containsAll rather than equality: other logs may sit between these, and only their
		// presence is checked.
		assertTrue(logs.toString(), logs.containsAll(Arrays.asList("sdk-init ", "sdk-debug Brasaria_Init",
				"sdk-debug Brasaria_onStart", "sdk-debug Brasaria_onResume")));
		// home key and back
		GameHost.controller(game).pause().stop();
		assertEquals(BACKGROUND, last(GameHost.messages()));
		// Restart and resume add exactly one foreground message, so the full list must be
		// foreground, background, foreground; a second foreground message from the launch chain
		// would make it longer.
		GameHost.controller(game).restart().resume();
		assertEquals(Arrays.asList(FOREGROUND, BACKGROUND, FOREGROUND), GameHost.messages());
	}

	@Test
	public void consentPopupLinksOpenTheAgreementPagesAndRefusalEndsTheStart() throws Exception {
		// The prompt is built directly with ACTION_MAIN, as a launcher would be, so its popup can
		// be examined before anything is confirmed.
		Activity prompt = Robolectric.buildActivity(Brasaria_Prompt_Protocol_Activity.class,
				new Intent(Intent.ACTION_MAIN)).setup().get();
		GameHost.settle();
		PopupWindow popup = latestPopup();
		TextView tip = popup.getContentView().findViewById(Brasaria_GetResId.GetId(prompt, "brasaria_tip_msg", "id"));
		Spanned text = (Spanned) tip.getText();
		List<String> opened = new ArrayList<>();
		// Each ClickableSpan in the tip text is clicked in turn; after each click the newest popup
		// must be a different, showing popup whose WebView holds the linked page's URL.
		for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
			link.onClick(tip);
			GameHost.settle();
			PopupWindow page = latestPopup();
			assertTrue(page != popup && page.isShowing());
			String url = shadowOf((WebView) page.getContentView().findViewById(
					Brasaria_GetResId.GetId(prompt, "brasaria_tip_webview", "id"))).getLastLoadedUrl();
			// Each entry pairs the link's visible text, taken from the span's range, with its URL,
			// so the expected list checks both the order of the links and where each one leads.
			opened.add(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)) + " " + url);
			try (InputStream in = prompt.getAssets().open(url.replace("file:///android_asset/", ""))) {
				assertTrue(in.read() >= 0); // the page ships
			}
		}
		assertEquals(Arrays.asList("《用户协议》 file:///android_asset/ourpalmbase_html/brasaria_user.html",
				"《隐私政策》 file:///android_asset/ourpalmbase_html/brasaria_protocol.html"), opened);
		// refusing closes the launcher and starts nothing
		popup.getContentView().findViewById(Brasaria_GetResId.GetId(prompt, "brasaria_tip_cancel_btn", "id")).performClick();
		assertTrue(prompt.isFinishing());
		assertNull(shadowOf(prompt).getNextStartedActivity());
	}

	@Test
	public void launcherWithAClassNameThatDoesNotLoadShowsTheConsentAndStartsWhatLoads() throws Exception {
		// The live package info metaData is changed in place, so the launcher reads the new class
		// names the next time it starts.
		Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
		// a game class that does not load: the consent still shows, and confirming it starts the channel's logo
		meta.putString("brasaria_class_name", "com.elvalia.NoSuchGame");
		// Even with an unloadable game class, the next activity started is the UC channel logo.
		Intent next = shadowOf(GameHost.consent()).getNextStartedActivity();
		assertEquals("brasaria.android.channels.m4c.Brasaria_4C_UC_Logo", next.getComponent().getClassName());
		// a channel class that does not load: the (consented) launcher closes and starts nothing
		meta.putString("brasaria_class_name", "com.elvalia.IAPInterface");
		meta.putString("brasaria_ch_name", "brasaria.android.channels.m4c.NoSuchLogo");
		// With the game class resolving again but the logo class not loading, the launcher
		// finishes during setup and starts nothing.
		Activity prompt = Robolectric.buildActivity(Brasaria_Prompt_Protocol_Activity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		assertTrue(prompt.isFinishing());
		assertNull(shadowOf(prompt).getNextStartedActivity());
	}

	@Test
	public void implicitLoginRegistersOnTheFirstStartAndLogsInOnTheNext() throws Exception {
		GameHost.server();
		// The heartbeat time is set to "1" before the launch, so the beat count checked below
		// grows about once per second.
		Brasaria_SdkServer.setHeartbeatTime("1");
		IAPInterface game = GameHost.launch();
		// 0023 gives a name and password, 0003 registers them, the "ImplicitLogon" file keeps them
		assertEquals(1, Brasaria_SdkServer.getAccounts().size());
		JSONObject account = Brasaria_SdkServer.getAccounts().get(0);
		// The ImplicitLogon data is read as UTF-8 JSON; its uname and upwd must equal the server
		// account's userName and password.
		JSONObject saved = new JSONObject(new String(Brasaria_Statics.GetDataFromPhone(game, "ImplicitLogon"), "UTF-8"));
		assertEquals(account.getString("userName"), saved.getString("uname"));
		assertEquals(account.getString("password"), saved.getString("upwd"));
		// The first start leaves one token; the second start adds another, which the check for 2
		// further down relies on.
		assertEquals(1, account.getJSONArray("tokens").length());
		// role reports 6 and 7 for the account, and Bind_Game (0020) binds its role
		String id = account.getString("id");
		// userLogs keeps only this account's logs whose names do not start with sdk-, in server
		// order, so the list checks both which reports were sent and their sequence.
		assertEquals(Arrays.asList("account-register", "role-register", "role-login"), userLogs(id));
		assertEquals(id, account.getJSONArray("roles").getJSONObject(0).getString("roleId"));
		// the logged-in account's heartbeat beats every second
		int beats = account.getInt("heartbeats");
		// A 2.5 second wait gives the one-second heartbeat time to fire at least once after the
		// count was read.
		Thread.sleep(2500);
		assertTrue(Brasaria_SdkServer.getAccounts().get(0).getInt("heartbeats") > beats);

		// The server and the saved ImplicitLogon data stay in place, so the second launch finds
		// the account already registered.
		UCGameSdk.resetForTest();
		GameHost.launch();
		// the next start logs in (0003) with the saved account: no new account, a new session
		assertEquals(1, Brasaria_SdkServer.getAccounts().size());
		account = Brasaria_SdkServer.getAccounts().get(0);
		assertEquals(2, account.getJSONArray("tokens").length());
		assertEquals(1, account.getJSONArray("roles").length()); // bound again, kept once
		// The second start appends only account-login and role-login, with no new register
		// entries.
		assertEquals(Arrays.asList("account-register", "role-register", "role-login", "account-login", "role-login"),
				userLogs(id));
	}

	@Test
	public void initFailsWithoutServerAndItsReportArrivesOnTheNextStart() throws Exception {
		// The server is stopped before the launch, so SDK net init cannot reach it.
		Brasaria_SdkServer.stop();
		IAPInterface game = GameHost.launch();
		assertEquals(Arrays.asList(FOREGROUND), GameHost.messages()); // the game still starts
		assertNull(Brasaria_Statics.GetDataFromPhone(game, "ImplicitLogon")); // no implicit login

		// Restarting the server and resetting UC makes a second start, which is where the failed
		// init's report is expected to arrive.
		GameHost.server();
		UCGameSdk.resetForTest();
		GameHost.launch();
		boolean reported = false;
		for (JSONObject l : Brasaria_SdkServer.getLogs()) {
			// Any log whose data has a checkKey of brasariaNetInitFail counts; optString gives an
			// empty string for logs without one.
			reported |= "brasariaNetInitFail".equals(l.getJSONObject("data").optString("checkKey"));
		}
		assertTrue(reported);
		// The second start, with the server running, registers exactly one account.
		assertEquals(1, Brasaria_SdkServer.getAccounts().size());
	}

	/**
	 * Collects the logName of each server log whose userId matches, in arrival order, and leaves
	 * out names starting with sdk-; a log without a userId gets an empty string from optString.
	 */
	private static List<String> userLogs(String userId) throws Exception {
		List<String> out = new ArrayList<>();
		for (JSONObject l : Brasaria_SdkServer.getLogs()) {
			if (userId.equals(l.optString("userId")) && !l.getString("logName").startsWith("sdk-")) {
				out.add(l.getString("logName"));
			}
		}
		return out;
	}

	private static PopupWindow latestPopup() {
		// Robolectric's record of the application's most recently shown popup window.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String last(List<String> list) {
		// Returns the final element; it throws if the list is empty.
		return list.get(list.size() - 1);
	}
}
