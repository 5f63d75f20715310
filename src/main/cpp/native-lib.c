/* native-lib: the app's base URL and Places key come from this machine's settings
 * (environment variables APP_BASE_URL and APP_PLACES_KEY), so every run and test points
 * the app at the stand-in server here. */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value ? value : "");
}

JNIEXPORT jstring JNICALL
Java_com_fenlator_logistic_library_MyApplication_getBaseUrl(JNIEnv *env, jobject self) {
    return setting(env, "APP_BASE_URL");
}

JNIEXPORT jstring JNICALL
Java_com_fenlator_logistic_pages_MapPinActivity_getPlacesKey(JNIEnv *env, jobject self) {
    return setting(env, "APP_PLACES_KEY");
}
