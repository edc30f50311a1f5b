/*
 * Stand-in for the native library "safejni", the native side of the SafeJNI bridge, which is not
 * in this repo. MainActivity only loads it.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_6;
}
