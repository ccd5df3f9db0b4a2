/*
 * Stand-in for native-lib, the game's C++ renderer, which is not rebuilt here. Each JNI function
 * reports its call and arguments as one line through android.util.Log.i with tag "native-lib".
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *format, ...) {
    char line[512];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "native-lib"),
                                (*env)->NewStringUTF(env, line));
}

JNIEXPORT jstring JNICALL Java_com_aldavio_paperplane_MainActivity_stringFromJNI(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "Hello from the native-lib stand-in");
}

JNIEXPORT void JNICALL Java_com_aldavio_paperplane_MainActivity_load(JNIEnv *env, jclass type, jobject mgr) {
    jmethodID toString = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Object"), "toString", "()Ljava/lang/String;");
    jstring name = (*env)->CallObjectMethod(env, mgr, toString);
    const char *text = (*env)->GetStringUTFChars(env, name, NULL);
    report(env, "load(%s)", text);
    (*env)->ReleaseStringUTFChars(env, name, text);
}

JNIEXPORT void JNICALL Java_com_aldavio_paperplane_MainActivity_native_1tilt(JNIEnv *env, jclass type, jfloat x, jfloat y, jfloat z) {
    report(env, "native_tilt(%.3f, %.3f, %.3f)", x, y, z);
}

JNIEXPORT void JNICALL Java_com_aldavio_paperplane_MainActivity_native_1touch(JNIEnv *env, jclass type, jfloat x, jfloat y,
                                                                               jfloat origx, jfloat origy, jint state) {
    report(env, "native_touch(%.3f, %.3f, %.3f, %.3f, %d)", x, y, origx, origy, state);
}

JNIEXPORT void JNICALL Java_com_aldavio_paperplane_GameRenderer_on_1surface_1created(JNIEnv *env, jclass type, jstring name,
                                                                                      jint width, jint height) {
    const char *text = (*env)->GetStringUTFChars(env, name, NULL);
    report(env, "on_surface_created(%s, %d, %d)", text, width, height);
    (*env)->ReleaseStringUTFChars(env, name, text);
}

JNIEXPORT void JNICALL Java_com_aldavio_paperplane_GameRenderer_on_1surface_1changed(JNIEnv *env, jclass type, jint width, jint height) {
    report(env, "on_surface_changed(%d, %d)", width, height);
}

JNIEXPORT void JNICALL Java_com_aldavio_paperplane_GameRenderer_on_1draw_1frame(JNIEnv *env, jclass type) {
    report(env, "on_draw_frame()");
}
