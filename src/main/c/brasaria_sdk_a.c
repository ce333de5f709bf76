/*
 * brasaria_sdk_a: the SDK's C layer, the native methods of
 * brasaria.android.sdkjni.brasaria_android_SdkJni (loaded by Brasaria_Entry's static block).
 *
 * - getPublicKey(): the key that wraps the session key (SecretDK = DES(SecretKey, publicKey)).
 * - DecryptByDESFromKey(s): DK_CreateSecret.DecryptByDESFromStringKey(s, DATA_KEY), the built-in
 *   data key (notice replies, GW pay data, offline_fee.cfg).
 * - EncryptToDESFromKey(data, key): DK_CreateSecret.EncryptByDESFromStringKey(data, key).
 * - RunSign(Context): reads the app's signing certificate (PackageManager, GET_SIGNATURES),
 *   keeps the uppercase MD5 hex of the first one ("0" when there is none) and logs it. It never
 *   stops the app.
 * - GetKeystore(Context): that digest text (computed here if RunSign has not run).
 *
 * The DES work calls back into the Java class DK_CreateSecret; logging goes through
 * brasaria.tools.android.logs.Logs.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define PUBLIC_KEY "Qm7#kd2P"
#define DATA_KEY "Vb4$Lw9x"
#define GET_SIGNATURES 64

#define SECRET_CLASS "brasaria/tools/android/secret/DK_CreateSecret"
#define LOGS_CLASS "brasaria/tools/android/logs/Logs"

/* MD5 hex of the signing certificate: 32 hex digits, or "0" */
static char g_sign[33] = "";

/* Clears a pending Java exception; returns 1 when there was one. */
static int clear_exception(JNIEnv *env)
{
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return 1;
	}
	return 0;
}

/* Logs.i("info", msg) */
static void log_info(JNIEnv *env, const char *msg)
{
	jclass cls = (*env)->FindClass(env, LOGS_CLASS);
	if (cls == NULL) {
		clear_exception(env);
		return;
	}
	jmethodID mid = (*env)->GetStaticMethodID(env, cls, "i", "(Ljava/lang/String;Ljava/lang/String;)V");
	if (mid != NULL) {
		jstring tag = (*env)->NewStringUTF(env, "info");
		jstring text = (*env)->NewStringUTF(env, msg);
		(*env)->CallStaticVoidMethod(env, cls, mid, tag, text);
		(*env)->DeleteLocalRef(env, tag);
		(*env)->DeleteLocalRef(env, text);
	}
	clear_exception(env);
	(*env)->DeleteLocalRef(env, cls);
}

/* Calls the static DK_CreateSecret.<name>(String, String) and returns its String result. */
static jstring call_secret(JNIEnv *env, const char *name, jstring data, jstring key)
{
	jclass cls = (*env)->FindClass(env, SECRET_CLASS);
	if (cls == NULL) {
		clear_exception(env);
		return NULL;
	}
	jmethodID mid = (*env)->GetStaticMethodID(env, cls, name,
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	jstring result = NULL;
	if (mid != NULL) {
		result = (jstring) (*env)->CallStaticObjectMethod(env, cls, mid, data, key);
	}
	if (clear_exception(env)) {
		result = NULL;
	}
	(*env)->DeleteLocalRef(env, cls);
	return result;
}

/* Calls a no-argument instance method returning an object. */
static jobject call_object(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
	if (obj == NULL) {
		return NULL;
	}
	jclass cls = (*env)->GetObjectClass(env, obj);
	jmethodID mid = (*env)->GetMethodID(env, cls, name, sig);
	jobject result = NULL;
	if (mid != NULL) {
		result = (*env)->CallObjectMethod(env, obj, mid);
	}
	(*env)->DeleteLocalRef(env, cls);
	if (clear_exception(env)) {
		return NULL;
	}
	return result;
}

/*
 * Reads the first signature of the app: context.getPackageManager().getPackageInfo(
 * context.getPackageName(), GET_SIGNATURES).signatures[0].toByteArray(), and returns
 * MessageDigest.getInstance("MD5").digest(bytes), or NULL when any step fails.
 */
static jbyteArray sign_md5(JNIEnv *env, jobject context)
{
	jobject pm = call_object(env, context, "getPackageManager", "()Landroid/content/pm/PackageManager;");
	jobject pkg = call_object(env, context, "getPackageName", "()Ljava/lang/String;");
	if (pm == NULL || pkg == NULL) {
		return NULL;
	}
	jclass pmCls = (*env)->GetObjectClass(env, pm);
	jmethodID getInfo = (*env)->GetMethodID(env, pmCls, "getPackageInfo",
			"(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;");
	jobject info = NULL;
	if (getInfo != NULL) {
		info = (*env)->CallObjectMethod(env, pm, getInfo, pkg, (jint) GET_SIGNATURES);
	}
	/* also clears a failed method lookup or NameNotFoundException */
	if (clear_exception(env) || info == NULL) {
		return NULL;
	}
	jclass infoCls = (*env)->GetObjectClass(env, info);
	jfieldID sigField = (*env)->GetFieldID(env, infoCls, "signatures", "[Landroid/content/pm/Signature;");
	if (sigField == NULL) {
		clear_exception(env);
		return NULL;
	}
	jobjectArray sigs = (jobjectArray) (*env)->GetObjectField(env, info, sigField);
	if (sigs == NULL || (*env)->GetArrayLength(env, sigs) == 0) {
		return NULL;
	}
	jobject sig = (*env)->GetObjectArrayElement(env, sigs, 0);
	jbyteArray cert = (jbyteArray) call_object(env, sig, "toByteArray", "()[B");
	if (cert == NULL) {
		return NULL;
	}
	jclass mdCls = (*env)->FindClass(env, "java/security/MessageDigest");
	if (mdCls == NULL) {
		clear_exception(env);
		return NULL;
	}
	jmethodID getMd = (*env)->GetStaticMethodID(env, mdCls, "getInstance",
			"(Ljava/lang/String;)Ljava/security/MessageDigest;");
	jmethodID digest = (*env)->GetMethodID(env, mdCls, "digest", "([B)[B");
	if (getMd == NULL || digest == NULL) {
		clear_exception(env);
		return NULL;
	}
	jstring alg = (*env)->NewStringUTF(env, "MD5");
	jobject md = (*env)->CallStaticObjectMethod(env, mdCls, getMd, alg);
	if (clear_exception(env) || md == NULL) {
		return NULL;
	}
	jbyteArray result = (jbyteArray) (*env)->CallObjectMethod(env, md, digest, cert);
	if (clear_exception(env)) {
		return NULL;
	}
	return result;
}

/* Fills g_sign with the uppercase MD5 hex of the signature, or "0". */
static void compute_sign(JNIEnv *env, jobject context)
{
	/* local references made on the way are freed when the frame is popped */
	if ((*env)->PushLocalFrame(env, 32) != 0) {
		clear_exception(env);
		strcpy(g_sign, "0");
		return;
	}
	jbyteArray md5 = sign_md5(env, context);
	if (md5 != NULL && (*env)->GetArrayLength(env, md5) == 16) {
		jbyte bytes[16];
		int i;
		(*env)->GetByteArrayRegion(env, md5, 0, 16, bytes);
		for (i = 0; i < 16; i++) {
			sprintf(g_sign + 2 * i, "%02X", (unsigned char) bytes[i]);
		}
	} else {
		strcpy(g_sign, "0");
	}
	(*env)->PopLocalFrame(env, NULL);
}

JNIEXPORT void JNICALL
Java_brasaria_android_sdkjni_brasaria_1android_1SdkJni_RunSign(JNIEnv *env, jobject thiz, jobject context)
{
	char msg[80];
	compute_sign(env, context);
	snprintf(msg, sizeof(msg), "brasaria_sdk_a RunSign, sign == %s", g_sign);
	log_info(env, msg);
}

JNIEXPORT jstring JNICALL
Java_brasaria_android_sdkjni_brasaria_1android_1SdkJni_GetKeystore(JNIEnv *env, jobject thiz, jobject context)
{
	if (g_sign[0] == '\0') {
		compute_sign(env, context);
	}
	return (*env)->NewStringUTF(env, g_sign);
}

JNIEXPORT jstring JNICALL
Java_brasaria_android_sdkjni_brasaria_1android_1SdkJni_getPublicKey(JNIEnv *env, jobject thiz)
{
	return (*env)->NewStringUTF(env, PUBLIC_KEY);
}

JNIEXPORT jstring JNICALL
Java_brasaria_android_sdkjni_brasaria_1android_1SdkJni_DecryptByDESFromKey(JNIEnv *env, jobject thiz, jstring data)
{
	jstring key = (*env)->NewStringUTF(env, DATA_KEY);
	jstring result = call_secret(env, "DecryptByDESFromStringKey", data, key);
	(*env)->DeleteLocalRef(env, key);
	return result;
}

JNIEXPORT jstring JNICALL
Java_brasaria_android_sdkjni_brasaria_1android_1SdkJni_EncryptToDESFromKey(JNIEnv *env, jobject thiz, jstring data, jstring key)
{
	return call_secret(env, "EncryptByDESFromStringKey", data, key);
}
