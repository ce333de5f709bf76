/*
 * DES helpers shared by the request code: Encrypt turns UTF-8 text into hex cipher text and
 * Decrypt reverses it. Both build a fresh Cipher per call through getCipher. Both log any failure
 * and return null, so callers only need a null check. toHex writes uppercase, and fromHex also
 * accepts lowercase digits.
 */
package brasaria.tools.android.secret;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import brasaria.tools.android.logs.Logs;

/**
 * DES encryption: DES/ECB/PKCS5Padding; the key is the first 8 UTF-8 bytes of the key text
 * (zero-padded when shorter); plain text is UTF-8; cipher text is UPPERCASE hex, so it can
 * travel unescaped in a form body ("jsonStr=...&dk=...").
 */
public class DK_CreateSecret {
	private static final String TAG = "DK_CreateSecret";
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	/**
	 * Encrypts: returns the uppercase hex cipher text, or null on bad input.
	 */
	public static String EncryptByDESFromStringKey(String data, String key) {
		if (data == null || key == null) {
			return null;
		}
		try {
			Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key);
			// PKCS5 padding always adds 1 to 8 bytes. So 5 bytes of text give 8 cipher bytes (16
			// hex chars), and 8 bytes give 16 (32 hex chars).
			return toHex(cipher.doFinal(data.getBytes("UTF-8")));
		} catch (Exception e) {
			Logs.e(TAG, "EncryptByDESFromStringKey is err, e == " + e);
			return null;
		}
	}

	/**
	 * Decrypts: reverses EncryptByDESFromStringKey; returns null on bad input.
	 */
	public static String DecryptByDESFromStringKey(String data, String key) {
		if (data == null || key == null) {
			return null;
		}
		try {
			// trim drops surrounding whitespace, such as a trailing newline in a server reply.
			byte[] bytes = fromHex(data.trim());
			if (bytes == null) {
				return null;
			}
			Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key);
			// A wrong key nearly always fails the padding check and throws, which ends in null.
			return new String(cipher.doFinal(bytes), "UTF-8");
		} catch (Exception e) {
			Logs.e(TAG, "DecryptByDESFromStringKey is err, e == " + e);
			return null;
		}
	}

	/**
	 * Keys longer than 8 UTF-8 bytes keep only the first 8, and shorter ones are zero-filled: "ab"
	 * becomes a, b, 0, 0, 0, 0, 0, 0. A multi-byte character can be cut at byte 8.
	 */
	private static Cipher getCipher(int mode, String key) throws Exception {
		byte[] k = new byte[8];
		byte[] kb = key.getBytes("UTF-8");
		System.arraycopy(kb, 0, k, 0, Math.min(8, kb.length));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)));
		return cipher;
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// & 0xff maps the signed byte to 0..255, so -1 prints as FF rather than a
			// sign-extended value.
			sb.append(String.format(Locale.US, "%02X", b & 0xff));
		}
		return sb.toString();
	}

	// null when the text is not hex of whole bytes
	private static byte[] fromHex(String hex) {
		// Empty or odd-length text is refused; "ABC" gives null.
		if (hex.length() == 0 || hex.length() % 2 != 0) {
			return null;
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// Character.digit returns -1 for a non-hex character, so "XYZ0" is refused.
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			// Two digits make one byte: "3F" gives 3 << 4 | 15 = 63.
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}
}
