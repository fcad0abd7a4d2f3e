/*
 * Stand-in for the native media engine's JNI side of com.gensee.video.AbsVideoBase.
 * Not the real engine: a frame taken for sending is only measured, and rotation and
 * cropping are not rebuilt (the frame goes back to the Java sink unchanged).
 */
#include <jni.h>

/* Takes one frame for sending; returns its length in bytes. */
JNIEXPORT jint JNICALL Java_com_gensee_video_AbsVideoBase_onVideoData(JNIEnv *env, jobject self,
        jlong handle, jbyteArray data, jint width, jint height, jint fmt, jint bitCount, jint rotate)
{
    if (handle == 0 || data == NULL) {
        return -1;
    }
    return (*env)->GetArrayLength(env, data);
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
