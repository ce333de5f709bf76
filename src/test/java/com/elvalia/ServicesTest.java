package com.elvalia;

import static com.elvalia.GameHost.launch;
import static com.elvalia.GameHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import brasaria.android.activitynotice.Brasaria_ActivityNotice;
import brasaria.android.activitynotice.Brasaria_ActivityNotice_Webview;
import brasaria.android.activitynotice.Brasaria_Notice_Webview;
import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.info.GameInfo;
import brasaria.android.info.LocalInitData;
import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.opservice.Brasaria_OpService_Login_Dialog;
import brasaria.android.opservice.Brasaria_OpService_Net;
import brasaria.android.opservice.Brasaria_OpService_Question_Reply;
import brasaria.android.opservice.Brasaria_OpService_Question_Reply_Add;
import brasaria.android.opservice.Brasaria_OpService_Question_Reply_Evaluate;
import brasaria.android.opservice.Brasaria_OpService_Question_Submit;
import brasaria.android.opservice.Brasaria_OpService_Update_Image;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_IDCardUtil;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Exit;
import brasaria.android.view.Brasaria_ShowIDCard;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.secret.DK_CreateSecret;
import brasaria_server.Brasaria_SdkServer;
import cn.uc.gamesdk.UCGameSdk;

/** Notices, customer service, real name, exit, update, logo screen and the other Brasaria_Entry calls. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/**
	 * Tests append a #event=... fragment to this URL to fake the page asking the SDK for a native
	 * screen.
	 */
	private static final String SERVICE_PAGE = "http://127.0.0.1/customerservice/sdk/index.htm";

	@Before
	public void server() throws Exception {
		UCGameSdk.resetForTest();
		// Cleared before launch here, so the messages the launch sends stay in the list for the
		// tests that read them.
		UnityPlayer.messages.clear();
		GameHost.server();
	}

	// ---- jobs

	@Test
	public void showNoticeLoadsTheNoticePageAndAnswersItsBridge() throws Exception {
		Brasaria_SdkServer.addNotice("维护公告", "今晚停服");
		Brasaria_Entry.getInstance(launch()).Brasaria_ShowNotice();
		settle();
		Dialog d = top(Brasaria_Notice_Webview.class);
		WebView w = GameHost.webView(d);
		assertEquals("http://127.0.0.1/notice/base/notice", shadowOf(w).getLastLoadedUrl());
		// The encrypt handler answers under the caller's callbackId with the value DES-encrypted
		// with Brasaria_Statics.SecretKey, so decrypting it must give abc back.
		JSONObject enc = bridge(w, "invokeSdkEncryptData", "abc", "c1");
		assertEquals("c1", enc.getString("callbackId"));
		assertEquals("abc", DK_CreateSecret.DecryptByDESFromStringKey(enc.getJSONObject("data").getString("value"),
				Brasaria_Statics.SecretKey));
		JSONObject info = new JSONObject(bridge(w, "invokeSdkGetPackageInfo", "", "c2").getString("data"));
		assertEquals("31014300000", info.getJSONObject("sdkData").getString("oService"));
		// The close handler has no answer to read; its effect is the dismissed dialog.
		bridge(w, "invokeSdkCloseWebiew", "", "c3");
		assertFalse(d.isShowing());
	}

	@Test
	public void activityNoticeIsNewOnceAndOpensItsPage() throws Exception {
		Brasaria_SdkServer.addActivityNotice("活动", "双倍经验");
		Brasaria_Entry e = Brasaria_Entry.getInstance(launch());
		final List<String> seen = new ArrayList<>();
		Brasaria_ActivityNotice.ActivityNoticeListener l = new Brasaria_ActivityNotice.ActivityNoticeListener() {
			public void Brasaria_ExistNewNotice() { seen.add("new"); }
			public void Brasaria_NoNewNotice() { seen.add("none"); }
		};
		// Asked twice, the same notice counts as new only the first time.
		e.Brasaria_ActivityNoticeisNotice(l);
		settle();
		e.Brasaria_ActivityNoticeisNotice(l);
		settle();
		assertEquals(Arrays.asList("new", "none"), seen);
		e.Brasaria_OpenActivityNoticeWebView();
		settle();
		WebView w = GameHost.webView(top(Brasaria_ActivityNotice_Webview.class));
		assertEquals("http://127.0.0.1/activitynotice/index.htm", shadowOf(w).getLastLoadedUrl());
		// top(Dialog.class) matches only a plain Dialog, the loading dialog. The page's
		// onPageFinished dismisses it.
		assertTrue(top(Dialog.class).isShowing()); // loading until the page has finished
		shadowOf(w).getWebViewClient().onPageFinished(w, shadowOf(w).getLastLoadedUrl());
		assertFalse(top(Dialog.class).isShowing());
	}

	@Test
	public void customerServiceWithoutAUserAsksToLogIn() throws Exception {
		// With implicit logon off there is no user, so the service shows a login dialog and starts
		// no activity.
		metaData().putString("useImplicitLogon", "NO");
		IAPInterface game = launch();
		Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
		settle();
		assertTrue(top(Brasaria_OpService_Login_Dialog.class).isShowing());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void customerServiceSubmitsAQuestionWithAScreenshot() throws Exception {
		IAPInterface game = launch();
		// openService starts the activity the game asked for through GameHost, so it is tracked
		// and its finishing can be checked.
		Activity service = openService(game);
		WebView w = GameHost.webView(Brasaria_OpService_Entry.getInstance().mWebView);
		assertEquals(SERVICE_PAGE, shadowOf(w).getLastLoadedUrl());
		// A page URL ending in #event=openquestionsdkpage makes the SDK open its native submit
		// dialog.
		shadowOf(w).getWebViewClient().onPageFinished(w, SERVICE_PAGE + "#event=openquestionsdkpage");
		settle();
		Dialog s = top(Brasaria_OpService_Question_Submit.class);
		click(s, "brasaria_service_submit_type_layout");
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView categories = (ListView) p.getContentView().findViewById(
				Brasaria_GetResId.GetId(game, "brasaria_service_question_popwindow_list", "id"));
		// populateItems lays out the list so the item click reaches its listener. The item at
		// position 1 arrives on the server as categoryId 2.
		shadowOf(categories).populateItems();
		shadowOf(categories).performItemClick(1);
		// A detail with % and & checks that text needing URL encoding reaches the server
		// unchanged.
		type(s, "brasaria_service_submit_detail", "充值 100% & 未到账");
		click(s, "brasaria_service_addimg");
		IntentForResult picker = shadowOf(service).getNextStartedActivityForResult();
		// Answers the image picker with the file URI of a generated JPEG, the way a gallery would.
		shadowOf(service).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(game))));
		click(s, "brasaria_service_submit_btn");
		settle();
		JSONObject q = Brasaria_SdkServer.getQuestions().get(0);
		assertEquals("2", q.getString("categoryId"));
		JSONObject first = q.getJSONArray("entries").getJSONObject(0);
		assertEquals("充值 100% & 未到账", first.getString("detail"));
		assertEquals(1, first.getJSONArray("images").length());
		assertFalse(s.isShowing());
		assertEquals("提交成功", last(GameHost.toasts()));
	}

	@Test
	public void customerServiceRepliesAddsClosesAndRates() throws Exception {
		Activity service = openService(launch());
		// The question is submitted directly through the network class, and the server then
		// replies to it.
		String qId = question(service, "登录失败");
		Brasaria_SdkServer.replyQuestion(qId, "请重新下载");
		WebView w = GameHost.webView(Brasaria_OpService_Entry.getInstance().mWebView);
		// qStatus=1 opens the reply dialog for this question, which lists the question and the
		// reply.
		shadowOf(w).getWebViewClient().onPageFinished(w, SERVICE_PAGE + "#event=openmyquestionsdkpage&qid=" + qId + "&qStatus=1");
		settle();
		Dialog reply = top(Brasaria_OpService_Question_Reply.class);
		assertTrue(GameHost.texts(reply.getWindow().getDecorView()).matches("(?s).*登录失败.*请重新下载.*"));
		click(reply, "brasaria_service_reply_add_btn");
		settle();
		Dialog add = top(Brasaria_OpService_Question_Reply_Add.class);
		type(add, "brasaria_service_add_detail", "还是不行");
		// Sending the addition closes the reply dialog. The entries are now question, reply and
		// addition, so index 2 is the player's and carries replayType 1.
		click(add, "brasaria_service_add_btn");
		settle();
		assertFalse(reply.isShowing());
		// qStatus=0 reopens the reply dialog. Closing it asks for a rating, and submitting the
		// defaults sets qStatus 3 with index 3, level 1 and an empty comment.
		shadowOf(w).getWebViewClient().onPageFinished(w, SERVICE_PAGE + "#event=openmyquestionsdkpage&qid=" + qId + "&qStatus=0");
		settle();
		click(top(Brasaria_OpService_Question_Reply.class), "brasaria_service_reply_close_btn");
		settle();
		click(top(Brasaria_OpService_Question_Reply_Evaluate.class), "brasaria_service_evaluate_submit_btn");
		settle();
		JSONObject q = Brasaria_SdkServer.getQuestions().get(0);
		assertEquals("1", q.getJSONArray("entries").getJSONObject(2).getString("replayType"));
		assertEquals("3", q.getString("qStatus"));
		assertEquals("{\"index\":\"3\",\"commentlevel\":\"1\",\"comment\":\"\"}", q.getString("evaluation"));
		// The close event finishes the service activity.
		shadowOf(w).getWebViewClient().onPageFinished(w, SERVICE_PAGE + "#event=close");
		assertTrue(service.isFinishing());
	}

	@Test
	public void newReplyInfoTellsUnreadRepliesAndFailures() throws Exception {
		IAPInterface game = launch();
		// The result is 0 with no reply, 1 with an unread reply, and 2 when the request fails
		// because the server is down.
		assertEquals(0, newReply());
		Brasaria_SdkServer.replyQuestion(question(game, "卡顿"), "已修复");
		assertEquals(1, newReply());
		Brasaria_SdkServer.stop();
		assertEquals(2, newReply());
	}

	@Test
	public void serviceRequestsInFlightTogetherEachAnswerTheirOwnCaller() throws Exception {
		IAPInterface game = launch();
		// The first newReply call sets the service URL that the direct network calls below need.
		newReply(); // sets the service URL
		List<String> got = new ArrayList<>();
		// Both requests are in flight at once, and each callback must receive its own answer.
		// Sorting removes the order in which they happen to finish.
		Brasaria_OpService_Net.getInstance(game).getQuestionlist(record(got, "list"));
		Brasaria_OpService_Net.getInstance(game).getNewReplyInfo(record(got, "info"));
		until(() -> got.size() < 2 ? null : got);
		got.sort(null);
		assertEquals(Arrays.asList("info:myStatus", "list:categoryList"), got);
	}

	@Test
	public void screenshotUploadReportsOnceAndAFailureOfTheSecond() throws Exception {
		IAPInterface game = launch();
		newReply();
		String qId = question(game, "两张截图");
		JSONObject entry = Brasaria_SdkServer.getQuestions().get(0).getJSONArray("entries").getJSONObject(0);
		File bad = new File(game.getFilesDir(), "bad.jpg");
		try (FileOutputStream out = new FileOutputStream(bad)) {
			out.write("no picture".getBytes("UTF-8"));
		}
		// With invalid data not allowed, Robolectric's BitmapFactory gives no bitmap for the text
		// file, so the second image fails.
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no bitmap from it
		// The image list belongs to a singleton, so it is cleared before and after the upload to
		// keep other tests unaffected.
		Brasaria_OpService_Update_Image.getInstance().clearImageData();
		List<String> images = Brasaria_OpService_Update_Image.getInstance().getUpateImgName();
		images.add(jpeg(game).getPath());
		images.add(bad.getPath());
		List<String> got = new ArrayList<>();
		Brasaria_OpService_Net.getInstance(game).toUpdateImage(qId, entry.getString("childId"), entry.getString("index"),
				record(got, "upload"));
		until(() -> got.isEmpty() ? null : got);
		Brasaria_OpService_Update_Image.getInstance().clearImageData();
		// Exactly one callback, the failure, while the first image still reached the server's
		// entry.
		assertEquals(Arrays.asList("upload:fail"), got);
		assertEquals(1, Brasaria_SdkServer.getQuestions().get(0).getJSONArray("entries").getJSONObject(0)
				.getJSONArray("images").length());
	}

	@Test
	public void screenshotPreviewsShareOneThreadPool() throws Exception {
		IAPInterface game = launch();
		Brasaria_OpService_Update_Image.getInstance().clearImageData();
		Brasaria_OpService_Update_Image images = Brasaria_OpService_Update_Image.getInstance();
		images.getUpateImgName().add(jpeg(game).getPath());
		// The threads that existed before are noted, so only threads started by the previews are
		// counted.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		for (int i = 0; i < 3; i++) {
			images.displayLargeImage(new ImageView(game), 0, 120);
			settle();
		}
		Set<String> pools = new HashSet<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Executors' default thread factory names threads pool-N-thread-M. Stripping -thread-M
			// leaves one name per pool, and the three previews must have used one pool.
			if (!before.contains(t) && t.getName().startsWith("pool-")) pools.add(t.getName().replaceAll("-thread-.*", ""));
		}
		images.clearImageData();
		assertEquals(1, pools.size());
	}

	@Test
	public void serviceUrlKeepsSchemeAndHostOfAnHttpsGscUrl() throws Exception {
		launch();
		LocalInitData data = Brasaria_Entry_Model.getInstance().localInitData;
		String gsc = data.gscUrl;
		// gscUrl is changed on the shared model and restored in finally, even when the assertion
		// fails.
		data.gscUrl = "https://127.0.0.1/gsc";
		try {
			newReply();
			// The scheme and host come from the https gscUrl; the path comes from the SDK.
			assertEquals("https://127.0.0.1/customerservice/sdk/", Brasaria_OpService_Entry.getInstance().getInitUrl());
		} finally {
			data.gscUrl = gsc;
		}
	}

	@Test
	public void activityNoticeOpensOnTheCurrentGameActivity() throws Exception {
		Brasaria_SdkServer.addActivityNotice("活动", "双倍经验");
		IAPInterface first = launch();
		Brasaria_Entry.getInstance(first).Brasaria_ActivityNoticeisNotice(new Brasaria_ActivityNotice.ActivityNoticeListener() {
			public void Brasaria_ExistNewNotice() { }
			public void Brasaria_NoNewNotice() { }
		});
		settle();
		// The first game activity is finished and a second one is launched. The notice dialog's
		// base context must be the second activity, not the one the notice check ran on.
		first.finish();
		IAPInterface second = launch();
		Brasaria_Entry.getInstance(second).Brasaria_OpenActivityNoticeWebView();
		settle();
		assertSame(second, ((ContextWrapper) top(Brasaria_ActivityNotice_Webview.class).getContext()).getBaseContext());
	}

	@Test
	public void realNameDialogWithoutChannelStoresTheIdentity() throws Exception {
		IAPInterface game = launch();
		// An ID number for someone who turned 30 today.
		String id = id(LocalDate.now().minusYears(30));
		Dialog d = sendRealName(game, id);
		assertEquals("gw1000", until(() -> GameHost.lastMessage("onLoginCallback")));
		assertFalse(d.isShowing());
		assertEquals(id, game.getSharedPreferences("brasaria_idcardinfo_console", 0).getString("id", null));
		GameHost.call(game, "kidsPolicyGetIdCardInfo");
		// The answer holds three fields separated by semicolons: 1;1;30 for this stored adult of
		// 30. The age test shows 1;0;17 below eighteen and 0;0;0 when the server fails.
		assertEquals("1;1;30", until(() -> GameHost.lastMessage("onFetchInfoCallback")));
		UnityPlayer.messages.clear();
		GameHost.call(game, "kidsPolicyLogin"); // stored: no second dialog
		assertEquals("gw1000", GameHost.lastMessage("onLoginCallback"));
	}

	@Test
	public void onlinePaySendsTheStoredIdentityAndRoleLevels() throws Exception {
		String id = id(LocalDate.of(1990, 3, 7));
		// The identity is stored before launch, as an earlier real-name check would leave it.
		RuntimeEnvironment.getApplication().getSharedPreferences("brasaria_idcardinfo_console", 0).edit()
				.putString("name", "张三").putString("id", id).commit();
		IAPInterface game = launch();
		GameInfo.GameType = "1"; // an online game, as Brasaria_Init("1", ...) sets it
		Brasaria_Entry e = Brasaria_Entry.getInstance(game);
		e.Brasaria_SetGameInfo(2, "二区", "s2", "Hero", "r9", "5", "2");
		GameHost.call(game, "doPay 1001 Gold \"100 gold\" 600 g1 false");
		e.Brasaria_Pay("1002", "300", "1", "Gem", "2", "gems", "http://127.0.0.1/deliver", "ext9", new Brasaria_PaymentCallBack() {
			public void Brasaria_PaymentSuccess(int code, String orderId, String data) { }
			public void Brasaria_PaymentFail(int code, String orderId, String data) { }
			public void Brasaria_OrderSuccess(int code, String orderId, String data) { }
		}, "7", "3");
		settle();
		List<JSONObject> orders = Brasaria_SdkServer.getOrders();
		// doPay's extendParams joins its fifth word g1 with the stored name and ID number.
		// Brasaria_Pay sends its own ext9 and joins its last two arguments as 7|3.
		assertEquals("g1,张三," + id, orders.get(0).getString("extendParams"));
		assertEquals("ext9", orders.get(1).getString("extendParams"));
		assertEquals("7|3", orders.get(1).getString("netGameExtendInfo"));
	}

	@Test
	public void exitWithoutChannelAsksFirst() throws Exception {
		IAPInterface game = launch();
		noChannel();
		// The exit dialog is the SDK's own, shown because noChannel removed the adapter.
		Brasaria_Entry.getInstance(game).Brasaria_ExitGame(true);
		settle();
		click(top(Brasaria_Exit.class), "brasaria_tip_cancel_btn");
		// later(100) runs the delayed work due in the next 100 ms, so a delayed finish would show
		// here. Cancel leaves the game running, while confirm below finishes it.
		later(100);
		assertFalse(game.isFinishing());
		Brasaria_Entry.getInstance(game).Brasaria_ExitGame(true);
		settle();
		click(top(Brasaria_Exit.class), "brasaria_tip_confirm_btn");
		later(100);
		assertTrue(game.isFinishing());
	}

	@Test
	public void optionalUpdateHoldsTheLoginUntilItIsDeclined() throws Exception {
		// The latest version is newer and not forced, so the launch itself shows an optional
		// update tip.
		Brasaria_SdkServer.setLatestVersion("9.15.0.0", false);
		Brasaria_SdkServer.setExitTip("停服维护");
		IAPInterface game = launch();
		Dialog update = top(Brasaria_Tip.class);
		assertTrue(GameHost.texts(update.getWindow().getDecorView()).contains("新版本 9.15.0.0 已发布"));
		// A login while the tip is up leaves the same tip on top. Declining it lets the flow go on
		// to the exit tip set on the server, and the game keeps running.
		Brasaria_Entry.getInstance(game).Brasaria_Login();
		settle();
		assertSame(update, top(Brasaria_Tip.class));
		click(update, "brasaria_tip_cancel_btn");
		settle();
		assertTrue(GameHost.texts(top(Brasaria_Tip.class).getWindow().getDecorView()).contains("停服维护"));
		assertFalse(game.isFinishing());
	}

	@Test
	public void forcedUpdateOpensTheDownloadAndExits() throws Exception {
		Brasaria_SdkServer.setLatestVersion("10.0", true);
		IAPInterface game = launch();
		Dialog update = top(Brasaria_Tip.class);
		// With a forced update there is no cancel button. Confirm opens the download URL in a VIEW
		// intent and finishes the game.
		assertEquals(View.GONE, view(update, "brasaria_tip_cancel_btn").getVisibility());
		click(update, "brasaria_tip_confirm_btn");
		Intent download = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/download/game-10.0.apk", download.getDataString());
		assertTrue(game.isFinishing());
	}

	@Test
	public void logoScreenStartsTheGameAndCloses() throws Exception {
		// Logo flag 1 and no channel name make the launcher start Brasaria_LogoScreen_Activity.
		// Both are set before consent() so the launch reads them.
		metaData().putInt("ourplam_logo_flag", 1);
		metaData().remove("brasaria_ch_name");
		Activity logo = GameHost.start(shadowOf(GameHost.consent()).getNextStartedActivity());
		assertTrue(logo instanceof Brasaria_LogoScreen_Activity);
		// After 2000 ms of delayed work the logo screen starts the game and finishes.
		later(2000);
		assertEquals(IAPInterface.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
		assertTrue(logo.isFinishing());
		// A logo activity built outside GameHost is also finished by the static closeLogoActivity.
		Activity again = Robolectric.buildActivity(Brasaria_LogoScreen_Activity.class).setup().get();
		Brasaria_LogoScreen_Activity.closeLogoActivity();
		assertTrue(again.isFinishing());
	}

	@Test
	public void roleInfoAndSpecialAttributesReachTheStatistics() throws Exception {
		Brasaria_Entry e = Brasaria_Entry.getInstance(launch());
		e.SetRoleInfo("r9", "Hero", "5", "2", "s3", "三区");
		HashMap<String, String> attrs = new HashMap<>();
		attrs.put("vip", "3");
		e.Brasaria_SetSpecAttr(attrs);
		// The relaunch logs the saved tourist in again, now with the role and attributes set
		// before it.
		launch(); // the saved tourist logs in again, now with the role set
		// Polls the server for the role-login log of r9, which must carry server s3, level 5 and
		// the vip attribute.
		JSONObject login = log("role-login", "r9");
		assertEquals("s3", login.getString("serverId"));
		assertEquals("5", login.getJSONObject("data").getString("roleLevel"));
		assertEquals("3", login.getJSONObject("attrs").getString("vip"));
		assertTrue(Brasaria_SdkServer.getAccounts().get(0).getJSONArray("roles").toString().contains("\"r9\""));
		// After the attributes are cleared, a new role registers with an empty attrs object.
		// Saving instance state then sends an sdk-debug log naming the function.
		e.Brasaria_CleanSpecAttr();
		e.Brasaria_SetGameInfo(1, "三区", "s3", "Mage", "r10", "1", "0");
		assertEquals("{}", log("role-register", "r10").getJSONObject("attrs").toString());
		e.Brasaria_onSaveInstanceState(new Bundle());
		assertEquals("Brasaria_onSaveInstanceState", log("sdk-debug", "r10").getJSONObject("data").getString("function"));
	}

	// ---- rules

	@Test
	public void idNumberRule() {
		// Valid numbers end in their check digit, and a lowercase x is accepted as the check
		// digit.
		assertTrue(Brasaria_IDCardUtil.isIDCard("110101199003071233"));
		assertTrue(Brasaria_IDCardUtil.isIDCard("11010119900307109x"));
		// This is the valid number above with check digit 2 instead of 3.
		assertFalse(Brasaria_IDCardUtil.isIDCard("110101199003071232")); // check digit
		assertFalse(Brasaria_IDCardUtil.isIDCard("110101900307123")); // old 15-digit form
		// 30 February is not a date. The number is built for 1 February, and then the date part is
		// replaced.
		assertFalse(Brasaria_IDCardUtil.isIDCard(id(LocalDate.of(1990, 2, 1)).replace("19900201", "19900230")));
		assertFalse(Brasaria_IDCardUtil.isIDCard(null));
	}

	@Test
	public void ageTurnsOnTheEighteenthBirthdayAndServerErrorsGiveZeros() throws Exception {
		launch();
		LocalDate eighteen = LocalDate.now().minusYears(18);
		// Age counts whole years. The day before the eighteenth birthday gives 1;0;17, the
		// birthday itself 1;1;18, and with the server down the answer is 0;0;0.
		assertEquals("1;0;17", age(eighteen.plusDays(1)));
		assertEquals("1;1;18", age(eighteen));
		assertEquals("1;1;18", age(eighteen.minusDays(1)));
		Brasaria_SdkServer.stop();
		assertEquals("0;0;0", age(eighteen));
	}

	@Test
	public void realNameRefusalsKeepTheDialogAndCancelFails() throws Exception {
		IAPInterface game = launch();
		// A wrong check digit is refused with a toast, and the dialog stays open.
		Dialog d = sendRealName(game, "110101199003071232");
		assertEquals("请检查姓名或身份证号是否填写正确！", last(GameHost.toasts()));
		// A well-formed number with a future birth date passes the check digit but is refused by
		// the server. The dialog stays and no login callback is sent.
		type(d, "brasaria_tipidcard_idcard", id(LocalDate.now().plusYears(1))); // the server refuses a future birth date
		click(d, "brasaria_tip_btn_submit");
		// Waits for a second toast, since the first one is the refusal of the wrong check digit.
		assertEquals("身份证号码格式不正确", until(() -> GameHost.toasts().size() > 1 ? last(GameHost.toasts()) : null));
		assertTrue(d.isShowing());
		assertNull(GameHost.lastMessage("onLoginCallback"));
		// Cancel fails the login with an empty callback text.
		click(d, "brasaria_tip_btn_cancel");
		assertEquals("", GameHost.lastMessage("onLoginCallback"));
	}

	// ---- helpers

	/** no channel adapter loaded, as in a build whose channel Info names the GW package: the SDK's own screens answer */
	private static void noChannel() throws Exception {
		// Clears the static channel adapter by reflection, so the SDK's own screens handle exit
		// and real name.
		Field f = Brasaria_Channels_Manage.class.getDeclaredField("mCharging_Base");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** the real-name dialog kidsPolicyLogin opens without a channel, sent with the name 张三 and this id number */
	private static Dialog sendRealName(IAPInterface game, String id) throws Exception {
		// With no channel, kidsPolicyLogin shows the ID dialog, which is filled in and submitted.
		noChannel();
		GameHost.call(game, "kidsPolicyLogin");
		Dialog d = top(Brasaria_ShowIDCard.class);
		type(d, "brasaria_tipidcard_name", "张三");
		type(d, "brasaria_tipidcard_idcard", id);
		click(d, "brasaria_tip_btn_submit");
		return d;
	}

	private static Bundle metaData() {
		// Returns the live bundle of the installed package info, so edits reach code that reads
		// meta-data after them, such as a following launch.
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(pkg).applicationInfo.metaData;
	}

	/** a valid 18-character ID number for this birth date */
	private static String id(LocalDate birth) {
		// Worked example for 1990-03-07: the 17 digits 11010119900307123 weigh to 174, 174 mod 11
		// is 9, and index 9 of 10X98765432 is 3, which gives 110101199003071233.
		String s = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * w[i];
		return s + "10X98765432".charAt(sum % 11);
	}

	private static String age(LocalDate birth) throws Exception {
		// Cleared first so that until waits for this call's answer, not an older one.
		UnityPlayer.messages.clear();
		Brasaria_ShowIDCard.getIdCardInfo(id(birth), null);
		return until(() -> GameHost.lastMessage("onFetchInfoCallback"));
	}

	private static Activity openService(Activity game) {
		Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
		settle();
		// The service activity is the game's next started intent. It is started through GameHost
		// so it is tracked.
		return GameHost.start(shadowOf(game).getNextStartedActivity());
	}

	/** a question (001014) as the submit dialog sends it; its qId */
	private static String question(Activity context, String detail) throws Exception {
		// Only one question is read back, index 0, so this fits tests that submit no earlier
		// question.
		Brasaria_OpService_Net.getInstance(context).toSubmitQuestion("1", detail, "", "", "0", new Brasaria_OpServiceCallBack() {
			public void Brasaria_Success(JSONObject json) { }
			public void Brasaria_Fail(JSONObject json) { }
		});
		settle();
		return Brasaria_SdkServer.getQuestions().get(0).getString("qId");
	}

	private static int newReply() throws Exception {
		final List<Integer> r = new ArrayList<>();
		Brasaria_OpService_Entry.getInstance().GetNewReplyInfo(new Brasaria_OpService_Entry.BrasariaOpServiceCallBack() {
			public void Brasaria_OpServiceResult(int result) { r.add(result); }
		});
		// The callback may come from another thread, so until settles and polls until a result
		// arrives.
		return until(() -> r.isEmpty() ? null : r.get(0));
	}

	/** a callback that notes who was answered, and with the service list, the reply status or a failure */
	private static Brasaria_OpServiceCallBack record(final List<String> got, final String who) {
		return new Brasaria_OpServiceCallBack() {
			public void Brasaria_Success(JSONObject json) {
				// Success is classified by the key the JSON has: myStatus for reply info,
				// categoryList for the question list, ok otherwise, and null when there is no
				// JSON.
				got.add(who + ":" + (json == null ? "null" : json.has("myStatus") ? "myStatus" : json.has("categoryList") ? "categoryList" : "ok"));
			}
			public void Brasaria_Fail(JSONObject json) { got.add(who + ":fail"); }
		};
	}

	/** a small JPEG picture in the app's files */
	private static File jpeg(Activity game) throws Exception {
		File shot = new File(game.getFilesDir(), "shot.jpg");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			// A 40x30 bitmap compressed to JPEG at quality 90 is a real image, so it decodes even
			// with invalid data disallowed.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return shot;
	}

	/** the statistics log with this name and role, once the server has it */
	private static JSONObject log(final String name, final String roleId) throws Exception {
		return until(() -> {
			for (JSONObject l : Brasaria_SdkServer.getLogs()) {
				// optString gives an empty string for a log without roleId, so such a log never
				// matches a non-empty role.
				if (l.getString("logName").equals(name) && l.optString("roleId").equals(roleId)) return l;
			}
			return null;
		});
	}

	/** a bridge call of the page; the JSON the SDK answers it with */
	private static JSONObject bridge(WebView w, String handler, String data, String callbackId) throws Exception {
		// The call is JSON, Base64-encoded and then URL-encoded as the fragment of an opbridge
		// URL, which the page client intercepts.
		String call = new JSONObject().put("handler", "sdk." + handler).put("data", data).put("callbackId", callbackId).toString();
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "opbridge://sdk1/call#"
				+ URLEncoder.encode(Base64.encodeToString(call.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8"));
		settle();
		String js = shadowOf(w).getLastEvaluatedJavascript();
		// The answer is the argument of the last evaluated script, between the first (' and the
		// last '). It is URL-decoded, Base64-decoded and parsed.
		String arg = js.substring(js.indexOf("('") + 2, js.lastIndexOf("')"));
		return new JSONObject(new String(Base64.decode(URLDecoder.decode(arg, "UTF-8"), Base64.DEFAULT), "UTF-8"));
	}

	/** the last shown dialog of exactly this class */
	private static Dialog top(Class<?> c) {
		List<Dialog> all = GameHost.dialogs();
		// Matches the exact class only, so subclasses are skipped. Null when none is shown, which
		// makes a following click fail.
		for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).getClass() == c) return all.get(i);
		return null;
	}

	private static View view(Dialog d, String id) {
		// Resource IDs are looked up by name through Brasaria_GetResId with the dialog's context.
		return d.findViewById(Brasaria_GetResId.GetId(d.getContext(), id, "id"));
	}

	private static void click(Dialog d, String id) {
		view(d, id).performClick();
	}

	private static void type(Dialog d, String id, String text) {
		((EditText) view(d, id)).setText(text);
	}

	private static String last(List<String> list) {
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/** runs the main looper's delayed work of the next ms */
	private static void later(long ms) {
		// idleFor advances the paused looper's clock by ms and runs what comes due. Unlike settle,
		// it does not wait in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** settles until the value is there (work on other threads), at most 10 s */
	private static <T> T until(Callable<T> value) throws Exception {
		// Each pass settles first. After 10 s the value is read once more and may be null, which
		// the caller's assertion then reports.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			settle();
			T v = value.call();
			if (v != null) return v;
		}
		return value.call();
	}
}
