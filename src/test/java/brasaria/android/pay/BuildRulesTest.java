/*
 * Robolectric tests that pin down the wire format the SDK relies on: the DES cipher and its hex
 * text, the request envelope built from the native library's key, the price table in assets, and
 * resource lookup by name. Cipher results are compared with a separate javax.crypto computation
 * (des), not with DK_CreateSecret itself.
 */
package brasaria.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.secret.DK_CreateSecret;

/** Rules of the build that later jobs rest on: the request cipher and resource lookup by name. */
@RunWith(RobolectricTestRunner.class)
public class BuildRulesTest {
	/**
	 * Holds non-ASCII characters and an '&', showing that multi-byte UTF-8 round-trips and that
	 * the hex output cannot break the form body.
	 */
	private static final String JSON = "{\"interfaceId\":\"0001\",\"name\":\"张三 & co\"}";

	@Test
	public void cipherIsDesEcbUppercaseHexKeyedByTheFirstEightKeyBytes() throws Exception {
		// The key text runs past 8 bytes, so only "k3y#Long" counts; decrypting below with just
		// those 8 bytes has to work.
		String hex = DK_CreateSecret.EncryptByDESFromStringKey(JSON, "k3y#Long-rest-ignored");
		assertEquals(des(JSON, "k3y#Long".getBytes("UTF-8")), hex);
		// 16 hex chars per 8-byte DES block, with padding filling the last block.
		assertTrue(hex.matches("([0-9A-F]{16})+")); // form-safe text, whole DES blocks
		assertEquals(JSON, DK_CreateSecret.DecryptByDESFromStringKey(hex, "k3y#Long"));
		// a shorter key is padded with zero bytes
		assertEquals(des("x", new byte[] { 'a', 'b', 0, 0, 0, 0, 0, 0 }), DK_CreateSecret.EncryptByDESFromStringKey("x", "ab"));
	}

	@Test
	public void decryptGivesNullForAWrongKeyOrGarbage() {
		String hex = DK_CreateSecret.EncryptByDESFromStringKey(JSON, "k3y#Long");
		assertNull(DK_CreateSecret.DecryptByDESFromStringKey(hex, "other#ky"));
		assertNull(DK_CreateSecret.DecryptByDESFromStringKey(hex, null));
		// null, empty, odd length, non-hex, and a cipher text one byte short (no longer a multiple
		// of 8) must all give null.
		for (String bad : Arrays.asList(null, "", "ABC", "XYZ0", hex.substring(2))) {
			assertNull(bad, DK_CreateSecret.DecryptByDESFromStringKey(bad, "k3y#Long"));
		}
	}

	@Test
	public void nativeLibraryWrapsTheSessionKeyAndReadsTheShippedPriceTable() throws Exception {
		Class.forName(Brasaria_Entry.class.getName()); // its static block loads brasaria_sdk_a
		brasaria_android_SdkJni jni = new brasaria_android_SdkJni();
		String publicKey = jni.getPublicKey();
		// Eight characters, the DES key length that getCipher uses.
		assertEquals(8, publicKey.length());
		// The native encrypt must give the same hex as the Java one for the same key.
		assertEquals(DK_CreateSecret.EncryptByDESFromStringKey(JSON, publicKey), jni.EncryptToDESFromKey(JSON, publicKey));
		// the envelope "jsonStr=...&dk=..." as Brasaria_Init sets it up, unwrapped as the server does
		Brasaria_Statics.Brasaria_kkey = publicKey;
		// UpdateSecretKey derives SecretKey and SecretDK from Brasaria_kkey. The asserts below
		// show that SecretDK is SecretKey encrypted under the public key.
		Brasaria_Statics.UpdateSecretKey();
		String body = "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(JSON, Brasaria_Statics.SecretKey)
				+ "&dk=" + Brasaria_Statics.SecretDK;
		// dk is exactly 32 hex chars, which is two DES blocks.
		assertTrue(body, body.matches("jsonStr=[0-9A-F]+&dk=[0-9A-F]{32}"));
		String sessionKey = DK_CreateSecret.DecryptByDESFromStringKey(Brasaria_Statics.SecretDK, publicKey);
		assertEquals(Brasaria_Statics.SecretKey, sessionKey);
		// substring(8, ...) skips the eight characters of "jsonStr=" to reach the cipher text.
		assertEquals(JSON, DK_CreateSecret.DecryptByDESFromStringKey(body.substring(8, body.indexOf('&')), sessionKey));
		// the library's own data key opens assets/offline_fee.cfg
		JSONArray fees = new JSONArray(jni.DecryptByDESFromKey(asset("offline_fee.cfg").trim()));
		// Only the price fields are compared, in file order.
		List<String> prices = new ArrayList<>();
		for (int i = 0; i < fees.length(); i++) {
			prices.add(fees.getJSONObject(i).getString("price"));
		}
		assertEquals(Arrays.asList("100", "600", "1200", "3000"), prices);
		// The native decrypt also answers null for non-hex input, as DecryptByDESFromStringKey
		// does.
		assertNull(jni.DecryptByDESFromKey("not hex"));
	}

	@Test
	public void resourcesAreFoundByName() {
		Context c = RuntimeEnvironment.getApplication();
		// GetId is positive for a name that exists under the requested resource type.
		assertTrue(Brasaria_GetResId.GetId(c, "brasaria_protocol", "layout") > 0);
		assertTrue(Brasaria_GetResId.GetId(c, "brasaria_tip_confirm_btn", "id") > 0);
		// Unknown names give 0 instead of throwing.
		assertEquals(0, Brasaria_GetResId.GetId(c, "brasaria_no_such_name", "layout"));
		assertEquals(0, Brasaria_GetResId.GetId(c, "brasaria_protocol", "drawable")); // a name of another type
		assertEquals("网络初始化失败，请稍后重试", Brasaria_GetResId.GetString(c, "brasaria_net_login_fail"));
		// A missing string name gives empty text, while a missing drawable gives null.
		assertEquals("", Brasaria_GetResId.GetString(c, "brasaria_no_such_name"));
		assertNotNull(Brasaria_GetResId.GetDrawable(c, "brasaria_protocol_landscape"));
		assertNull(Brasaria_GetResId.GetDrawable(c, "brasaria_no_such_name"));
	}

	/**
	 * Reference encryption through javax.crypto with a raw 8-byte key, written as uppercase hex,
	 * so DK_CreateSecret is checked against separate code.
	 */
	private static String des(String text, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
		StringBuilder sb = new StringBuilder();
		for (byte b : cipher.doFinal(text.getBytes("UTF-8"))) {
			sb.append(String.format(Locale.US, "%02X", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Reads a whole asset of the test application byte by byte and decodes it as UTF-8.
	 */
	private static String asset(String name) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int b; (b = in.read()) >= 0;) {
				out.write(b);
			}
			return out.toString("UTF-8");
		}
	}
}
