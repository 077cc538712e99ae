/*
 * Stand-in for libcityracing.so, the game's native engine library, which is not rebuilt here.
 *
 * It implements the JNI side of com.welsatec.util.g, the Java face of that library. Each call it
 * gets is printed as one line "engine: <Method> <args separated by spaces>" through the JVM's
 * java.lang.System.out (so Java tests can capture it); an empty string argument is left out.
 * i(int) answers 0. Nothing else is kept.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

/* Prints one formatted line with System.out.println. */
static void print_line(JNIEnv *env, const char *fmt, ...)
{
    va_list ap;
    va_start(ap, fmt);
    int len = vsnprintf(NULL, 0, fmt, ap);
    va_end(ap);
    char *line = malloc(len + 1);
    va_start(ap, fmt);
    vsnprintf(line, len + 1, fmt, ap);
    va_end(ap);

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jclass printStream = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, line);
    (*env)->CallVoidMethod(env, out, println, text);

    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, printStream);
    (*env)->DeleteLocalRef(env, out);
    (*env)->DeleteLocalRef(env, system);
    free(line);
}

JNIEXPORT void JNICALL
Java_com_welsatec_util_g_OnConsole(JNIEnv *env, jclass cls, jstring cmd, jstring arg)
{
    const char *c = (*env)->GetStringUTFChars(env, cmd, NULL);
    const char *a = (*env)->GetStringUTFChars(env, arg, NULL);
    /* An empty arg (the usual case) adds nothing: "engine: OnConsole HideExit". */
    print_line(env, a[0] ? "engine: OnConsole %s %s" : "engine: OnConsole %s", c, a);
    (*env)->ReleaseStringUTFChars(env, cmd, c);
    (*env)->ReleaseStringUTFChars(env, arg, a);
}

JNIEXPORT void JNICALL
Java_com_welsatec_util_g_OnInputText(JNIEnv *env, jclass cls, jstring text, jint length)
{
    const char *t = (*env)->GetStringUTFChars(env, text, NULL);
    print_line(env, "engine: OnInputText %s %d", t, (int) length);
    (*env)->ReleaseStringUTFChars(env, text, t);
}

JNIEXPORT void JNICALL
Java_com_welsatec_util_g_f(JNIEnv *env, jclass cls, jint iapIndex, jint value)
{
    print_line(env, "engine: f %d %d", (int) iapIndex, (int) value);
}

JNIEXPORT jint JNICALL
Java_com_welsatec_util_g_i(JNIEnv *env, jclass cls, jint key)
{
    print_line(env, "engine: i %d", (int) key);
    return 0;
}
