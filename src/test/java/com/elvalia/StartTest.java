package com.elvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brasaria_server.Brasaria_SdkServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchChainInitsTheSdkAndLogsInImplicitly() throws Exception {
		GameHost.server();
		IAPInterface game = GameHost.launch();
		System.out.println(GameHost.messages());
		System.out.println(GameHost.toasts());
		System.out.println(Brasaria_SdkServer.getAccounts());
		System.out.println(Brasaria_SdkServer.getLogs());
		assertTrue(GameHost.messages().contains("UMCUnityPlayerReceiver.OnActivityStartedCallback()"));
	}
}
