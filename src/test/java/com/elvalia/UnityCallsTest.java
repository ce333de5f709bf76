/*
 * Exercises the IAPInterface methods that Unity calls, each sent as a text line through
 * GameHost.call. Every test gets a freshly launched game, with the SDK server running and video
 * ads loading. Results are read from the answers sent back to Unity (GameHost.lastMessage or
 * messages), from the server's logs, from the Umeng agents' recorded events, and from Robolectric
 * shadows of broadcasts, started activities, dialogs and toasts. The first group of tests follows
 * each call's normal path. The second group changes conditions to reach other branches: server
 * stopped, ad load failing, carrier, network, display cutout and cancelled exit.
 */
package com.elvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.List;

import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;
import brasaria_server.Brasaria_SdkServer;
import cn.sirius.nga.NGAdSdk;
import cn.uc.gamesdk.UCGameSdk;

/** The IAPInterface methods Unity calls, each through the launched game. */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsTest {
	/**
	 * This is the status JSON the rank-list calls answer when there is no list; it is expected
	 * both before any score is submitted and with the server stopped.
	 */
	private static final String NO_LIST = "{\"status\":\"1\",\"reset\":\"ar01\",\"desc\":\"排行榜不存在\"}";
	private IAPInterface game;

	@Before
	public void launch() throws Exception {
		// UC state and the ad-load switch are set through static calls, so both are reset before
		// every launch.
		UCGameSdk.resetForTest();
		NGAdSdk.setTestLoadFails(false);
		GameHost.server();
		game = GameHost.launch();
	}

	/**
	 * Sends the line, then returns the payload of the latest Unity message for the given callback,
	 * so a test can check the answer without scanning the message list.
	 */
	private String call(String line, String method) throws Exception {
		GameHost.call(game, line);
		return GameHost.lastMessage(method);
	}

	// ---- jobs

	@Test
	public void rankListKeepsAndRanksScores() throws Exception {
		// The first score of 1000 ranks 1; submitting a lower 900 still reports 1000 at rank 1, so
		// the list keeps the best score.
		assertTrue(call("submitRankScore 1000 100", "SubmitRankScoreCallback").contains("\"score\":1000,\"rank\":1"));
		assertTrue(call("submitRankScore 900 90", "SubmitRankScoreCallback").contains("\"score\":1000,\"rank\":1"));
		assertEquals("{\"rankListId\":\"5\",\"userCount\":1,\"topScore\":1000}", call("selectRankList", "SelectRankListCallback"));
		// The answer must be 0@1||1000|1|, followed by a time made of digits, dashes, colons and
		// spaces, and a closing $.
		assertTrue(call("selectRankTopNN", "SelectRankTopNNCallback").matches("0@1\\|\\|1000\\|1\\|[-0-9: ]+\\$"));
		assertTrue(call("editPhone 13800138000", "EditPhoneCallback").contains("\"phone\":\"13800138000\""));
	}

	@Test
	public void editNickNameChecksWords() throws Exception {
		assertEquals("0hello", call("editNickName hello", "checkWordCallback"));
		// An accepted name comes back prefixed with 0; a name containing a blocked word comes back
		// prefixed with 2 and the word masked, five asterisks for admin.
		assertEquals("2我是*****", call("editNickName 我是admin", "checkWordCallback"));
	}

	@Test
	public void kidsPolicyCallsGoThroughTheUcChannel() throws Exception {
		// The login callback must carry a string of 32 lowercase hex digits.
		assertTrue(call("kidsPolicyLogin", "onLoginCallback").matches("[0-9a-f]{32}"));
		assertEquals("1;1;100", call("kidsPolicyGetIdCardInfo", "onFetchInfoCallback"));
	}

	@Test
	public void spreadsInquireAndReportOrderComplete() throws Exception {
		// With true, the inquiry answers a JSON array of three entries.
		assertEquals(3, new org.json.JSONArray(call("spreadsInquire ReissueOrder true", "SpreadsInquireCallback")).length());
		int before = GameHost.messages().size();
		GameHost.call(game, "spreadsInquire ReissueOrder false");
		GameHost.call(game, "reportOrderComplete true");
		GameHost.call(game, "reportOrderComplete false");
		// spreadsInquire with false and both reportOrderComplete calls send no Unity message, so
		// the count is unchanged.
		assertEquals(before, GameHost.messages().size());
	}

	@Test
	public void videoAdPlaysAndInterstitialStaysSilent() throws Exception {
		int before = GameHost.messages().size();
		GameHost.call(game, "showVideoAD 1");
		List<String> m = GameHost.messages();
		// A video ad that plays sends callbacks 0, 2 and 3, in that order.
		assertEquals("[UMCUnityPlayerReceiver.ShowVideoADCallback(0), UMCUnityPlayerReceiver.ShowVideoADCallback(2), "
				+ "UMCUnityPlayerReceiver.ShowVideoADCallback(3)]", m.subList(before, m.size()).toString());
		GameHost.call(game, "showInsertAD 1");
		// The interstitial adds no message at all.
		assertEquals(m.size(), GameHost.messages().size());
	}

	@Test
	public void umengCallsReachTheAgents() throws Exception {
		// The agents' event lists are static and outlive earlier calls, so they are cleared first.
		UMGameAgent.events.clear();
		MobclickAgent.events.clear();
		for (String line : new String[] {"UMStart lv1", "UMEnd lv1", "UMUserLevel 3", "UUMEvent e2 p", "UMEvent e3 {\"b\":\"x\"}",
				"UMEvent e4", "UMUse item 2 1.5", "UMBuy item 2 5", "UMPay 10 item 2 5", "UMPay 10 20", "UMPay 10 gold 3",
				"UMEvent e1 {\"a\":1,\"c\":\"d\"} 5", "UMEvent e5 bad", "UMEvent e6 bad 1"}) {
			GameHost.call(game, line);
		}
		// Prices become doubles (5 becomes 5.0) and every pay entry ends with 2. UMPay with two
		// numbers takes the short pay form, and UMPay 10 gold 3 fills in a price of 1.0. The e5
		// and e6 lines add no event. The e1 line, whose trailing number makes a value event, goes
		// to MobclickAgent instead.
		assertEquals("[startLevel(lv1), finishLevel(lv1), setPlayerLevel(3), onEvent(e2, p), onEvent(e3, {b=x}), onEvent(e4), "
				+ "use(item, 2, 1.5), buy(item, 2, 5.0), pay(10.0, item, 2, 5.0, 2), pay(10.0, 20.0, 2), pay(10.0, gold, 3, 1.0, 2)]",
				UMGameAgent.events.toString());
		assertEquals("[onEventValue(e1, {a=1, c=d}, 5)]", MobclickAgent.events.toString());
	}

	@Test
	public void logsReachTheStatisticsServer() throws Exception {
		// Only logs after this count are checked, since the launch has already sent some.
		int before = Brasaria_SdkServer.getLogs().size();
		GameHost.call(game, "SendLog 5 act {\"k\":\"v\"}");
		GameHost.call(game, "SendLog 5 act \"\"");
		GameHost.call(game, "SendLog 5 act bad");
		GameHost.call(game, "SendLogMoney 1 1 10 100 c");
		GameHost.call(game, "SendLogMoney 2 2 1 5 d");
		GameHost.call(game, "sendGameInfoLog 42 mylog {\"x\":2}");
		GameHost.call(game, "sendGameInfoLog 43 mylog bad");
		List<JSONObject> logs = Brasaria_SdkServer.getLogs();
		logs = logs.subList(before, logs.size());
		// Seven calls give four logs: the first SendLog, both SendLogMoney calls and the first
		// sendGameInfoLog. SendLog with an empty or bad JSON argument and sendGameInfoLog with bad
		// JSON send nothing.
		assertEquals(4, logs.size());
		JSONObject act = logs.get(0).getJSONObject("data");
		// The act log's data holds actName, actId and the given JSON's own key k, three entries in
		// all, under logId 1003 and logName role-act.
		assertEquals("1003 role-act act 5 v 3", logs.get(0).getString("logId") + " " + logs.get(0).getString("logName") + " "
				+ act.get("actName") + " " + act.get("actId") + " " + act.get("k") + " " + act.length());
		// The first SendLogMoney argument becomes itemId, and each id gets its own itemName; the
		// next three arguments land in itemCount, remains and custom.
		assertEquals("9 role-item-update 1 金币 10 100 c", logs.get(1).getString("logId") + " " + logs.get(1).getString("logName")
				+ " " + money(logs.get(1)));
		assertEquals("2 钻石 1 5 d", money(logs.get(2)));
		assertEquals("42 mylog {\"x\":2}", log(logs.get(3)));
	}

	private static String log(JSONObject l) throws Exception {
		return l.getString("logId") + " " + l.getString("logName") + " " + l.getJSONObject("data");
	}

	private static String money(JSONObject l) throws Exception {
		JSONObject d = l.getJSONObject("data");
		return d.get("itemId") + " " + d.get("itemName") + " " + d.get("itemCount") + " " + d.get("remains") + " " + d.get("custom");
	}

	@Test
	public void infoCalls() throws Exception {
		assertEquals("UC", GameHost.call(game, "getChannelName"));
		assertEquals("1101", GameHost.call(game, "getChannelID"));
		assertEquals(0, GameHost.call(game, "getMobileType"));
		assertTrue(((String) GameHost.call(game, "getDeviceInfo")).startsWith("UMC__"));
		// The device details are six @-separated fields, the last being two numbers joined by *.
		String[] d = ((String) GameHost.call(game, "getDeviceInfoDetails")).split("@");
		assertEquals(6, d.length);
		assertTrue(d[5].matches("\\d+\\*\\d+"));
		assertEquals("9.14.20.0", GameHost.call(game, "getVersion"));
		assertEquals(true, GameHost.call(game, "enableMusic"));
		assertEquals(false, GameHost.call(game, "hasNotchInScreen"));
		// With no display cutout the notch checks answer false and 0;
		// carrierNotchAndEmptyArguments sets a cutout to reach the other branch.
		assertEquals(0, GameHost.call(game, "getNotchPixelSize_width"));
	}

	@Test
	public void albumCalls() throws Exception {
		String file = (String) GameHost.call(game, "getPicFileName");
		// The picture file name ends in fourteen digits followed by .png.
		assertTrue(file.matches(".*/\\d{14}\\.png"));
		GameHost.call(game, "showInDCIM " + file);
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals("file://" + file, scan.getDataString());
		// A 4x4 PNG is saved; reading back a width of 4 shows the stored bytes are this picture.
		Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		game.saveToAlbum(png.toByteArray());
		// stored: the save gives the picture's content URI, and the picture reads back from it
		String saved = null;
		// The save's content URI comes from the last HSE log line starting with "saved ";
		// String.valueOf keeps the assertion from throwing on null and puts null in its message.
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("HSE")) {
			if (l.msg.startsWith("saved ")) saved = l.msg.substring("saved ".length());
		}
		assertTrue(String.valueOf(saved), String.valueOf(saved).startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
		try (InputStream in = game.getContentResolver().openInputStream(Uri.parse(saved))) {
			assertEquals(4, BitmapFactory.decodeStream(in).getWidth());
		}
	}

	@Test
	public void dialogsToastAndWebsite() throws Exception {
		GameHost.call(game, "ShowMessageBoxWithButtons_MI T M OK Cancel 7");
		AlertDialog alert = (AlertDialog) GameHost.dialogs().get(GameHost.dialogs().size() - 1);
		// texts gives the title, the message and the positive button's text, each in brackets.
		assertEquals("[T][M][OK]", GameHost.texts(alert.getWindow().getDecorView()));
		// Clicking the positive OK button must send 7:CANCEL to MessageBoxClick, carrying the id
		// passed last in the call.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHost.settle();
		assertEquals("7:CANCEL", GameHost.lastMessage("MessageBoxClick"));
		GameHost.call(game, "showDebugToast hi");
		assertEquals("hi", GameHost.toasts().get(GameHost.toasts().size() - 1));
		GameHost.call(game, "OpenWebsite http://example.com/x");
		// OpenWebsite starts an ACTION_VIEW activity for the URL exactly as given.
		Intent web = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://example.com/x", web.getDataString());
	}

	@Test
	public void quitGameExitsThroughUc() throws Exception {
		GameHost.call(game, "QuitGame");
		// Idling 50 ms lets the delayed exit the game posts run before finishing is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertTrue(game.isFinishing());
	}

	@Test
	public void configurationChangeTellsUnityAndKeepsLandscape() throws Exception {
		// A copy of the current configuration, turned portrait at 411 by 823 dp.
		Configuration c = new Configuration(game.getResources().getConfiguration());
		c.orientation = Configuration.ORIENTATION_PORTRAIT;
		c.screenWidthDp = 411;
		c.screenHeightDp = 823;
		game.onConfigurationChanged(c);
		assertEquals("{\"screenHeightDp\":823,\"screenWidthDp\":411}", GameHost.lastMessage("OnConfigurationChangedCallback"));
		// Unity receives the new dp size as JSON, yet the requested orientation stays landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
	}

	// ---- branches

	@Test
	public void rankListFailuresFallBackToStatusJson() throws Exception {
		// Before any score exists the rank list answers NO_LIST; editPhone with a short number
		// fails its check with reset ar03.
		assertEquals(NO_LIST, call("selectRankList", "SelectRankListCallback"));
		assertEquals(NO_LIST, call("selectRankTopNN", "SelectRankTopNNCallback"));
		assertEquals("{\"status\":\"1\",\"reset\":\"ar03\",\"desc\":\"排行榜用户手机号校验失败\"}", call("editPhone 123", "EditPhoneCallback"));
		// With the server stopped, the lists still answer NO_LIST, editPhone fails with ar01 even
		// for a full number, submitting gives a generic error and the word check answers a bare 1.
		Brasaria_SdkServer.stop();
		assertEquals(NO_LIST, call("selectRankList", "SelectRankListCallback"));
		assertEquals(NO_LIST, call("selectRankTopNN", "SelectRankTopNNCallback"));
		assertEquals("{\"status\":\"1\",\"reset\":\"ar01\",\"desc\":\"排行榜用户手机号校验失败\"}", call("editPhone 13800138000", "EditPhoneCallback"));
		assertEquals("{\"status\":\"1\",\"reset\":\"ar01\",\"desc\":\"未知异常错误\"}", call("submitRankScore 1 1", "SubmitRankScoreCallback"));
		assertEquals("1", call("editNickName hello", "checkWordCallback"));
	}

	@Test
	public void noVideoAdReadyAnswersOne() throws Exception {
		// With loading made to fail, the first showVideoAD ends on 3 and a second call answers 1.
		NGAdSdk.setTestLoadFails(true);
		GameHost.call(game, "showVideoAD 1");
		assertEquals("3", GameHost.lastMessage("ShowVideoADCallback"));
		assertEquals("1", call("showVideoAD 1", "ShowVideoADCallback"));
		NGAdSdk.setTestLoadFails(false);
		// A fresh launch with loading restored is destroyed at once; showVideoAD on the destroyed
		// game then answers only 1.
		game = GameHost.launch();
		game.onDestroy();
		int before = GameHost.messages().size();
		GameHost.call(game, "showVideoAD 1");
		assertEquals("[UMCUnityPlayerReceiver.ShowVideoADCallback(1)]", GameHost.messages().subList(before, GameHost.messages().size()).toString());
	}

	@Test
	public void carrierNotchAndEmptyArguments() throws Exception {
		TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator("46001");
		// Operator 46001 gives mobile type 2, while 46011 gives 0.
		assertEquals(2, GameHost.call(game, "getMobileType"));
		shadowOf(tm).setSimOperator("46011");
		assertEquals(0, GameHost.call(game, "getMobileType"));
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wifi disconnected and mobile connected with no APN name make getNetState answer 2.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED)); // no APN name
		assertEquals("2", new DK_GetPhoneInfo(game).getNetState());
		// A cutout rectangle from x 400 to 680 and y 0 to 80 gives a notch 280 pixels wide and 80
		// high.
		shadowOf(((WindowManager) game.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setDisplayCutout(
				new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 680, 80), null, null));
		assertEquals(true, GameHost.call(game, "hasNotchInScreen"));
		assertEquals(280, GameHost.call(game, "getNotchPixelSize_width"));
		assertEquals(80, GameHost.call(game, "getNotchPixelSize_height"));
		int broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
		// An empty file name sends no scan broadcast.
		GameHost.call(game, "showInDCIM \"\"");
		assertEquals(broadcasts, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
		// With an id of -1, clicking the button sends no Unity message.
		GameHost.call(game, "ShowMessageBoxWithButtons_MI T M OK Cancel -1");
		int messages = GameHost.messages().size();
		((AlertDialog) GameHost.dialogs().get(GameHost.dialogs().size() - 1)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHost.settle();
		assertEquals(messages, GameHost.messages().size());
	}

	@Test
	public void cancelledExitKeepsTheGame() throws Exception {
		// With the UC exit set to be cancelled, QuitGame leaves the activity running after the
		// same 50 ms wait.
		UCGameSdk.setTestExitCanceled(true);
		GameHost.call(game, "QuitGame");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertFalse(game.isFinishing());
	}
}
