/*
 * Stand-in for the UC game SDK (sign-in and billing service), not the vendor's code. It delivers
 * the SDK's events to every receiver registered with registerSDKEventReceiver, by calling its
 * @Subscribe(event = N) methods through reflection, posted on the main looper:
 *   initSdk -> 1 (init ok)
 *   login   -> 4 with a fresh random session id; 5 when initSdk has not run
 *   pay     -> 8 (not paid): the stand-in never takes money. Only a test's own
 *              setTestPayResult(true) makes it answer 7 with a Bundle whose "response" is
 *              {"CP_ORDER_ID", "PAY_TYPE":"999", "ORDER_STATUS":"00", "ATTACH_INFO", "ORDER_AMOUNT"},
 *              and tells the SDK server stand-in that the order CP_ORDER_ID is paid, as UC's server
 *              tells the game's billing server
 *   exit    -> 15 (exit confirmed); 16 (cancelled) after setTestExitCanceled(true)
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria_server.Brasaria_SdkServer;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;

public class UCGameSdk {

	private static final String TAG = "UCGameSdk";

	private static final UCGameSdk sInstance = new UCGameSdk();

	private static volatile boolean sTestPaid = false;
	private static volatile boolean sTestExitCanceled = false;

	private final List<SDKEventReceiver> mReceivers = new ArrayList<SDKEventReceiver>();
	private volatile boolean mInitialised = false;

	public static UCGameSdk defaultSdk() {
		return sInstance;
	}

	/** Test switch: true makes every following pay answer paid (event 7); false (default) unpaid (event 8). */
	public static void setTestPayResult(boolean paid) {
		sTestPaid = paid;
	}

	/** Test switch: true makes every following exit answer cancelled (event 16); false (default) confirmed (15). */
	public static void setTestExitCanceled(boolean canceled) {
		sTestExitCanceled = canceled;
	}

	/** Test helper: forgets the registered receivers, the init state and both test switches. */
	public static void resetForTest() {
		synchronized (sInstance.mReceivers) {
			sInstance.mReceivers.clear();
		}
		sInstance.mInitialised = false;
		sTestPaid = false;
		sTestExitCanceled = false;
	}

	public void registerSDKEventReceiver(SDKEventReceiver receiver) {
		synchronized (mReceivers) {
			if (receiver != null && !mReceivers.contains(receiver))
				mReceivers.add(receiver);
		}
	}

	public void initSdk(Activity activity, SDKParams params) {
		Log.i(TAG, "stand-in initSdk, gameParams == " + (params == null ? null : params.get("gameParams")));
		mInitialised = true;
		post(1);
	}

	public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		if (activity == null)
			throw new AliLackActivityException("login needs an Activity");
		if (!mInitialised) {
			post(5, "sdk not initialised");
			return;
		}
		post(4, UUID.randomUUID().toString().replace("-", ""));
	}

	public void pay(Activity activity, SDKParams params) {
		Log.i(TAG, "stand-in pay, paid == " + sTestPaid);
		if (!sTestPaid) {
			post(8, "not paid (stand-in takes no money)");
			return;
		}
		try {
			JSONObject response = new JSONObject();
			response.put("CP_ORDER_ID", params.get("cp_order_id"));
			response.put("PAY_TYPE", "999");
			response.put("ORDER_STATUS", "00");
			response.put("ATTACH_INFO", params.get("attach_info"));
			response.put("ORDER_AMOUNT", params.get("order_amount"));
			Bundle bundle = new Bundle();
			bundle.putString("response", response.toString());
			try {
				Brasaria_SdkServer.setOrderPaid(String.valueOf(params.get("cp_order_id")));
			} catch (Exception e) {
				Log.i(TAG, "stand-in pay, no billing server to tell: " + e);
			}
			post(7, bundle);
		} catch (JSONException e) {
			post(8, e.toString());
		}
	}

	public void exit(Activity activity, SDKParams params) {
		if (sTestExitCanceled)
			post(16, "exit canceled");
		else
			post(15, "exit");
	}

	/** Posts event on the main looper; arg is handed to handlers that take one parameter. */
	private void post(final int event, final Object arg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliver(event, arg);
			}
		});
	}

	private void post(int event) {
		post(event, null);
	}

	private void deliver(int event, Object arg) {
		List<SDKEventReceiver> receivers;
		synchronized (mReceivers) {
			receivers = new ArrayList<SDKEventReceiver>(mReceivers);
		}
		Log.i(TAG, "stand-in event " + event + " to " + receivers.size() + " receiver(s), arg == " + arg);
		for (SDKEventReceiver receiver : receivers) {
			for (Class<?> c = receiver.getClass(); c != null && c != SDKEventReceiver.class; c = c.getSuperclass()) {
				for (Method m : c.getDeclaredMethods()) {
					Subscribe s = m.getAnnotation(Subscribe.class);
					if (s == null || s.event() != event)
						continue;
					try {
						m.setAccessible(true);
						if (m.getParameterTypes().length == 0)
							m.invoke(receiver);
						else
							m.invoke(receiver, arg);
					} catch (InvocationTargetException e) {
						// A handler's own failure is the caller's: let it surface on the main looper.
						Throwable t = e.getCause();
						if (t instanceof RuntimeException)
							throw (RuntimeException) t;
						if (t instanceof Error)
							throw (Error) t;
						throw new RuntimeException(t);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
