/*
 * Stand-in for the C++ game (the cocos2d-x native library, not part of this project).
 * Implements every native method of DominoGapleAppActivity and VideoCashHelper; each only
 * logs its name and arguments through android.util.Log under the tag "GameNative".
 */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *text) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "GameNative"), (*env)->NewStringUTF(env, text));
}

static void logInt(JNIEnv *env, const char *name, jint value) {
	char text[128];
	snprintf(text, sizeof text, "%s %d", name, (int) value);
	logLine(env, text);
}

static void logString(JNIEnv *env, const char *name, jstring value, jint number, int withNumber) {
	char text[1024];
	const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
	if (withNumber)
		snprintf(text, sizeof text, "%s %s %d", name, chars ? chars : "null", (int) number);
	else
		snprintf(text, sizeof text, "%s %s", name, chars ? chars : "null");
	if (chars)
		(*env)->ReleaseStringUTFChars(env, value, chars);
	logLine(env, text);
}

#define ACTIVITY(name) JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_DominoGapleAppActivity_##name
#define VIDEO(name) JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_VideoCashHelper_##name

ACTIVITY(ShowCheckEmulatorResult)(JNIEnv *env, jclass c, jboolean isEmulator, jstring info) {
	logString(env, "ShowCheckEmulatorResult", info, isEmulator, 1);
}
ACTIVITY(nativeOnBatteryChanged)(JNIEnv *env, jclass c, jint battery) { logInt(env, "nativeOnBatteryChanged", battery); }
ACTIVITY(sendSMSResultCallback)(JNIEnv *env, jclass c, jint result) { logInt(env, "sendSMSResultCallback", result); }
ACTIVITY(albumSelectionCallback)(JNIEnv *env, jclass c, jstring fileName, jint type) {
	logString(env, "albumSelectionCallback", fileName, type, 1);
}
ACTIVITY(readPhoneStatusPermissionCallback)(JNIEnv *env, jclass c, jint result) {
	logInt(env, "readPhoneStatusPermissionCallback", result);
}
ACTIVITY(nativeCheckLocationpermissions)(JNIEnv *env, jclass c, jint errCode) {
	logInt(env, "nativeCheckLocationpermissions", errCode);
}
ACTIVITY(nativeInviteFriendEnter)(JNIEnv *env, jclass c, jstring msgInfo) {
	logString(env, "nativeInviteFriendEnter", msgInfo, 0, 0);
}
ACTIVITY(nativeSendGoogleMsgRegid2Server)(JNIEnv *env, jclass c, jstring regid) {
	logString(env, "nativeSendGoogleMsgRegid2Server", regid, 0, 0);
}
ACTIVITY(nativeSendPushId2Svr)(JNIEnv *env, jclass c, jstring pushId) { logString(env, "nativeSendPushId2Svr", pushId, 0, 0); }
VIDEO(nativeVideoPlayResp)(JNIEnv *env, jclass c, jint result) { logInt(env, "nativeVideoPlayResp", result); }
VIDEO(nativeVideAwardResp)(JNIEnv *env, jclass c, jint result) { logInt(env, "nativeVideAwardResp", result); }
