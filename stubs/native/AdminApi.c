/*
 * Stand-in for the native library of DrameTix.AdminApi (loaded as AdminApiJava_x64 on x86_64 and
 * amd64, as AdminApiJava elsewhere). The real library is the remote-administration interface of a
 * license manager, and neither can be had here: this one always refuses. contextNew leaves the
 * handle 0 and returns ADMIN_STUB_REFUSED; get and set write that code into errorCode[0] and
 * return null; contextDelete returns 0.
 */
#include <jni.h>

/* the stand-in's own refusal code: no license manager answers */
#define ADMIN_STUB_REFUSED 6099

JNIEXPORT jint JNICALL Java_DrameTix_AdminApi_contextNew(JNIEnv *env, jclass cls, jintArray handle,
		jstring host, jint port, jstring password)
{
	jint zero = 0;
	(*env)->SetIntArrayRegion(env, handle, 0, 1, &zero);
	return ADMIN_STUB_REFUSED;
}

JNIEXPORT jint JNICALL Java_DrameTix_AdminApi_contextDelete(JNIEnv *env, jclass cls, jintArray handle)
{
	return 0;
}

JNIEXPORT jstring JNICALL Java_DrameTix_AdminApi_set(JNIEnv *env, jclass cls, jintArray handle,
		jstring xmlConfiguration, jintArray errorCode)
{
	jint code = ADMIN_STUB_REFUSED;
	(*env)->SetIntArrayRegion(env, errorCode, 0, 1, &code);
	return NULL;
}

JNIEXPORT jstring JNICALL Java_DrameTix_AdminApi_get(JNIEnv *env, jclass cls, jintArray handle,
		jstring configType, jstring configXQuery, jintArray errorCode)
{
	jint code = ADMIN_STUB_REFUSED;
	(*env)->SetIntArrayRegion(env, errorCode, 0, 1, &code);
	return NULL;
}
