/*
 * Stand-in for the mod's native library. The real one patches the running game's memory; it can't
 * be had and the game is a host. This one holds a few patches by name, each on or off, in place of
 * patching game memory, and logs each change with android.util.Log under the tag "TALVIREL".
 * It gives ServiceTALVIREL's four native methods.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static const char *names[] = {"God Mode", "Unlimited Coins", "Speed x2"};
#define COUNT ((jsize) (sizeof(names) / sizeof(names[0])))
static jboolean on[COUNT];

static void logInfo(JNIEnv *env, const char *message) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "TALVIREL"), (*env)->NewStringUTF(env, message));
}

static jobjectArray patchNames(JNIEnv *env) {
    jobjectArray out = (*env)->NewObjectArray(env, COUNT, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (jsize k = 0; k < COUNT; k++) {
        (*env)->SetObjectArrayElement(env, out, k, (*env)->NewStringUTF(env, names[k]));
    }
    return out;
}

JNIEXPORT jobjectArray JNICALL
Java_com_talvirel_modmenu_ServiceTALVIREL_getTALVIREL_1Data(JNIEnv *env, jobject self) {
    return patchNames(env);
}

JNIEXPORT void JNICALL
Java_com_talvirel_modmenu_ServiceTALVIREL_switchTALVIREL_1Mod(JNIEnv *env, jobject self, jstring name, jboolean state) {
    const char *patch = (*env)->GetStringUTFChars(env, name, NULL);
    for (jsize k = 0; k < COUNT; k++) {
        if (strcmp(patch, names[k]) == 0) {
            char message[64];
            on[k] = state;
            snprintf(message, sizeof message, "%s: %s", names[k], on[k] ? "on" : "off");
            logInfo(env, message);
        }
    }
    (*env)->ReleaseStringUTFChars(env, name, patch);
}

JNIEXPORT jobject JNICALL
Java_com_talvirel_modmenu_ServiceTALVIREL_createIIntent(JNIEnv *env, jobject self) {
    jclass uri = (*env)->FindClass(env, "android/net/Uri");
    jmethodID parse = (*env)->GetStaticMethodID(env, uri, "parse", "(Ljava/lang/String;)Landroid/net/Uri;");
    jobject site = (*env)->CallStaticObjectMethod(env, uri, parse, (*env)->NewStringUTF(env, "https://www.apps.example"));
    jclass intent = (*env)->FindClass(env, "android/content/Intent");
    jmethodID init = (*env)->GetMethodID(env, intent, "<init>", "(Ljava/lang/String;Landroid/net/Uri;)V");
    jobject view = (*env)->NewObject(env, intent, init, (*env)->NewStringUTF(env, "android.intent.action.VIEW"), site);
    jmethodID addFlags = (*env)->GetMethodID(env, intent, "addFlags", "(I)Landroid/content/Intent;");
    return (*env)->CallObjectMethod(env, view, addFlags, 0x10000000); /* FLAG_ACTIVITY_NEW_TASK */
}

JNIEXPORT jobjectArray JNICALL
Java_com_talvirel_modmenu_ServiceTALVIREL_startTALVIRELMod(JNIEnv *env, jobject self) {
    memset(on, 0, sizeof on);
    logInfo(env, "started, every patch off");
    return patchNames(env);
}
