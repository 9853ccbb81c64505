/* Stand-in for the native game library libecgame: the game itself is not rebuilt.
 * It prints each payment result the game is told as one line through Java's System.out. */
#include <jni.h>
#include <stdio.h>

static const char *chars(JNIEnv *env, jstring s)
{
	return s ? (*env)->GetStringUTFChars(env, s, NULL) : "";
}

JNIEXPORT void JNICALL Java_com_brametra_general_ApiAndroid_nativeCallBackRechargeRet(JNIEnv *env, jclass cls,
	jint iRet, jint iRecharge, jint iGearIndex, jstring strOrderNum, jstring strTransID)
{
	char line[1024];
	const char *order = chars(env, strOrderNum), *trans = chars(env, strTransID);
	snprintf(line, sizeof line, "nativeCallBackRechargeRet %d %d %d %s %s", iRet, iRecharge, iGearIndex, order, trans);
	if (strOrderNum)
		(*env)->ReleaseStringUTFChars(env, strOrderNum, order);
	if (strTransID)
		(*env)->ReleaseStringUTFChars(env, strTransID, trans);

	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
		(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}
