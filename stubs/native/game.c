/* Stand-in for the game's native library (libgame.so, the C++ game): it implements
 * JniHelper's four native methods by printing each call and its arguments. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_saveLoginInfo(JNIEnv *env, jclass cls,
		jstring openID, jstring token, jstring timeStamp, jboolean autoLogin)
{
	const char *o = (*env)->GetStringUTFChars(env, openID, NULL);
	const char *t = (*env)->GetStringUTFChars(env, token, NULL);
	const char *s = (*env)->GetStringUTFChars(env, timeStamp, NULL);
	printf("native game: saveLoginInfo(%s, %s, %s, %s)\n", o, t, s, autoLogin ? "true" : "false");
	fflush(stdout);
	(*env)->ReleaseStringUTFChars(env, openID, o);
	(*env)->ReleaseStringUTFChars(env, token, t);
	(*env)->ReleaseStringUTFChars(env, timeStamp, s);
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_returnLogin(JNIEnv *env, jclass cls)
{
	printf("native game: returnLogin()\n");
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_shareGameCallback(JNIEnv *env, jclass cls)
{
	printf("native game: shareGameCallback()\n");
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_reloadConfig(JNIEnv *env, jclass cls)
{
	printf("native game: reloadConfig()\n");
	fflush(stdout);
}
