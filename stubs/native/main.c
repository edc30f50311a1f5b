/*
 * Stand-in for the game's native library "main" (the cocos2d-x engine and game code are not in
 * this repo). It defines MainActivity's two native methods: each prints its arguments and keeps
 * the last call in a system property named after the method, so a run or a test sees what
 * reached native code.
 */
#include <jni.h>
#include <stdio.h>

static void keep(JNIEnv *env, const char *name, const char *value)
{
	printf("%s(%s)\n", name, value);
	fflush(stdout);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID setProperty = (*env)->GetStaticMethodID(env, system, "setProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	(*env)->CallStaticObjectMethod(env, system, setProperty, (*env)->NewStringUTF(env, name),
			(*env)->NewStringUTF(env, value));
}

JNIEXPORT void JNICALL Java_com_calretro_MainActivity_nativeApplyWindowSize(JNIEnv *env, jclass type, jfloat x, jfloat y)
{
	char value[64];
	snprintf(value, sizeof value, "%g, %g", x, y);
	keep(env, "nativeApplyWindowSize", value);
}

JNIEXPORT void JNICALL Java_com_calretro_MainActivity_nativeCompletionCallback(JNIEnv *env, jobject activity, jlong callbackCpp, jboolean isOk)
{
	char value[64];
	snprintf(value, sizeof value, "%lld, %s", (long long) callbackCpp, isOk ? "true" : "false");
	keep(env, "nativeCompletionCallback", value);
}
