package com.elvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.gw.Brasaria_GW_Pay;
import brasaria.tools.android.secret.DK_CreateSecret;
import brasaria_server.Brasaria_SdkServer;
import cn.uc.gamesdk.UCGameSdk;

/** Pay jobs (doPay, giftExchange, getOrderInfo, custom game data, GW web pay) through the launched game. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/** the native library's data key (GW pay data, offline_fee.cfg) */
	private static final String DATA_KEY = "Vb4$Lw9x";
	/**
	 * Ends with a space so each test can append the last boolean word. The tests use false for a
	 * real order and true for test mode, which puts no order on the server.
	 */
	private static final String PAY = "doPay 1001 Gold \"100 gold\" 600 g1 ";
	private IAPInterface game;

	@Before
	public void launch() throws Exception {
		UCGameSdk.resetForTest();
		GameHost.server();
		game = GameHost.launch();
		// Clearing after launch drops the messages the launch itself sent, such as those of the
		// implicit login.
		UnityPlayer.messages.clear();
	}

	private JSONObject purchase(String line, String method) throws Exception {
		GameHost.call(game, line);
		String m = GameHost.lastMessage(method);
		// Gives null when no message went to that method, so a test expecting one then fails with
		// a NullPointerException on the result.
		return m == null ? null : new JSONObject(m);
	}

	private String orderId(int i) throws Exception {
		// Index i follows the server's order list, so 0 is the first order placed in this test.
		return Brasaria_SdkServer.getOrders().get(i).getString("orderId");
	}

	private String[] orderFiles() {
		// The prefix matches the names writeOrderFile uses. An empty array means the app has
		// removed every pending order file.
		return game.getFilesDir().list((dir, name) -> name.startsWith("0-brasaria-"));
	}

	private static String last(List<String> list) {
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	// ---- jobs

	@Test
	public void doPayOrdersFromThePriceTableAndUcPays() throws Exception {
		UCGameSdk.setTestPayResult(true);
		JSONObject r = purchase(PAY + "false", "PurchaseSucceededCallback");
		JSONObject order = Brasaria_SdkServer.getOrders().get(0);
		assertEquals("600", order.getString("price"));
		assertEquals("1001", order.getString("propId"));
		assertEquals(101, r.getInt("statusCode"));
		assertEquals(order.getString("orderId"), r.getString("orderID"));
		assertEquals("1001", r.getString("customizID"));
		assertEquals(0, orderFiles().length);
		// UC's server has told the billing server: the order is listed as paid
		GameHost.call(game, "getOrderInfo 20000101 20991231");
		JSONObject listed = new JSONObject(GameHost.lastMessage("GetOrderInfoCallback")).getJSONArray("orders").getJSONObject(0);
		assertEquals(order.getString("orderId"), listed.getString("orderId"));
		// Status 1 here, against 0 for the unpaid order listed in getOrderInfoListsTheUsersOrders.
		assertEquals("1", listed.getString("status"));
	}

	@Test
	public void doPayTestModeSucceedsWithoutAnOrder() throws Exception {
		JSONObject r = purchase(PAY + "true", "PurchaseSucceededCallback");
		assertEquals(101, r.getInt("statusCode"));
		// In test mode the order ID is six digits, and the server receives no order.
		assertTrue(r.getString("orderID").matches("\\d{6}"));
		assertEquals("1001", r.getString("customizID"));
		assertTrue(Brasaria_SdkServer.getOrders().isEmpty());
	}

	@Test
	public void giftExchangeGivesThePackageAndTestModeEchoes() throws Exception {
		GameHost.call(game, "giftExchange ELVALIA2024 http://game/deliver false");
		// A known code gives its package name. In test mode any code is echoed back unchanged.
		assertEquals("pkg_1001", GameHost.lastMessage("GiftExchangeSucceededCallback"));
		GameHost.call(game, "giftExchange ANY http://game/deliver true");
		assertEquals("ANY", GameHost.lastMessage("GiftExchangeSucceededCallback"));
	}

	@Test
	public void getOrderInfoListsTheUsersOrders() throws Exception {
		// Without setTestPayResult(true) the UC answer is unpaid, so the order stays at status 0.
		GameHost.call(game, PAY + "false");
		GameHost.call(game, "getOrderInfo 20000101 20991231");
		JSONObject o = new JSONObject(GameHost.lastMessage("GetOrderInfoCallback")).getJSONArray("orders").getJSONObject(0);
		assertEquals(orderId(0), o.getString("orderId"));
		assertEquals("0", o.getString("status"));
		// A date range that ends long before today holds no orders, which gives an empty array.
		GameHost.call(game, "getOrderInfo 20000101 20000102");
		assertEquals("{\"orders\":[]}", GameHost.lastMessage("GetOrderInfoCallback"));
	}

	@Test
	public void entryCustomGameMethodGivesTheGameData() throws Exception {
		final JSONObject[] got = new JSONObject[1];
		// got[0] stays null when ok is false, so the assertion below then fails with a
		// NullPointerException.
		Brasaria_Entry.getInstance(game).Brasaria_CustomGameMethod((ok, data) -> got[0] = ok ? data : null);
		GameHost.settle();
		assertEquals("1", got[0].getString("adOpen"));
	}

	/** GW web pay: the page reports its result through the URL it finishes on. */
	@Test
	public void gwPayPageSuccessReportsPaid() throws Exception {
		GameHost.call(game, PAY + "false"); // sets the listener and the order the page pays
		WebViewClient page = gwPage();
		page.onPageFinished(null, "http://127.0.0.1/gw?page=success&event=close");
		GameHost.settle();
		JSONObject r = new JSONObject(GameHost.lastMessage("PurchaseSucceededCallback"));
		assertEquals(101, r.getInt("statusCode"));
		assertEquals(orderId(0), r.getString("orderID"));
	}

	// ---- branches

	@Test
	public void unknownPriceAndEmptyCodeFailBeforeAnyOrder() throws Exception {
		// Price 777 for code 1009 is not in the price table, which gives 106. An empty code gives
		// 100. Neither case reaches the server.
		assertEquals(106, purchase("doPay 1009 Gold x 777 g1 false", "PurchaseFailedCallback").getInt("statusCode"));
		assertEquals("计费信息解析失败", last(GameHost.toasts()));
		assertEquals(100, purchase("doPay \"\" Gold x 600 g1 false", "PurchaseFailedCallback").getInt("statusCode"));
		assertEquals("计费点或物品名称不能为空", last(GameHost.toasts()));
		assertTrue(Brasaria_SdkServer.getOrders().isEmpty());
	}

	@Test
	public void unpaidUcAnswerFailsAndSecondPayWhileOneRunsIsIgnored() throws Exception {
		// The two calls run with no settle between them, so the second arrives while the first is
		// still running. Only one Unity message results: the failure -4 for the first order.
		game.doPay("1001", "Gold", "g", "600", "g1", false);
		game.doPay("1002", "Gold", "g", "1200", "g1", false);
		GameHost.settle();
		assertEquals(1, GameHost.messages().size());
		JSONObject r = new JSONObject(GameHost.lastMessage("PurchaseFailedCallback"));
		assertEquals(-4, r.getInt("statusCode"));
		assertEquals(orderId(0), r.getString("orderID"));
		assertEquals(1, Brasaria_SdkServer.getOrders().size());
		assertEquals(0, orderFiles().length);
	}

	@Test
	public void serverErrorCodesFailTheirJobs() throws Exception {
		// Redeeming the same code twice gives 21182 on the second try. An unknown code gives 21181
		// and an empty code 111.
		GameHost.call(game, "giftExchange ELVALIA2024 u false");
		GameHost.call(game, "giftExchange ELVALIA2024 u false");
		assertEquals("21182", GameHost.lastMessage("GiftExchangeFailedCallback"));
		assertEquals("礼包码已被使用", last(GameHost.toasts()));
		GameHost.call(game, "giftExchange NOPE u false");
		assertEquals("21181", GameHost.lastMessage("GiftExchangeFailedCallback"));
		GameHost.call(game, "giftExchange \"\" u false");
		assertEquals("111", GameHost.lastMessage("GiftExchangeFailedCallback"));
		assertEquals("请输入礼包码", last(GameHost.toasts()));
		// With the server down every job fails: giftExchange and doPay with -1, and getOrderInfo
		// with False.
		Brasaria_SdkServer.stop(); // no reply: -1
		GameHost.call(game, "giftExchange VIP888 u false");
		assertEquals("-1", GameHost.lastMessage("GiftExchangeFailedCallback"));
		assertTrue(last(GameHost.toasts()).endsWith("[-1]"));
		assertEquals(-1, purchase(PAY + "false", "PurchaseFailedCallback").getInt("statusCode"));
		GameHost.call(game, "getOrderInfo \"\" \"\"");
		assertEquals("False", GameHost.lastMessage("GetOrderInfoCallback"));
	}

	@Test
	public void gwPageResultsAndMissingPayTypeClass() throws Exception {
		GameHost.call(game, PAY + "false");
		// The page named in the finishing URL picks the result: fail gives 102 and index gives
		// 103.
		gwPage().onPageFinished(null, "http://127.0.0.1/gw?page=fail&event=close");
		GameHost.settle();
		assertEquals(102, new JSONObject(GameHost.lastMessage("PurchaseFailedCallback")).getInt("statusCode"));
		gwPage().onPageFinished(null, "http://127.0.0.1/gw?page=index&event=close");
		GameHost.settle();
		assertEquals(103, new JSONObject(GameHost.lastMessage("PurchaseFailedCallback")).getInt("statusCode"));
		UnityPlayer.messages.clear(); // "order placed" (104) goes to the listener's OrderSuccess, which sends nothing
		gwPage().onPageFinished(null, "http://127.0.0.1/gw?page=ordersuccess&event=close");
		GameHost.settle();
		assertTrue(GameHost.messages().isEmpty());
		// The data names a driverid but no pay type class is found for it, so the pay fails with
		// 107 and the page dialog closes. DATA_KEY is the key the data is encrypted with for the
		// page URL.
		String data = DK_CreateSecret.EncryptByDESFromStringKey("{\"driverid\":\"2103910000140134\",\"data\":{}}", DATA_KEY);
		WebViewClient page = gwPage();
		page.onPageFinished(null, "http://127.0.0.1/gw?page=pay#&data=" + data);
		GameHost.settle();
		assertEquals(107, new JSONObject(GameHost.lastMessage("PurchaseFailedCallback")).getInt("statusCode"));
		assertEquals("该支付方式暂不可用", last(GameHost.toasts()));
		assertFalse(GameHost.dialogs().get(GameHost.dialogs().size() - 1).isShowing());
		// An empty pay URL fails at once with 106.
		Brasaria_GW_Pay.getInstance().startPay(game, "");
		assertEquals(106, new JSONObject(GameHost.lastMessage("PurchaseFailedCallback")).getInt("statusCode"));
	}

	@Test
	public void reissueOfAnAlreadyPaidOrder() throws Exception {
		GameHost.call(game, PAY + "false");
		String id = orderId(0);
		// The first order stays unpaid, since the default UC answer is unpaid. The file and the
		// server's paid mark then make the next doPay a reissue.
		writeOrderFile(id); // as left by a pay the app did not see end
		Brasaria_SdkServer.setOrderPaid(id);
		UnityPlayer.messages.clear();
		JSONObject r = purchase(PAY + "false", "PurchaseSucceededCallback");
		assertEquals("即将补发之前成功订单，请查收！本次无需再进行支付！", last(GameHost.toasts()));
		assertEquals(id, r.getString("orderID"));
		// The reissue reuses the paid order: no second order appears on the server, and the order
		// file is removed.
		assertEquals(1, Brasaria_SdkServer.getOrders().size());
		assertEquals(0, orderFiles().length);
		// at launch, the implicit login asks for paid order files and hands them to the game
		writeOrderFile(id);
		// Relaunching with the file back makes the implicit login report the order through
		// SpreadsInquireCallback as a list of orderId and prodId.
		UCGameSdk.resetForTest();
		game = GameHost.launch();
		assertEquals("[{\"orderId\":\"" + id + "\",\"prodId\":\"1001\"}]", GameHost.lastMessage("SpreadsInquireCallback"));
		assertEquals(0, orderFiles().length);
	}

	private void writeOrderFile(String id) throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(game.getFilesDir(), "0-brasaria-" + id))) {
			// Key=value lines separated by CRLF, written in UTF-8, with the current time in
			// milliseconds.
			out.write(("propId=1001\r\npropName=Gold\r\npropPrice=600\r\npropCount=1\r\ntime=" + System.currentTimeMillis())
					.getBytes("UTF-8"));
		}
	}

	/** Opens the GW pay page for the current order and returns the page's client. */
	private WebViewClient gwPage() {
		// startPay opens the page in a dialog. The newest shown dialog is taken as the pay page,
		// and its WebViewClient lets a test fake the URL the page finishes on.
		Brasaria_GW_Pay.getInstance().startPay(game, "http://127.0.0.1/gw?page=index");
		GameHost.settle();
		Dialog d = GameHost.dialogs().get(GameHost.dialogs().size() - 1);
		return shadowOf(GameHost.webView(d)).getWebViewClient();
	}
}
