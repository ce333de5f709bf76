package brasaria.android.sdkjni;

import android.content.Context;

/**
 * The SDK's C layer (library brasaria_sdk_a, src/main/c/brasaria_sdk_a.c). The library is loaded by
 * Brasaria_Entry's static block, not here.
 */
public class brasaria_android_SdkJni {
	// reads the app signature, keeps its MD5 hex in the library and logs it; never stops the app
	public native void RunSign(Context context);

	// 会话密钥的加密公钥
	public native String getPublicKey();

	// decrypts with the library's data key (DK_CreateSecret format)
	public native String DecryptByDESFromKey(String data);

	// encrypts with the given key (DK_CreateSecret format)
	public native String EncryptToDESFromKey(String data, String key);

	// the MD5 hex of the app signature ("0" when the app has no signature)
	public native String GetKeystore(Context context);
}
