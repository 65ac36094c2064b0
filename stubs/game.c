/* Stand-in for the game: DCActivity's three native callbacks, each printing its name through System.out. */
#include <jni.h>

static void say(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system, (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, name));
}

#define CALLBACK(name) \
    JNIEXPORT void JNICALL Java_com_quanevo_dominiclub_DCActivity_##name(JNIEnv *env, jobject self) { say(env, #name); }

CALLBACK(onLoginCallback)
CALLBACK(onRegistrationCallback)
CALLBACK(onDominiClubClosedCallback)
