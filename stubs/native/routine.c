/*
 * Stand-in for the native media engine's JNI side of com.gensee.video.AbsVideoBase.
 * Not the real engine: a frame taken for sending is only measured and logged, and rotation and
 * cropping are not rebuilt (the frame goes back to the Java sink unchanged).
 */
#include <jni.h>
#include <stdio.h>

/* Logs what was taken, under the tag "Routine" as the Java stand-in does. */
static void logTaken(JNIEnv *env, const char *text)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "Routine"), (*env)->NewStringUTF(env, text));
}

/* Takes one frame for sending; returns its length in bytes. */
JNIEXPORT jint JNICALL Java_com_gensee_video_AbsVideoBase_onVideoData(JNIEnv *env, jobject self,
        jlong handle, jbyteArray data, jint width, jint height, jint fmt, jint bitCount, jint rotate)
{
    if (handle == 0 || data == NULL) {
        return -1;
    }
    char text[96];
    jint length = (*env)->GetArrayLength(env, data);
    snprintf(text, sizeof text, "onVideoData fmt=%d %dx%d length=%d", fmt, width, height, length);
    logTaken(env, text);
    return length;
}

/* Hands the frame back to AbsVideoBase.onSinkCropRotationData as it came. */
JNIEXPORT void JNICALL Java_com_gensee_video_AbsVideoBase_onRotationCropData(JNIEnv *env, jobject self,
        jbyteArray data, jint width, jint height, jint fmt, jint rotate)
{
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID sink = (*env)->GetMethodID(env, cls, "onSinkCropRotationData", "([BIIII)V");
    if (sink == NULL) {
        return;
    }
    (*env)->CallVoidMethod(env, self, sink, data, width, height, fmt, rotate);
}
