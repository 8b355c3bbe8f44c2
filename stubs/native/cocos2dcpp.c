/*
 * Stand-in for the game's native library (libcocos2dcpp.so, the cocos2d-x C++ game).
 * It only receives the reward points the Java side hands over, and prints them
 * through Java's System.out.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_MetapsReceiver_GetRewardPoint(JNIEnv *env, jclass clazz, jint num)
{
	char line[64];
	snprintf(line, sizeof line, "GetRewardPoint %d", (int) num);

	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
			(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}
