package brasaria.android.sdkjni;

import android.content.Context;

/**
 * SDK的C层接口 (library brasaria_sdk_a, src/main/c/brasaria_sdk_a.c). The library is loaded by
 * Brasaria_Entry's static block, not here.
 */
public class brasaria_android_SdkJni {
	// 读取应用签名, keeps its MD5 hex in the library and logs it; never stops the app
	public native void RunSign(Context context);

	// 会话密钥的加密公钥
	public native String getPublicKey();

	// 用库内置的数据密钥解密 (DK_CreateSecret format)
	public native String DecryptByDESFromKey(String data);

	// 用给定密钥加密 (DK_CreateSecret format)
	public native String EncryptToDESFromKey(String data, String key);

	// 应用签名的MD5 hex ("0" when the app has no signature)
	public native String GetKeystore(Context context);
}
