/*
 * Drives the SDK's account screens end to end under Robolectric. Each test launches the game
 * through GameHost against the in-process Brasaria_SdkServer, presses buttons and back keys on
 * dialogs found by resource id, then checks the listener calls, toasts, windows and server-side
 * accounts. start() wraps Brasaria_Statics.mCallBackListener in a proxy that records each call
 * into events and then forwards it, so the game still reacts. After each click or back press,
 * GameHost.settle() lets posted work and requests finish. top() picks the newest dialog still
 * showing.
 */
package com.elvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brasaria.android.account.Brasaria_Account_Interface;
import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria_server.Brasaria_SdkServer;
import cn.uc.gamesdk.UCGameSdk;

/** Account jobs (SDK login screens, logout, switch account, user centre, account API) through the launched game. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The launched game activity; it also serves as the Context for resource lookups.
	 */
	private IAPInterface game;
	private Brasaria_Entry entry;
	/** what reached the game's SDK listener (and the account API callbacks): "method|arg|arg" */
	private final List<String> events = new ArrayList<>();

	@Before
	public void server() throws Exception {
		// Resets the channel SDK fake and gives each test a fresh server, so accounts and tokens
		// never carry over between tests.
		UCGameSdk.resetForTest();
		GameHost.server();
		Brasaria_Statics.IsExecute = false; // a new process has no login under way (the SDK keeps it in a static)
	}

	/** launches the game and records what its SDK listener is told (passing it on) */
	private void start() {
		// Launching performs the implicit login, which is why the server already holds one account
		// afterwards.
		game = GameHost.launch();
		entry = Brasaria_Entry.getInstance(game);
		// Launch-time messages are dropped, so later checks see only what the test itself causes.
		UnityPlayer.messages.clear();
		final Brasaria_CallBackListener real = Brasaria_Statics.mCallBackListener;
		// Installed after launch, so the implicit login never appears in events; each call is
		// recorded, then invoked on the original listener with the same arguments.
		Brasaria_Statics.mCallBackListener = (Brasaria_CallBackListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { Brasaria_CallBackListener.class }, (p, m, a) -> {
					// A call without arguments is recorded as just the method name; otherwise each
					// argument goes through String.valueOf and is joined with '|', so
					// Brasaria_LoginFail(11) becomes "Brasaria_LoginFail|11".
					events.add(m.getName() + (a == null ? "" : "|" + String.join("|", Arrays.stream(a).map(String::valueOf).toArray(String[]::new))));
					return m.invoke(real, a);
				});
	}

	private String[] last() {
		// [0] is the method and [1], [2] its arguments; an empty log gives [""], so comparisons on
		// [0] fail as assertions instead of throwing.
		return events.isEmpty() ? new String[] { "" } : events.get(events.size() - 1).split("\\|");
	}

	private Brasaria_AuthorityCallBack cb(final String name) {
		return new Brasaria_AuthorityCallBack() {
			public void Brasaria_Success() { events.add(name + " ok"); }
			public void Brasaria_Fail(int code) { events.add(name + " fail " + code); }
		};
	}

	/**
	 * Scans from newest to oldest, so after a top dialog closes the one beneath it is found; null
	 * when none is showing.
	 */
	private static Dialog top() {
		List<Dialog> ds = GameHost.dialogs();
		for (int i = ds.size() - 1; i >= 0; i--) if (ds.get(i).isShowing()) return ds.get(i);
		return null;
	}

	private static String kind(Dialog d) {
		return d == null ? null : d.getClass().getSimpleName();
	}

	private View v(Dialog d, String id) {
		// Ids are resolved by name at run time, the same way the SDK looks them up.
		return d.findViewById(Brasaria_GetResId.GetId(game, id, "id"));
	}

	private String text(Dialog d, String id) {
		return ((EditText) v(d, id)).getText().toString();
	}

	private void type(Dialog d, String id, String text) {
		((EditText) v(d, id)).setText(text);
	}

	private void click(Dialog d, String id) {
		// Settling after every click lets the dialogs and requests it started finish before the
		// test looks.
		v(d, id).performClick();
		GameHost.settle();
	}

	private static void back(Dialog d) {
		// Both halves of the press are sent, so a dialog that reacts on key-up still sees a
		// complete press.
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		GameHost.settle();
	}

	private String str(String name) {
		return Brasaria_GetResId.GetString(game, name);
	}

	private static String lastToast() {
		List<String> t = GameHost.toasts();
		return t.isEmpty() ? null : t.get(t.size() - 1);
	}

	/** texts of the windows added beside the activity (the login-success float frame) */
	private static String windows() {
		StringBuilder sb = new StringBuilder();
		for (View w : WindowManagerGlobal.getInstance().getWindowViews()) sb.append(GameHost.texts(w));
		return sb.toString();
	}

	private static JSONObject account(String name) throws Exception {
		// Matched on userName; null when the server has no such account, and a caller then throws
		// on the null.
		for (JSONObject a : Brasaria_SdkServer.getAccounts()) if (name.equals(a.getString("userName"))) return a;
		return null;
	}

	private void login() {
		entry.Brasaria_Login();
		GameHost.settle();
	}

	/** fills the name and password of a register form (login dialog's tab, account binding, SDK register) and sends it */
	private void registerOn(Dialog d, String name, String pwd) {
		type(d, "brasaria_regist_editText", name);
		type(d, "brasaria_regist_pwd_editText", pwd);
		click(d, "brasaria_regist_btn");
	}

	/** registers on the register tab of the login dialog (remember box as given) and skips the phone binding */
	private void register(String name, String pwd, boolean remember) {
		login();
		Dialog d = top();
		click(d, "brasaria_regist_title");
		// The remember box starts ticked, and one click clears it.
		if (!remember) click(d, "brasaria_regist_remember_layout");
		registerOn(d, name, pwd);
		// Registering always leads to the phone binding dialog here, and backing out of it still
		// ends in a login success.
		assertEquals("Brasaria_Authority_Binding", kind(top()));
		back(top());
		assertEquals("Brasaria_LoginSuccess", last()[0]);
	}

	// ---- jobs

	@Test
	public void loginRegistersOnTheRegisterTabAndBindsTheMobile() throws Exception {
		start();
		login();
		Dialog d = top();
		assertEquals("Brasaria_Authority_Account", kind(d));
		click(d, "brasaria_regist_title");
		registerOn(d, "player01", "secret1");
		Dialog b = top();
		assertEquals("Brasaria_Authority_Binding", kind(b));
		type(b, "brasaria_bind_phonenum_editText", "13800001111");
		// Asks for a code, which the fake server keeps so getSmsCode can read it back.
		click(b, "brasaria_get_verifynum");
		type(b, "brasaria_bind_verify_editText", Brasaria_SdkServer.getSmsCode("13800001111"));
		click(b, "brasaria_binding_btn");
		JSONObject a = account("player01");
		assertEquals("13800001111", a.getString("mobile"));
		String[] e = last();
		assertEquals("Brasaria_LoginSuccess", e[0]);
		// The first argument is the account's first token; the second is the user JSON, whose id
		// must match the server record.
		assertEquals(a.getJSONArray("tokens").getString(0), e[1]);
		assertEquals(a.getString("id"), new JSONObject(e[2]).getString("id"));
		assertNull(top());
	}

	@Test
	public void logoutTellsUnityAndTheNextLoginOffersTheSavedName() throws Exception {
		start();
		register("player01", "secret1", true);
		entry.Brasaria_Logout();
		GameHost.settle();
		// Logout reaches the game engine as a UnityPlayer message on the LogoutSuccessCallback
		// channel.
		assertEquals("logout", GameHost.lastMessage("LogoutSuccessCallback"));
		login();
		Dialog d = top();
		// The remembered name is filled in but the password is not, so it has to be typed.
		assertEquals("player01", text(d, "brasaria_login_editText"));
		assertEquals("", text(d, "brasaria_login_pwd_editText"));
		type(d, "brasaria_login_pwd_editText", "secret1");
		click(d, "brasaria_login_btn");
		assertEquals(str("brasaria_net_login_success"), lastToast());
		// The success float frame shows the brasaria_loginsuccess_tip format with the user name.
		assertTrue(windows().contains(String.format(str("brasaria_loginsuccess_tip"), "player01")));
		assertEquals("Brasaria_LoginSuccess", last()[0]);
		// A second token shows that the server issued a new one for this login.
		assertEquals(2, account("player01").getJSONArray("tokens").length());
		assertFalse(d.isShowing());
	}

	@Test
	public void loginSupportPreApiFillsTheGivenAccountAndServerCodesToast() throws Exception {
		start();
		entry.Brasaria_Login_SupportPreApi("carol01", "pw1234");
		GameHost.settle();
		Dialog d = top();
		assertEquals("carol01", text(d, "brasaria_login_editText"));
		assertEquals("pw1234", text(d, "brasaria_login_pwd_editText"));
		click(d, "brasaria_login_btn");
		// No such account was registered, so the server answers 1001 and the SDK shows the
		// matching ucenter string as a toast.
		assertEquals(str("brasaria_ucenter_1001"), lastToast());
		assertTrue(d.isShowing());
		// A failed login keeps the dialog open and tells the game nothing; only closing it with
		// back reports Brasaria_LoginFail with 11.
		assertTrue(events.isEmpty());
		back(d);
		assertEquals("Brasaria_LoginFail|11", events.get(0));
		assertNull(top());
	}

	@Test
	public void rememberedUserLogsInAutomaticallyElseTheDialogOpens() throws Exception {
		start();
		register("player01", "secret1", true);
		// With a remembered account, login signs in without opening a dialog.
		login();
		assertEquals("Brasaria_LoginSuccess", last()[0]);
		assertEquals(2, account("player01").getJSONArray("tokens").length());
		// The newest dialog, already closed, carried the user name.
		assertTrue(GameHost.texts(GameHost.dialogs().get(GameHost.dialogs().size() - 1).getWindow().getDecorView()).contains("player01"));
		assertNull(top());
		GameHost.server(); // the server no longer knows the account
		login();
		// The automatic login now fails with 1001, so the SDK falls back to the dialog with the
		// name filled in.
		assertEquals(str("brasaria_ucenter_1001"), lastToast());
		assertEquals("player01", text(top(), "brasaria_login_editText"));
		back(top());
	}

	@Test
	public void heartbeatBeatsOnceForEachLogin() throws Exception {
		// A short heartbeat interval, so beats show up within the sleeps below.
		Brasaria_SdkServer.setHeartbeatTime("1");
		start(); // the implicit login starts the heartbeat
		entry.Brasaria_Logout();
		GameHost.settle();
		Thread.sleep(1500); // no token: the loop ends
		register("player01", "secret1", true);
		Thread.sleep(2500);
		// The server counts beats per account.
		assertTrue(account("player01").getInt("heartbeats") > 0);
		// stopped (onDestroy) while it sleeps, then the next login starts it again: one loop, not two
		entry.Brasaria_onDestroy();
		login();
		Thread.sleep(1500);
		int beats = account("player01").getInt("heartbeats");
		Thread.sleep(3000);
		// The bound leaves room for timing slack but would be passed if onDestroy left the old
		// loop running beside the new one.
		assertTrue(account("player01").getInt("heartbeats") - beats <= 4);
	}

	@Test
	public void touristQuickLoginOffersBindingFromTheSecondLogin() throws Exception {
		start();
		login();
		click(top(), "brasaria_login_quick_btn");
		// userType "1" marks a tourist account in the user JSON.
		assertEquals("1", new JSONObject(last()[2]).getString("userType"));
		assertNull(top());
		entry.Brasaria_Logout();
		GameHost.settle();
		login();
		click(top(), "brasaria_login_quick_btn");
		Dialog b = top();
		// From the second quick login on, the tourist gets an account binding form instead of
		// being logged straight in.
		assertEquals("Brasaria_Authority_Binding_Account", kind(b));
		registerOn(b, "tourist7", "pass777");
		assertEquals("Brasaria_Authority_Binding", kind(top()));
		back(top());
		assertEquals("tourist7", new JSONObject(last()[2]).getString("userName"));
		// Binding turns the tourist into a normal account on the server.
		assertFalse(account("tourist7").getBoolean("tourist"));
		assertNull(top());
	}

	@Test
	public void entryDialogLeadsToTheSdkLoginAndRegisterDialogs() throws Exception {
		// With this server setting, login starts at the Brasaria_Authority_Login_ex entry dialog.
		Brasaria_SdkServer.setLoginScreens("1");
		start();
		login();
		assertEquals("Brasaria_Authority_Login_ex", kind(top()));
		back(top());
		// Backing out of any login screen reports Brasaria_LoginFail with 11.
		assertEquals("Brasaria_LoginFail|11", events.get(events.size() - 1));
		login();
		click(top(), "brasaria_login_ex_login");
		Dialog l = top();
		assertEquals("Brasaria_Authority_Brasaria_Login", kind(l));
		// On the SDK login dialog this button opens the register dialog, and back returns to that
		// same login dialog.
		click(l, "brasaria_login_quick_btn");
		assertEquals("Brasaria_Authority_Brasaria_Regist", kind(top()));
		back(top());
		l = top();
		assertEquals("Brasaria_Authority_Brasaria_Login", kind(l));
		click(l, "brasaria_login_quick_btn");
		Dialog r = top();
		registerOn(r, "bob@mail.com", "abc123");
		// The register dialog accepts an e-mail-style name.
		assertEquals("bob@mail.com", new JSONObject(last()[2]).getString("userName"));
		assertEquals(account("bob@mail.com").getJSONArray("tokens").getString(0), last()[1]);
		entry.Brasaria_Logout();
		GameHost.settle();
		login();
		click(top(), "brasaria_login_ex_login");
		back(top());
		assertEquals("Brasaria_LoginFail|11", events.get(events.size() - 1));
		Brasaria_SdkServer.stop(); // a quick login that gets no answer still answers the game
		login();
		click(top(), "brasaria_login_ex_quick");
		// No answer gives Brasaria_LoginFail with -3 and leaves no dialog open.
		assertEquals("Brasaria_LoginFail|-3", events.get(events.size() - 1));
		assertNull(top());
	}

	@Test
	public void emailBindingFollowsRegisterWhenTheServerAsksForIt() throws Exception {
		// With this server setting, the binding after registration asks for an e-mail instead of a
		// phone.
		Brasaria_SdkServer.setBindingMode("1");
		start();
		login();
		Dialog d = top();
		click(d, "brasaria_regist_title");
		registerOn(d, "erin001", "pw5555");
		Dialog m = top();
		assertEquals("Brasaria_Authority_Binding_Email", kind(m));
		type(m, "brasaria_bind_email_editText", "erin@");
		click(m, "brasaria_binding_btn");
		// An address with no domain is refused with the binding e-mail error toast, and the dialog
		// stays.
		assertEquals(str("brasaria_binging_email_error"), lastToast());
		type(m, "brasaria_bind_email_editText", "erin@mail.com");
		click(m, "brasaria_binding_btn");
		assertEquals("erin@mail.com", account("erin001").getString("email"));
		assertEquals("Brasaria_LoginSuccess", last()[0]);
		assertNull(top());
	}

	@Test
	public void goGameCenterShowsTheUserCentreUntilThePageCloses() throws Exception {
		start();
		GameHost.call(game, "goGameCenter");
		Dialog w = top();
		assertEquals("Brasaria_Authority_Webview", kind(w));
		String token = Brasaria_SdkServer.getAccounts().get(0).getJSONArray("tokens").getString(0); // the implicit login's
		// The user centre gets the token as plain JSON in jsonStr, not encrypted.
		assertEquals("http://127.0.0.1/sdk/index.do?jsonStr={\"tokenId\":\"" + token + "\"}",
				shadowOf(GameHost.webView(w)).getLastLoadedUrl());
		// A finished load of a URL carrying event=close is what closes the web dialog.
		shadowOf(GameHost.webView(w)).getWebViewClient().onPageFinished(GameHost.webView(w), "http://127.0.0.1/sdk/index.do?event=close");
		assertFalse(w.isShowing());
	}

	@Test
	public void moreGamesAndSwitchAccountAreLeftToTheUcChannel() throws Exception {
		start();
		// enableMoreGameInterfaces answers false; switch account then opens nothing and tells the
		// listener nothing.
		assertEquals(false, GameHost.call(game, "enableMoreGameInterfaces"));
		entry.Brasaria_SwitchAccount();
		GameHost.settle();
		assertNull(top());
		assertTrue(events.isEmpty());
	}

	@Test
	public void accountInterfaceCallsAnswerTheirCallbacks() throws Exception {
		start();
		login();
		// Quick login creates a tourist, whose account the calls below bind and edit.
		click(top(), "brasaria_login_quick_btn");
		Brasaria_Account_Interface.Brasaria_BindAccount("erin001", "pw5555", cb("0006"));
		GameHost.settle();
		Brasaria_Account_Interface.Brasaria_ChangePwd("newpw99", cb("0004"));
		GameHost.settle();
		// The malformed address answers with 42, recorded ahead of the valid call's answer.
		Brasaria_Account_Interface.Brasaria_BindEmail("not-an-email", "newpw99", cb("0021"));
		Brasaria_Account_Interface.Brasaria_BindEmail("erin@mail.com", "newpw99", cb("0021"));
		GameHost.settle();
		Brasaria_Account_Interface.Brasaria_GetCodes_BindMobile("13900002222", cb("0007"));
		GameHost.settle();
		// A wrong code fails with 1006; the real code from the fake server then succeeds.
		Brasaria_Account_Interface.Brasaria_BingMobile("13900002222", "000000", "newpw99", cb("0008"));
		GameHost.settle();
		Brasaria_Account_Interface.Brasaria_BingMobile("13900002222", Brasaria_SdkServer.getSmsCode("13900002222"), "newpw99", cb("0008"));
		GameHost.settle();
		Brasaria_Account_Interface.Brasaria_GetCodes_UpdateBindMobile("13900003333", cb("0007"));
		GameHost.settle();
		// (number to bind, its code, account password)
		Brasaria_Account_Interface.Brasaria_ChangeBingMobile("13900003333", Brasaria_SdkServer.getSmsCode("13900003333"), "newpw99", cb("0010"));
		GameHost.settle();
		JSONObject a = account("erin001");
		assertEquals("13900003333", a.getString("mobile"));
		Brasaria_Account_Interface.Brasaria_GetCodes_UnBindMobile("13900003333", cb("0007"));
		GameHost.settle();
		// (account password, the code sent to the bound number)
		Brasaria_Account_Interface.Brasaria_RidMobile("newpw99", Brasaria_SdkServer.getSmsCode("13900003333"), cb("0009"));
		GameHost.settle();
		Brasaria_Account_Interface.Brasaria_FindPwd("erin001", cb("0011"));
		GameHost.settle();
		// subList(1, ...) skips the quick login's success event.
		assertEquals(Arrays.asList("0006 ok", "0004 ok", "0021 fail 42", "0021 ok", "0007 ok", "0008 fail 1006", "0008 ok",
				"0007 ok", "0010 ok", "0007 ok", "0009 ok", "0011 ok"), events.subList(1, events.size()));
		a = account("erin001");
		assertEquals("newpw99", a.getString("password"));
		assertEquals("erin@mail.com", a.getString("email"));
		assertEquals("", a.getString("mobile"));
		assertFalse(a.getBoolean("tourist"));
	}

	// ---- rules

	@Test
	public void registrationChecksTheNameThenThePassword() throws Exception {
		start();
		login();
		Dialog d = top();
		click(d, "brasaria_regist_title");
		// Each row holds a name, a password and the suffix of the expected brasaria_regist_tip_
		// toast. The bad-name rows also carry a bad password, which shows the name is checked
		// first.
		String[][] cases = { { "", "x", "null_username" }, { "ab cdef", "x", "username_spaces" }, { "abc", "x", "username_error" },
				{ "abc-def", "x", "username_formaterror" }, { "123456", "x", "username_allnum" }, { "carol01", "", "null_pwd" },
				{ "carol01", "12345", "pwd_error" }, { "carol01", "pw 1234", "pwd_spaces" }, { "carol01", "pw_123", "pwd_formaterror" } };
		for (String[] c : cases) {
			registerOn(d, c[0], c[1]);
			// The suffix doubles as the assertion message, naming the failing row.
			assertEquals(c[2], str("brasaria_regist_tip_" + c[2]), lastToast());
		}
		assertEquals(1, Brasaria_SdkServer.getAccounts().size()); // only the implicit login's
		registerOn(d, "carol01", "pw1234");
		back(top());
		entry.Brasaria_Logout();
		login();
		d = top();
		click(d, "brasaria_regist_title");
		registerOn(d, "carol01", "pw1234");
		// Registering a name already taken gives server error 1003.
		assertEquals(str("brasaria_ucenter_1003"), lastToast());
		back(d);
	}

	@Test
	public void rememberBoxOffMeansTheDialogNextTime() throws Exception {
		start();
		register("player01", "secret1", false);
		login();
		Dialog d = top();
		// Without the remember box, the next login opens the account dialog instead of signing in.
		assertEquals("Brasaria_Authority_Account", kind(d));
		assertEquals("", text(d, "brasaria_login_pwd_editText"));
		back(d);
	}

	@Test
	public void savedAccountsPullListAndTheWebPages() throws Exception {
		start();
		register("player01", "secret1", true);
		entry.Brasaria_Logout();
		register("player02", "secret2", true);
		entry.Brasaria_Logout();
		login();
		Dialog d = top();
		click(d, "brasaria_login_input_pull");
		Dialog p = top();
		// The pull list shows the newest saved account first.
		assertEquals("[player02][player01]", GameHost.texts(p.getWindow().getDecorView()));
		ListView list = (ListView) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0);
		// Picking the second row fills in the name and its saved password and closes the list.
		shadowOf(list).performItemClick(1);
		GameHost.settle();
		assertFalse(p.isShowing());
		assertEquals("player01", text(d, "brasaria_login_editText"));
		assertEquals("secret1", text(d, "brasaria_login_pwd_editText"));
		click(d, "brasaria_login_findpwd_layout");
		Dialog w = top();
		// The forgot-password page receives the name in encoded form, not as plain text.
		assertEquals("http://127.0.0.1/sdk/forgetPwd.do?jsonStr={\"uname\":\"cGxheWVyMDE%3D\"}", shadowOf(GameHost.webView(w)).getLastLoadedUrl());
		back(w);
		assertFalse(w.isShowing());
		click(d, "brasaria_regist_title");
		click(d, "brasaria_regist_agreement_http");
		// The agreement link opens the protocol page in a web dialog.
		assertEquals("http://127.0.0.1/sdk/toProtocol.do", shadowOf(GameHost.webView(top())).getLastLoadedUrl());
		back(top());
		back(d);
	}

	@Test
	public void bannedAccountGetsTheTipAndBackFailsWith1200() throws Exception {
		start();
		register("player01", "secret1", true);
		entry.Brasaria_Logout();
		GameHost.settle();
		// After the ban, the password login answers with the ban tip instead of a toast.
		Brasaria_SdkServer.ban("player01");
		login();
		type(top(), "brasaria_login_pwd_editText", "secret1");
		click(top(), "brasaria_login_btn");
		Dialog t = top();
		assertEquals("Brasaria_Tip", kind(t));
		assertTrue(GameHost.texts(t.getWindow().getDecorView()).contains("该账号已被封停"));
		click(t, "brasaria_tip_cancel_btn");
		// Dismissing the ban tip with cancel reports Brasaria_LoginFail with 1200.
		assertEquals("Brasaria_LoginFail|1200", events.get(events.size() - 1));
		assertNull(top());
	}

	@Test
	public void loginRunsTheNetInitFirstAndHonoursItsExitTip() throws Exception {
		Brasaria_SdkServer.stop();
		start(); // init fails: no server
		GameHost.server();
		// The exit tip takes effect when login reruns the network init that failed at launch.
		Brasaria_SdkServer.setExitTip("停服维护");
		login();
		Dialog t = top();
		assertEquals("Brasaria_Tip", kind(t));
		assertTrue(GameHost.texts(t.getWindow().getDecorView()).contains("停服维护"));
		click(t, "brasaria_tip_confirm_btn");
		// Confirming the tip reaches the listener as Brasaria_ExitGame and finishes the activity.
		assertEquals("Brasaria_ExitGame", last()[0]);
		assertTrue(game.isFinishing());
	}
}
